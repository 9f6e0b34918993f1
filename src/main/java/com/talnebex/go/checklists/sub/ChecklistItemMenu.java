/*
 * Fragment header for an aircraft's checklist screen that shows the registration from the bundle's
 * "AIRCRAFT_REG" and drives the ChecklistItemLayout stored in Root.currentfragment[1]. It
 * registers itself as currentfragment[0] each time its view is built. The emergency-list button's
 * visibility comes from hideEmergencyButton when the view is created, so that flag must be set
 * before onCreateView runs.
 */
package com.talnebex.go.checklists.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;

public class ChecklistItemMenu extends Fragment {

    /**
     * Set only by the two-argument constructor; onCreateView reads it without a null check.
     */
    private Bundle bundle;

    /**
     * Read only in onCreateView, so a change after the view is built has no effect until the view
     * is recreated.
     */
    public boolean hideEmergencyButton = true;

    public TextView title;

    public ImageButton     btn_resetall;
    public Button    btn_echecklists;

    public ChecklistItemMenu(){ ; }

    //To pass instance arguments into the fragment.
    public ChecklistItemMenu(Root root, Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Do not destroy this fragment on reorientation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment__checklists_checklist_menu, container, false);
        Root.currentfragment[0] = this;

        btn_resetall      = view.findViewById(R.id.buttonResetAllChecklistSub);
        btn_echecklists = view.findViewById(R.id.buttonEChecklists);
        title              = view.findViewById(R.id.textChecklistsSubTitle);

        title.setText(this.bundle.getString("AIRCRAFT_REG"));

        btn_resetall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try{
                    // The cast comes before the instanceof test, so a fragment of another type
                    // throws ClassCastException, which is caught below, and the tap does nothing.
                    ChecklistItemLayout layout = (ChecklistItemLayout) Root.currentfragment[1];
                    if(Root.currentfragment[1] instanceof  ChecklistItemLayout){
                        layout.promptResetAllLists();
                    }
                } catch (ClassCastException e){
                    e.printStackTrace();
                }
            }
        });

        btn_echecklists.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns early unless Root reports a ChecklistItemLayout in place, which makes
                // the cast below hold.
                if(!Root.isCorrectLayout(ChecklistItemLayout.class)) return;
                // Show the emergency checklists.
                ((ChecklistItemLayout)Root.currentfragment[1]).displayEmergChecklists();
            }
        });

        // Set emergency button state.
        if(this.hideEmergencyButton){
            // GONE removes the button from the layout entirely instead of leaving an empty gap.
            btn_echecklists.setVisibility(View.GONE);
        } else{
            btn_echecklists.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
