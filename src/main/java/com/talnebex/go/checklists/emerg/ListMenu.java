/*
 * Shows the menu bar above an aircraft's emergency checklists, titled with the aircraft
 * registration read from the bundle given at construction.
 */
package com.talnebex.go.checklists.emerg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.checklists.model.Aircraft;

/**
 * Menu of an aircraft's list of emergency checklists: names the aircraft.
 */
public class ListMenu extends Fragment {

    private Root root;
    private Bundle bundle;

    /**
     * The framework re-creates fragments through this constructor. root and bundle then stay null,
     * and the title falls back to the plain text.
     */
    public ListMenu() {
    }

    public ListMenu(Root root, Bundle bundle) {
        this.root = root;
        this.bundle = bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that root and bundle, which are fields rather than fragment arguments,
        // survive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__checklists_echecklist_list_menu, container, false);
        TextView title = v.findViewById(R.id.textEChecklistTitle);
        // The 'CHECKLISTS' value must be an Aircraft, or the cast throws. A missing bundle or key
        // gives the plain title, and registration 'ABC' gives 'Emergency Checklists - ABC'.
        Aircraft aircraft = bundle == null ? null : (Aircraft) bundle.getSerializable("CHECKLISTS");
        title.setText(aircraft == null ? "Emergency Checklists"
                : "Emergency Checklists - " + aircraft.getAircraftReg());
        return v;
    }
}
