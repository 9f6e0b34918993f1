/*
 * Backs a search-results list in which every row is a String array, and uses one row layout that
 * shows either a single line or two lines. A single display-type string chooses that mode for all
 * rows. The setItems and setDisplayType methods only swap the stored references and do not notify
 * observers, so the list redraws only when the caller notifies the adapter.
 */
package com.talnebex.go.airports.searchbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.gps.GPSData;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

    /**
     * Each row is a String array. In "$double" mode elements 0 to 3 are shown, and a row of
     * exactly 7 elements also supplies a latitude at 4 and a longitude at 5.
     */
    private ArrayList<String[]> items;
    private String displaytype;
    private LayoutInflater inflater;

    public ListAdapter(Context c, ArrayList<String[]> i, String d) {
        inflater = LayoutInflater.from(c);
        items = i;
        displaytype = d;
    }

    public void setItems(ArrayList<String[]> i, String d) {
        items = i;
        displaytype = d;
    }

    /**
     * Keeps whatever display type is already set, so only the data changes.
     */
    public void setItems(ArrayList<String[]> i) {
        setItems(i, this.displaytype);
    }

    public void setDisplayType(String d) {
        displaytype = d;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ArrayList<String[]> getList() {
        return items;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Arrays inherit identity-based hashCode, so the id follows the array instance and not its
        // contents: two rows with equal strings still get different ids.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // The holder stored in the tag at inflation time lets a recycled row skip the three
        // findViewById lookups.
        if (view != null) {
            // recycle
            holder = (ViewHolder) view.getTag();
        } else {
            // new view
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_airportsearch, null);
            holder.row1 = (TextView) view.findViewById(R.id.textAirportSearchRow1);
            holder.row2 = (TextView) view.findViewById(R.id.textAirportSearchRow2);
            holder.single = (TextView) view.findViewById(R.id.textAirportSearchSingle);
            view.setTag(holder);
        }
        // fill
        if (displaytype.equals("$single")) {
            holder.row1.setVisibility(View.INVISIBLE);
            holder.row2.setVisibility(View.INVISIBLE);
            holder.single.setVisibility(View.VISIBLE);
            holder.single.setText(items.get(i)[0]);
        } else if (displaytype.equals("$double")) {
            holder.row1.setVisibility(View.VISIBLE);
            holder.row2.setVisibility(View.VISIBLE);
            holder.single.setVisibility(View.INVISIBLE);
            String distance = "";
            // Elements 4 and 5 go through Double.parseDouble, so non-numeric text there throws
            // NumberFormatException out of getView.
            if (items.get(i).length == 7) distance = ", Distance to " + calculateDistanceToFix(new String[]{items.get(i)[4], items.get(i)[5]});
            holder.row1.setText(items.get(i)[0] + ", " + items.get(i)[1]);
            holder.row2.setText(items.get(i)[3] + ", " + items.get(i)[2] + distance);
        }

        return view;
    }

    private String calculateDistanceToFix(String[] latlon) {
        // -91 and -181 lie outside the valid latitude and longitude ranges and mark an unknown
        // position. Otherwise the distance is rounded: 12.6 becomes 13, which is formatted with no
        // decimals as "13 nm".
        if (GPSData.getLatitude() == -91 && GPSData.getLongitude() == -181) return "0.0 nm";
        else return String.format("%.0f nm", (float) Math.round(
                GPSData.calculateDistanceBetweenTwoPoints(
                        new double[]{GPSData.getLatitude(), GPSData.getLongitude()},
                        new double[]{Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1])}
                )
        ));
    }

    /**
     * Caches the three TextViews of one inflated row; it is attached with setTag and read back
     * when the view is recycled.
     */
    private class ViewHolder {
        TextView row1 = null;
        TextView row2 = null;
        TextView single = null;
    }

}
