/*
 * Inflates the layout of the first-launch menu bar and keeps the same fragment object across
 * configuration changes.
 */
package com.talnebex.go.appInitialization.initial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;

/**
 * Menu bar of the first-launch setup; the setup itself runs in {@link InitialLayout}.
 */
public class InitialMenu extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this instance when the activity is re-created, instead of building a new
        // one.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment__intitialization_menu, container, false);
    }
}
