package com.talnebex.go.splitscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;

/**
 * Menu of the split screen's airport weather/NOTAM details; the layout hides it while it shows.
 */
public class AirportDetailMenu extends BaseFragment {

    public AirportDetailMenu(Root root) {
        super(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment__airportdetail_menu, container, false);
    }
}
