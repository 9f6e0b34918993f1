/*
 * Lists procedures in a dialog, as one text row per procedure showing its name.
 */
package com.talnebex.go.binders.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.airports.structs.Procedure;

import java.util.List;

public class ProceduresAdapter extends ArrayAdapter<Procedure> {
	
	public List<Procedure> procedures;
	
	
	public ProceduresAdapter(Context context, int resource, List<Procedure> items) {
		super(context,resource,items);
		this.procedures = items;
	}
	
	/**
	 * Inflates a fresh row on each call without using convertView, and reads from the procedures
	 * list kept by the constructor.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = View.inflate(getContext(), R.layout.item_common_dialog_list, null);
		Procedure p = procedures.get(pos);
		
		final TextView field = (TextView)v.findViewById(R.id.field);
		
		field.setText(p.name);
		
		return v;
	}

}
