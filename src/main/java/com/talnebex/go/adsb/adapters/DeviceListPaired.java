/*
 * Supplies rows for the list of paired Bluetooth devices, each showing name, address and a radio
 * button checked at the stored selected index. When the first list element is a String, each row
 * instead shows "No paired devices". Selection is only stored here, and nothing in the class asks
 * the list to redraw.
 */
package com.talnebex.go.adsb.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnebex.go.R;

import java.util.ArrayList;

public class DeviceListPaired extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Either BluetoothDevice entries or a String at index 0. Only index 0 is checked, so a String
     * anywhere past a leading device makes the cast in getView fail.
     */
    private ArrayList<Object> list;
    /**
     * -1 means no selection.
     */
    private int selected_index;

    private static class ViewHolder {
        TextView text;
        TextView subtext;
        RadioButton radio;
        TextView empty;
    }

    public DeviceListPaired(Context context, ArrayList<Object> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        selected_index = -1;
    }

    public void setList(ArrayList<Object> list) {
        this.list = list;
    }

    public ArrayList<Object> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from hashCode, so it is not guaranteed to be unique.
        return list.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_doubleline_single, null);
            holder.text = (TextView) convertView.findViewById(R.id.textText1);
            holder.subtext = (TextView) convertView.findViewById(R.id.textText2);
            holder.radio = (RadioButton) convertView.findViewById(R.id.chkCheckbox1);
            holder.empty = (TextView) convertView.findViewById(R.id.textText3);
            holder.text.setTypeface(Typeface.DEFAULT);
            holder.subtext.setTypeface(Typeface.DEFAULT);
            holder.text.setEllipsize(TextUtils.TruncateAt.END);
            convertView.setTag(holder);
        }

        // Any String at index 0 gives the same message, whatever its text.
        if (list.get(0) instanceof String) {
            holder.text.setText("");
            holder.subtext.setText("");
            holder.radio.setVisibility(View.GONE);
            holder.empty.setVisibility(View.VISIBLE);
            holder.empty.setText("No paired devices");
        } else {
            // Clears the marker-mode state a recycled row may still carry before device data is
            // shown.
            holder.empty.setText("");
            holder.empty.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);
            if (selected_index != -1 && position == selected_index) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
            holder.text.setText(((BluetoothDevice) list.get(position)).getName());
            holder.subtext.setText(((BluetoothDevice) list.get(position)).getAddress());
        }

        return convertView;
    }

    public void setSelectedIndex(int i) {
        selected_index = i;
    }

    public int getSelectedIndex() {
        return selected_index;
    }
}
