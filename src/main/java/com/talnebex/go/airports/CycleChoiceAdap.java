/*
 * List adapter that shows each row of a two-column string table as a two-line item, with column 0
 * on the first line and column 1 on the second, reusing rows through a view holder.
 */
package com.talnebex.go.airports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnebex.go.R;

public class CycleChoiceAdap extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Each row needs at least two strings; getView reads indexes 0 and 1.
     */
    private String[][] items;

    public CycleChoiceAdap(Context ctxt, String [][] items){
        inflater = LayoutInflater.from(ctxt);
        this.items = items;
    }

    private class ViewHolder
    {
        TextView text1, text2;
    }

    public int getCount(){
        return items.length;
    }

    public Object getItem(int position){
        return items[position];
    }

    public long getItemId(int position){
        // A Java array's hashCode is identity based, so ids stay stable only while the same array
        // objects are kept.
        return items[position].hashCode();
    }



    public View getView(int position, View convertView, ViewGroup parent){
        CycleChoiceAdap.ViewHolder holder;
        // A recycled view already carries its holder in the tag, so the lookups by id run only for
        // new views.
        if (convertView != null)
            holder = (CycleChoiceAdap.ViewHolder) convertView.getTag();
        else {
            holder = new CycleChoiceAdap.ViewHolder();
            // The row is inflated without a parent, so the root layout params of the item layout
            // are not applied.
            convertView = inflater.inflate(R.layout.item_doubleline, null);
            holder.text1 = (TextView) convertView.findViewById(R.id.textText1);
            holder.text2 = (TextView) convertView.findViewById(R.id.textText2);
            convertView.setTag(holder);
        }

        holder.text1.setText(items[position][0]);
        holder.text2.setText(items[position][1]);

        return convertView;
    }



}
