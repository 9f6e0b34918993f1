package com.talnebex.go.tools.etp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;

/**
 * Menu of the equal time point calculator. The tools menu bar is shown beside it.
 */
public class ETPMenu extends BaseFragment {
    public ETPMenu(Root root) {
        super(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment__tools_menu, container, false);
    }
}
