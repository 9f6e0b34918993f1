/*
 * Shows the tools menu layout with no listeners or state of its own.
 */
package com.talnebex.go.tools.numeric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;

public class NumericMenu extends BaseFragment {
    public NumericMenu(Root pnt) {
        super(pnt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment__tools_menu, container, false);
    }
}
