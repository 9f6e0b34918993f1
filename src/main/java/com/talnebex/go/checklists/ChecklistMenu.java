/*
 * Fragment holding the checklist sign-in button, stored in slot 0 of Root.currentfragment. The
 * button shows "Sign In" when the active username is PILOT, ignoring case, and shows the username
 * otherwise. Tapping it asks Root to display the login.
 */
package com.talnebex.go.checklists;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;

public class ChecklistMenu extends Fragment {

    public Button signin;
    private Root root;

    @SuppressLint("ValidFragment")
    public ChecklistMenu(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the root reference, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root_v = inflater.inflate(R.layout.fragment__checklists_list_menu, container, false);
        Root.currentfragment[0] = this;

        signin = (Button)root_v.findViewById(R.id.buttonSignInChecklists);
        String user = Static.active_username();
        // The label is computed only when the view is created, so a later sign-in shows up once
        // the view is rebuilt.
        signin.setText(user.equalsIgnoreCase("PILOT") ? "Sign In" : user);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.displayLogin();
            }
        });

        return root_v;
    }
}
