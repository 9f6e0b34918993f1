/*
 * Supplies rows for a list of Bluetooth devices found by discovery. Each row shows the device
 * name, its address and a radio button that is checked only at the stored selected index. The
 * backing list also serves as a status marker: when its first element is a String, every row shows
 * a status message ("Searching ..." or "No devices found") in place of device data. The setters
 * only store values; none of them asks the list to redraw.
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

public class DeviceListAvailable extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds either BluetoothDevice entries or a String marker at index 0. getView checks only
     * index 0, so when index 0 is a device, every other element must be one too or the cast fails.
     */
    private ArrayList<Object> list;
    /**
     * -1 means nothing is selected; any other value is matched against the row position.
     */
    private int selected_index;
    /**
     * Only stored and returned here; no method in this class reads it.
     */
    private boolean discovering;

    private static class ViewHolder {
        TextView text;
        TextView subtext;
        RadioButton radio;
        TextView empty;
    }

    public DeviceListAvailable(Context context, ArrayList<Object> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        selected_index = -1;
        discovering = false;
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
        // The id is the element's hashCode, so two elements with equal hashes get the same id.
        return list.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its holder in the tag set below, so its views are not
        // looked up again.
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

        // The mode is decided by element 0 for every row, not by the row's own element. A String
        // other than the two markers leaves the message text as the recycled row last had it.
        if (list.get(0) instanceof String) {
            holder.text.setText("");
            holder.subtext.setText("");
            holder.radio.setVisibility(View.GONE);
            holder.empty.setVisibility(View.VISIBLE);
            if (list.get(0).equals("$SEARCHING")) {
                holder.empty.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                holder.empty.setText("Searching ...");

            } else if (list.get(0).equals("$NO_AVAIL")) {
                holder.empty.setTypeface(Typeface.DEFAULT);
                holder.empty.setText("No devices found");
            }
        } else {
            // Recycled rows may come from marker mode, so the message is cleared and hidden and
            // the radio is shown again.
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

    public void setDiscovering(boolean doing) {
        discovering = doing;
    }

    public boolean isDiscovering() {
        return discovering;
    }
}
