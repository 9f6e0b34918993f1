/*
 * Shows the names of an aircraft's emergency checklists in a list, and a tap on a name hands that
 * subchecklist to Root so it can switch fragments. The constructor stores Root and a bundle.
 * onCreateView reads the username and aircraft from that bundle, registers this fragment in
 * Root.currentfragment, builds listnames, then attaches the click listener and the adapter. The
 * adapter and the click handler share listnames, so a list position maps straight to a name.
 */
package com.talnebex.go.checklists.emerg;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.checklists.model.Aircraft;
import com.talnebex.go.checklists.model.Checklist;
import com.talnebex.go.checklists.model.Subchecklist;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;

public class ListLayout extends Fragment {

	private String username;
    private Root root;
    private ListView listview;
    private Aircraft aircraft;
    private Bundle bundle;
    private TextView unameispilot;
	
	private ArrayList<String> listnames;
	
	private Subchecklist subchecklist;
	
	public ListLayout (Root r, Bundle bundle) {
		root = r;
		this.bundle = bundle;
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment__checklists_echecklist_list, container, false);
    	
    	// Slot 1 holds this list fragment, while Menu takes slot 0.
    	Root.currentfragment[1] = this;
    	
    	username = bundle.getString("USERNAME");
    	aircraft = (Aircraft)bundle.getSerializable("CHECKLISTS");

    	listview = (ListView)v.findViewById(R.id.emergencyList);
    	unameispilot = (TextView)v.findViewById(R.id.textLoggedInAsPilot2);
    	
    	// The label shows only when the username matches PILOT ignoring case, so "pilot" counts
    	// too.
    	toggleUsernameIsPilotLabel(username.equalsIgnoreCase("PILOT"));
    	
    	listnames = new ArrayList<String>();

    	// Names are kept in the order of getChecklists(), and only emergency checklists are
    	// included.
    	for (Checklist checklist : aircraft.getChecklists()) {
    		if (checklist.isEmergency()) {
    			listnames.add(checklist.getChecklist().getListName());
    		}
    	}
    	
	    listnames.trimToSize();
	    
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 
				// Reset so a result from an earlier tap never carries over; if nothing matches,
				// the tap does nothing.
				subchecklist = null;
				
				// The match is by case-insensitive name, and the loop stops at the first hit. If
				// two emergency checklists share a name (for example "Fire" and "FIRE"), tapping
				// either one opens the earlier one.
				for (Checklist checklist : aircraft.getChecklists()) {
					if (checklist.getChecklist().getListName().equalsIgnoreCase(listnames.get(position)) && checklist.isEmergency()) {
						subchecklist = checklist.getChecklist();
						break;
					}
				}
				
				if (subchecklist != null) {
					// A fresh bundle carries only the subchecklist, under "SUBCHECKLIST".
					Bundle bundle = new Bundle();
					bundle.putSerializable("SUBCHECKLIST", subchecklist);
					root.switchEmergChecklistFragment(bundle);		
				}
			}
		});
	    
	    // root is passed as the Context that the adapter uses to get its inflater.
	    listview.setAdapter(new EfficientAdapter(root, listnames));

		return v;
    }
    
    public void toggleUsernameIsPilotLabel (boolean visible) {
    	unameispilot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> resources;
	
		public EfficientAdapter(Context context, ArrayList<String> resources) {
			inflater = LayoutInflater.from(context);
            this.resources = resources;
		}

		@Override public int getCount() {
            return resources.size();
        }
	
		@Override public Object getItem(int position) {
            return resources.get(position);
        }
		
	    @Override public long getItemId(int position) {
	        // Ids come from the name's hashCode, so equal names give equal ids.
	        return resources.get(position).hashCode();
	    }

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
            // A row is inflated only when no recycled view is offered. Its TextView is cached in
            // the tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_checklist, null);
                
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.textItem);
                
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.text.setText(resources.get(position));
            holder.text.setTextColor(Color.parseColor("#156f99"));
            // Text size is 14 on tablets and 12 otherwise.
            holder.text.setTextSize(DeviceUtils.isTablet(root) ? 14 : 12);
            
            return convertView;
        }
		
		private class ViewHolder {
            TextView text;
        }
	}
}
