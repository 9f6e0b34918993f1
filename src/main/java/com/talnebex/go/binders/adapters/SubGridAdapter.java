/*
 * Fills a grid with the items of one binder, choosing by item type which parts of a shared cell
 * layout are visible. getView inflates the cell once and keeps its child views in a holder set as
 * the view's tag. It then sets visibility, background, thumbnail and labels from the item, and
 * enumItemToString supplies the type label. Cells are reused, so each branch sets every visibility
 * and the background again and nothing from a previous item remains.
 */
package com.talnebex.go.binders.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.custom.BitmapRender;
import com.talnebex.go.binders.custom.Item;

import java.util.ArrayList;

public class SubGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Item> items;

	/**
	 * The item list is held by reference; after setItems, the count and rows follow the new list.
	 */
	public SubGridAdapter(Root root, ArrayList<Item> items) {
    	this.inflater = LayoutInflater.from(root);
    	this.items = items;
    }
	
	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}
	
	public ArrayList<Item> getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's hashCode rather than its position.
		return items.get(position).hashCode();
	}
	
	/**
	 * Holds every child view of the cell, so each branch below can toggle them without lookups.
	 */
	private class ViewHolder {
		TextView type;
		TextView title;
		ImageView newitem_image;
		TextView newitem_title;
		View viewbg;
		RelativeLayout layout;
		ImageView binderimg;
		ImageView thumbnail;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} 
		else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_binder_item, null);
			holder.type = (TextView)convertView.findViewById(R.id.textItemType);
			holder.title = (TextView)convertView.findViewById(R.id.textItemName);
			holder.newitem_image = (ImageView)convertView.findViewById(R.id.imageAddNew);
			holder.newitem_title = (TextView)convertView.findViewById(R.id.textAddNew);
			holder.viewbg = convertView.findViewById(R.id.layoutBinderItemBG);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.layoutItemInfo);
			holder.binderimg = (ImageView)convertView.findViewById(R.id.imageBinder);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.imageThumbnail);
			convertView.setTag(holder);
		}
		
		Item item = items.get(position);
		switch(item.getItemType()) {
		case SINGLE_PROCEDURE:
		case AFD_PAGE:
		case NAVLOG:
			// Procedure, A/FD and NavLog items show a text card when they have no thumbnail.
			// Otherwise they show the thumbnail alone on white, with the info block hidden.
			if (item.getThumbnail() == null) {
				holder.layout.setVisibility(View.VISIBLE);
				holder.binderimg.setVisibility(View.GONE);
				holder.newitem_image.setVisibility(View.GONE);
				holder.newitem_title.setVisibility(View.GONE);
				holder.viewbg.setBackgroundColor(Color.parseColor("#E2DBD3"));
				holder.thumbnail.setVisibility(View.GONE);
				// Clearing the bitmap drops any image left over from the item this reused cell
				// showed before.
				holder.thumbnail.setImageBitmap(null);
				
				holder.type.setText(enumItemToString(items.get(position).getItemType()));
				holder.title.setText(items.get(position).getTitle());
			}
			else {
				holder.layout.setVisibility(View.GONE);
				holder.binderimg.setVisibility(View.GONE);
				holder.newitem_image.setVisibility(View.GONE);
				holder.newitem_title.setVisibility(View.GONE);
				holder.viewbg.setBackgroundColor(Color.WHITE);
				holder.thumbnail.setVisibility(View.VISIBLE);
				// The thumbnail bytes are decoded on every bind; the type label is not set here
				// because its layout is hidden.
				holder.thumbnail.setImageBitmap(BitmapRender.decode(item.getThumbnail().getByteArray()));
				holder.title.setText(items.get(position).getTitle());
			}
			break;
		// These types keep the text card and also show the thumbnail when one exists.
		case FLTTRACKTail:
		case AIRPORT_INFO:
		case DOCUMENT:
		case WEATHER_BRIEF:
			holder.layout.setVisibility(View.VISIBLE);
			holder.binderimg.setVisibility(View.GONE);
			holder.newitem_image.setVisibility(View.GONE);
			holder.newitem_title.setVisibility(View.GONE);
			holder.viewbg.setBackgroundColor(Color.parseColor("#E2DBD3"));
			if (item.getThumbnail() != null) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.thumbnail.setImageBitmap(BitmapRender.decode(item.getThumbnail().getByteArray()));
			}
			else {
				holder.thumbnail.setVisibility(View.GONE);
				holder.thumbnail.setImageBitmap(null);
			}
			holder.type.setText(enumItemToString(items.get(position).getItemType()));
			holder.title.setText(items.get(position).getTitle());
			break;
		// Scratchpad items are bound the same way as the group above and differ only in the label
		// enumItemToString returns.
		case SCRATCHPAD:
			holder.layout.setVisibility(View.VISIBLE);
			holder.binderimg.setVisibility(View.GONE);
			holder.newitem_image.setVisibility(View.GONE);
			holder.newitem_title.setVisibility(View.GONE);
			holder.viewbg.setBackgroundColor(Color.parseColor("#E2DBD3"));
			if (item.getThumbnail() != null) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.thumbnail.setImageBitmap(BitmapRender.decode(item.getThumbnail().getByteArray()));
			}
			else {
				holder.thumbnail.setVisibility(View.GONE);
				holder.thumbnail.setImageBitmap(null);
			}
			holder.type.setText(enumItemToString(items.get(position).getItemType()));
			holder.title.setText(items.get(position).getTitle());
			break;
		// The add-new cell shows its own icon and caption on white, with empty type and title so
		// stale text from a reused cell is cleared.
		case NEW_ITEM:
			holder.layout.setVisibility(View.VISIBLE);
			holder.binderimg.setVisibility(View.GONE);
			holder.newitem_image.setVisibility(View.VISIBLE);
			holder.newitem_title.setVisibility(View.VISIBLE);
			holder.viewbg.setBackgroundColor(Color.WHITE);
			holder.thumbnail.setVisibility(View.GONE);
			holder.thumbnail.setImageBitmap(null);
			
			holder.type.setText("");
			holder.title.setText("");
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Maps an item type to the label shown in the type field. A type not listed yields null, and a
	 * null type makes the switch throw NullPointerException.
	 */
	private String enumItemToString(Binder.EnumItem type) {
		switch(type) {
		case SINGLE_PROCEDURE:
			return "Procedure";
		case AFD_PAGE:
			return "A/FD";
		case NAVLOG:
			return "NavLog";
		case FLTTRACKTail:
			return "FltTrack";
		case AIRPORT_INFO:
			return "Airport";
		case DOCUMENT:
			return "Document";
		case WEATHER_BRIEF:
			return "Weather Brief";
		case SCRATCHPAD:
			return "ScratchPad Sketch";
		case NEW_ITEM:
			return "New Item";
		default:
			return null;
		}
	}
	
}
