/*
 * A plain fragment that forwards its one button to the LogBookLayout given to its constructor.
 * Retaining the instance keeps that reference across configuration changes.
 */
package com.talnebex.go.tools.elog.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;

/**
 * Menu of the electronic log book: its button records the entry filled in on the layout.
 */
public class LogBookMenu extends Fragment {
    private LogBookLayout layout;

    /**
     * Used when the framework creates the fragment itself; the layout then stays null and the
     * button does nothing.
     */
    public LogBookMenu() {
    }

    public LogBookMenu(LogBookLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__tools_elog_menu, container, false);
        view.findViewById(R.id.buttonLogEntry).setOnClickListener(v -> {
            if (layout != null) {
                layout.logEntry();
            }
        });
        return view;
    }
}
