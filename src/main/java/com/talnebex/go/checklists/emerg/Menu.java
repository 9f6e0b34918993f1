/*
 * Header fragment for the emergency checklist screen. It inflates a layout with a title view,
 * registers itself in slot 0 of Root.currentfragment, and lets callers set the title text.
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

public class Menu extends Fragment {
	
	private Root root;
	private TextView title;
	
	public Menu (Root r) {
		root = r;
	}
	
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // The instance is kept across configuration changes.
	   setRetainInstance(true);
	}
	
	/**
	 * Call this only after onCreateView, because title is assigned there.
	 */
	public void setEChecklistTitle (final String title) {
		this.title.setText(title);
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__checklists_echecklist_list_menu, container, false);
        
        Root.currentfragment[0] = this;
        
        title = (TextView)v.findViewById(R.id.textEChecklistTitle);
        
        return v;
    }
}
