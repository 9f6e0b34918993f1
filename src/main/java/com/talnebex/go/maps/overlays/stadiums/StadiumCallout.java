/*
 * Holds a list of stadium map graphics and shows one at a time in an inflated callout view, with
 * previous and next buttons stepping through them. Callers add graphics with addGraphic, then call
 * setupStadiumCallout once to inflate the layout, bind its widgets and show the first entry. The
 * button handlers move the shared index currentGraphic and redraw. Every read of the index goes
 * through getCurrentStadium, which first clamps it into the list's range.
 */
package com.talnebex.go.maps.overlays.stadiums;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.util.LocationUtil;

import java.util.ArrayList;
import java.util.Locale;

public class StadiumCallout extends RelativeLayout {
    /**
     * Graphics in the order they were added; the callout pages through them by index.
     */
    private ArrayList<Graphic> stadiumGraphics;

    private TextView title;
    private TextView city;
    private TextView state;
    private TextView latitude;
    private TextView longitude;
    private TextView capacity;
    private TextView type;
    private TextView team;
    private Button previousButton;
    private Button nextButton;

    /**
     * Index into stadiumGraphics of the entry on screen. It can drift out of range (for example to
     * -1 when the list is empty) and is pulled back by getCurrentStadium.
     */
    private int currentGraphic;

    public StadiumCallout(Context context) {
        super(context);
        stadiumGraphics = new ArrayList<>();
        currentGraphic = 0;
    }

    public void addGraphic(Graphic graphic) {
        stadiumGraphics.add(graphic);
    }

    /**
     * Clamps the index to [0, size-1] before reading, so with three graphics an index of 5 becomes
     * 2. With no graphics the second check leaves -1, so the empty check below must come before
     * the get call; it returns a blank Stadium instead.
     */
    public Stadium getCurrentStadium() {
        if (currentGraphic < 0) {
            currentGraphic = 0;
        }

        if (currentGraphic >= stadiumGraphics.size()) {
            currentGraphic = stadiumGraphics.size() - 1;
        }

        Stadium s;
        if (stadiumGraphics.size() == 0) {
            s = new Stadium();
            return s;
        }

        Graphic selectedGraphic = stadiumGraphics.get(currentGraphic);
        // A new Stadium is built from the graphic's attribute map on every call, so it reflects
        // whatever attributes the graphic carries at that moment.
        s = new Stadium(selectedGraphic.getAttributes());

        return s;
    }

    /**
     * Needs setupStadiumCallout to have bound the views first. getCurrentStadium runs before the
     * button checks below, so those checks use the clamped index.
     */
    private void showCurrentStadium() {
        Stadium s = getCurrentStadium();

        title.setText(s.name);
        city.setText(s.city);
        state.setText(s.state);

        // The converted string is split on spaces and its first two parts are shown as latitude
        // and longitude, so convertDecToDM must return at least two space-separated parts.
        String[] coords = LocationUtil.convertDecToDM(s.latitude, s.longitude).split(" ");
        latitude.setText(coords[0]);
        longitude.setText(coords[1]);

        // Prints capacity with no decimals and with the default locale's digit grouping. For
        // example, 72000.0 becomes "72,000" where the comma is the group separator.
        capacity.setText(String.format(Locale.getDefault(), "%1$,.0f", s.capacity));

        type.setText(s.type);
        team.setText(s.team);

        // GONE removes a button from the layout at either end of the list; with a single graphic
        // both buttons are hidden.
        previousButton.setVisibility(currentGraphic == 0 ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(currentGraphic == stadiumGraphics.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Inflates against Static.root rather than into this layout, binds every widget field, wires
     * the buttons and then fills in the first entry. The caller gets the inflated view, not this
     * object.
     */
    public View setupStadiumCallout() {
        //inflate stadium popup
        View stadiumCallout = View.inflate(Static.root, R.layout.dlg_stadium_callout, null);

        title = stadiumCallout.findViewById(R.id.title);
        city = stadiumCallout.findViewById(R.id.city);
        state = stadiumCallout.findViewById(R.id.state);
        latitude = stadiumCallout.findViewById(R.id.latitude);
        longitude = stadiumCallout.findViewById(R.id.longitude);
        capacity = stadiumCallout.findViewById(R.id.capacity);
        type = stadiumCallout.findViewById(R.id.type);
        team = stadiumCallout.findViewById(R.id.team);
        previousButton = stadiumCallout.findViewById(R.id.previousButton);
        nextButton = stadiumCallout.findViewById(R.id.nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButton();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousButton();
            }
        });

        showCurrentStadium();

        return stadiumCallout;
    }

    /**
     * Steps forward one entry but never past the last. At the end it re-pins the index to size-1
     * and redraws.
     */
    private void nextButton() {
        if (currentGraphic < stadiumGraphics.size() - 1) {
            currentGraphic++;
        } else {
            currentGraphic = stadiumGraphics.size() - 1;
        }

        showCurrentStadium();
    }

    /**
     * Steps back one entry, stopping at 0.
     */
    private void previousButton() {
        if (currentGraphic > 0) {
            currentGraphic--;
        } else {
            currentGraphic = 0;
        }

        showCurrentStadium();
    }
}
