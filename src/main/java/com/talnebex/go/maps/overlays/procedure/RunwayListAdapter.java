package com.talnebex.go.maps.overlays.procedure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Runway;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one row per runway of an airport to a ListView, showing the runway name and its length
 * by width.
 */
class RunwayListAdapter extends BaseAdapter {
    private List<Runway> runways = new ArrayList<>();

    /**
     * A null airport clears the list. Otherwise the adapter holds the airport's own runways list,
     * not a copy, and notifyDataSetChanged makes the list redraw.
     */
    public void setData(Airport airport) {
        if (airport == null) runways = new ArrayList<>();
        else runways = airport.runways;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return runways.size();
    }

    @Override
    public Object getItem(int i) {
        return runways.get(i);
    }

    @Override
    public long getItemId(int i) {
        Runway run = runways.get(i);
        return run.hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = Static.root.getLayoutInflater();

        // A recycled row view is reused with only its two text fields rewritten; a new row is
        // inflated only when none is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.item_runway, viewGroup, false);
        }

        // Length and width are cast to int, which truncates, so 9000.7 by 150.2 shows as "9000 x
        // 150".
        Runway runway = runways.get(i);

        ((TextView) view.findViewById(R.id.runwayId)).setText(runway.name);
        ((TextView) view.findViewById(R.id.runwayLength)).setText(String.format("%s x %s", (int)runway.length, (int)runway.width));

        return view;
    }
}
