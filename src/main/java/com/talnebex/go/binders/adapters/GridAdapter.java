/*
 * Feeds a grid of binders, each cell showing a folder icon and a title taken from the list the
 * adapter holds. setBinders swaps that list, and getCount, getItem and getView read from whichever
 * list is current. Cell views are reused through a holder kept in each view's tag.
 */
package com.talnebex.go.binders.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.binders.custom.Binder;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Binder> binders;
	private Drawable image_binder_empty;
	private Drawable image_binder_full;
	private Root root;
	
	/**
	 * Both folder drawables are loaded once here, so each getView call only has to pick one.
	 */
	public GridAdapter(Root root, ArrayList<Binder> binders) {
    	this.inflater = LayoutInflater.from(root);
    	image_binder_empty = root.getResources().getDrawable(R.drawable.folder_empty);
    	image_binder_full = root.getResources().getDrawable(R.drawable.folder_filled);
    	this.binders = binders;
    }
	
	public void setBinders(ArrayList<Binder> binders) {
		this.binders = binders;
	}
	
	public ArrayList<Binder> getBinders() {
		return binders;
	}
	
	
	@Override
	public int getCount() {
		return binders.size();
	}

	@Override
	public Object getItem(int position) {
		return binders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the binder's hashCode, not its position.
		return binders.get(position).hashCode();
	}
	
	/**
	 * Caches the icon and title views so a reused cell skips findViewById.
	 */
	private class ViewHolder {
		ImageView image;
		TextView title;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries the holder that was set as its tag when it was first
		// inflated below.
		if (convertView != null) {
		    holder = (ViewHolder) convertView.getTag();
		} 
		else {
		    holder = new ViewHolder();
		    convertView = inflater.inflate(R.layout.view_binder, null);
		    holder.image = (ImageView) convertView.findViewById(R.id.imageBinder);
		    holder.title = (TextView) convertView.findViewById(R.id.textBinderName);
		    convertView.setTag(holder);
		}
		if (binders != null && binders.get(position) != null && binders.get(position).getTitle() != null) {
			// The title $documents always gets the full icon and a fixed label in place of its own
			// name.
			if (binders.get(position).getTitle().equals("$documents")) {
				holder.image.setImageDrawable(image_binder_full);
				holder.title.setText("My Documents");
			}
			else {
				// Other binders get the empty icon only when their contents list has zero entries.
				if (binders.get(position).getContents().size() == 0)
					holder.image.setImageDrawable(image_binder_empty);
				else
					holder.image.setImageDrawable(image_binder_full);
				holder.title.setText(binders.get(position).getTitle());
			}
		}
		return convertView;
	}
	
}
