package com.talnebex.go.checklists.emerg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.checklists.model.Item;
import com.talnebex.go.checklists.model.Subchecklist;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;

public class Layout extends Fragment implements View.OnClickListener {
	
	private Root root;
	private int currentItem;
	private Subchecklist subchecklist;
	private Button doneBtn;
	private Button resetBtn;
	private ListView listview;
	private TextView challengeText;
	private TextView responseText;
	private Bundle bundle;
		
	public Layout (Root r, Bundle bundle) {
		root = r;
		this.bundle = bundle;
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__checklists_echecklist, container, false);
        
        Root.currentfragment[1] = this;
        
        subchecklist = (Subchecklist)bundle.getSerializable("SUBCHECKLIST");
        
        challengeText = (TextView)v.findViewById(R.id.eName);
        responseText = (TextView)v.findViewById(R.id.eResponse);
        doneBtn = (Button)v.findViewById(R.id.eDone);
        resetBtn = (Button)v.findViewById(R.id.resetEListBtn);
        listview = (ListView)v.findViewById(R.id.emergencyItems);
        
        challengeText.setTextSize(DeviceUtils.isTablet(root) ? 16 : 13);
        responseText.setTextSize(DeviceUtils.isTablet(root) ? 15 : 12);
        
        doneBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        
        currentItem = 0;
        
        EfficientAdapter adapter = new EfficientAdapter(root, subchecklist.getItems());
        listview.setAdapter(adapter);
        
        ((Menu)Root.currentfragment[0]).setEChecklistTitle(subchecklist.getListName());
        challengeText.setText(subchecklist.getItems().get(currentItem).getChallenge());
        responseText.setText(subchecklist.getItems().get(currentItem).getResponse());
        
        return v;
    }
    
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setRetainInstance(true);
    }
    
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Item> resources;
		
		private Drawable checked, skipped, empty;
	
		public EfficientAdapter(Context context, ArrayList<Item> resources) {
			inflater = LayoutInflater.from(context);
            this.resources = resources;
            
            empty = context.getResources().getDrawable(R.drawable.checkmark_off);
            checked = context.getResources().getDrawable(R.drawable.checkmark_on);
            skipped = context.getResources().getDrawable(R.drawable.check_skipped);
		}

		@Override public int getCount() {
            return resources.size();
        }
	
		@Override public Object getItem(int position) {
            return resources.get(position);
        }
		
	    @Override public long getItemId(int position) {
	        return resources.get(position).hashCode();
	    }
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_checklist_items, null);
                
                holder = new ViewHolder();
                
                holder.text = (TextView)convertView.findViewById(R.id.textItem);
                holder.image = (ImageView)convertView.findViewById(R.id.imageCheck);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.text.setText(resources.get(position).getChallenge());
            holder.text.setTextColor(Color.parseColor("#156f99"));
            
            holder.text.setTextSize(DeviceUtils.isTablet(root) ? 14 : 12);
            
            if (resources.get(position).isSkipped()) {
            	holder.image.setImageDrawable(skipped);
            } else {
            	holder.image.setImageDrawable(resources.get(position).isChecked() ? checked : empty);
            }
            
            holder.text.setBackgroundColor(Color.parseColor("#FFFFFF"));
            
            return convertView;
        }
		
		private class ViewHolder {
            TextView text;
            ImageView image;
        }
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.eDone) {
        	
        	if (currentItem == subchecklist.getItems().size()) {
        		return;
        	}
        	
        	subchecklist.getItems().get(currentItem).setChecked(true);
        	subchecklist.getItems().get(currentItem).setSkipped(false);
        	((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
        	
        	if (currentItem == (subchecklist.getItems().size() - 1)) {
        		boolean ok = false;
        		
        		for (int i = 0; i < subchecklist.getItems().size(); i++) {
        			if (subchecklist.getItems().get(i).isSkipped()) {
        				ok = true;
        				currentItem = i;
        				break;
        			}
        		}
        		
        		if (ok) {
        			setCurrentItem(currentItem);
        		} else {
        			// Past the end while the completion dialog is open, so Done does nothing
        			currentItem = subchecklist.getItems().size();
        			displayChecklistCompleted();
        		}
        		
        	} else if (subchecklist.getItems().get(subchecklist.getItems().size() - 1).isChecked() || subchecklist.getItems().get(subchecklist.getItems().size() - 1).isSkipped()) {
        		boolean ok = false;
        		
        		for (int i = (currentItem + 1); i < subchecklist.getItems().size(); i++) {
        			if (subchecklist.getItems().get(i).isSkipped()) {
        				ok = true;
        				currentItem = i;
        				break;
        			}
        		}
        		if (!ok) {
            		for (int i = 0; i < currentItem; i++) {
            			if (subchecklist.getItems().get(i).isSkipped()) {
            				ok = true;
            				currentItem = i;
            				break;
            			}
            		}
        		}
        		
        		if (ok) {
        			setCurrentItem(currentItem);
        		} else {
        			displayChecklistCompleted();
        		}

        	} else {
            	currentItem++;
            	setCurrentItem(currentItem);
        	}
        	
        } else if (id == R.id.resetEListBtn) {
        	
        	resetCurrent();
        	currentItem = 0;
        	setCurrentItem(currentItem);
        	
        }
	}
	
	private void displayChecklistCompleted() {
		CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setCancelable(false);
		builder.setTitle("Notice");
		builder.setMessage("Checklist completed");
    	builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int item) {
    			dialog.dismiss();
    			currentItem = subchecklist.getItems().size() - 1;
    	    	setCurrentItem(currentItem);
    		}
    	});
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				currentItem = subchecklist.getItems().size() - 1;
		    	setCurrentItem(currentItem);
			}
    	});
    	AlertDialog alert = builder.create();
    	alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	alert.setCanceledOnTouchOutside(true);
    	alert.show();
    	alert.getWindow().setLayout(Static.dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
    	WindowManager.LayoutParams paras = alert.getWindow().getAttributes();
    	paras.x = (int)(paras.x + Static.getXOffset());
    	alert.getWindow().setAttributes(paras);
	}
	
	private void resetCurrent() {
		for (int i = 0; i < subchecklist.getItems().size(); i++) {
			subchecklist.getItems().get(i).setChecked(false);
			subchecklist.getItems().get(i).setSkipped(false);
		}
		((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
	}
	
	private void setCurrentItem(int currentItem) {
    	challengeText.setText(subchecklist.getItems().get(currentItem).getChallenge());
    	responseText.setText(subchecklist.getItems().get(currentItem).getResponse());
    	listview.smoothScrollToPosition(currentItem);
	}
}
