/*
 * Inflates the shared tools menu layout and attaches no listeners, so the bar behaves exactly as
 * that layout defines it.
 */
package com.talnebex.go.tools.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;

/**
 * Menu bar of the contacts tool.
 */
public class ContactsMenu extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment__tools_menu, container, false);
    }
}
