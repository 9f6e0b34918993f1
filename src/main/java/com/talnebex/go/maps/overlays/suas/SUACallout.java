/*
 * Pages through a list of SUA graphics added by the caller. It shows each one's name, its
 * floor-to-ceiling altitude and its position, such as "2 of 5", in a callout inflated with Root's
 * layout inflater. setupSUACallout must run once before any navigation so the view fields exist.
 * The buttons then move the shared index currentGraphic, and getCurrentSUA clamps it before each
 * redraw.
 */
package com.talnebex.go.maps.overlays.suas;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;

import java.util.ArrayList;
import java.util.List;

public class SUACallout {
    private Root root;
    /**
     * Starts at 0 by Java default and is kept in range by getCurrentSUA.
     */
    private int currentGraphic;
    private List<Graphic> proximitySUAs;

    private TextView suaName;
    private TextView suaAltitude;
    private TextView suaNumText;

    private Button nextButton;
    private Button prevButton;

    public SUACallout(Root root) {
        proximitySUAs = new ArrayList<>();
        this.root = root;
    }

    public void addGraphic(Graphic graphic) {
        proximitySUAs.add(graphic);
    }

    /**
     * Clamps the index to [0, size-1]. With an empty list it returns a new Graphic with no
     * attributes, so the display code still has something to read.
     */
    private Graphic getCurrentSUA() {
        if (currentGraphic < 0) {
            currentGraphic = 0;
        }

        if (currentGraphic >= proximitySUAs.size()) {
            currentGraphic = proximitySUAs.size() - 1;
        }

        Graphic g;
        if (proximitySUAs.size() == 0) {
            g = new Graphic();
            return g;
        }

        g = proximitySUAs.get(currentGraphic);

        return g;
    }

    private void showCurrentSUA() {
        // This local shadows the index field, so the button checks below must use
        // this.currentGraphic.
        Graphic currentGraphic = getCurrentSUA();

        String name = (String) currentGraphic.getAttributes().get("name");
        String ceiling = (String) currentGraphic.getAttributes().get("ceiling");
        String floor = (String) currentGraphic.getAttributes().get("floor");

        suaName.setText(name);

        // Builds "Surface to 5000'" for floor "0" and ceiling "5000", or "1200' to 5000'" for
        // floor "1200". A missing floor makes equals throw NullPointerException; it is caught
        // here, so the text starts with just the foot mark.
        String altitude;
        try {
            altitude = floor.equals("0") ? "Surface" : floor + "\'";
        } catch (NullPointerException e) {
            altitude = "\'";
        }
        altitude += " to " + ceiling + "\'";
        suaAltitude.setText(altitude);

        // indexOf gives the zero-based position, so the third graphic shows "3 of N". For the
        // blank graphic returned on an empty list it gives -1, which shows "0 of 0".
        int suaNum = proximitySUAs.indexOf(currentGraphic) + 1;
        suaNumText.setText(suaNum + " of " + proximitySUAs.size());

        // INVISIBLE hides a button at either end of the list but keeps its space in the layout.
        prevButton.setVisibility(this.currentGraphic == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(this.currentGraphic == proximitySUAs.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Binds the views before showCurrentSUA is called, because that method needs them non-null.
     */
    public View setupSUACallout() {
        View callout = root.getLayoutInflater().inflate(R.layout.item_suajson_callout, null);

        suaName = callout.findViewById(R.id.name);
        suaAltitude = callout.findViewById(R.id.altitude);
        suaNumText = callout.findViewById(R.id.suaNumText);

        nextButton = callout.findViewById(R.id.nextButton);
        prevButton = callout.findViewById(R.id.prevButton);

        showCurrentSUA();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButton();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousButton();
            }
        });

        return callout;
    }

    /**
     * Advances one entry, pinning at the last index.
     */
    private void nextButton() {
        if (currentGraphic < proximitySUAs.size() - 1) {
            currentGraphic++;
        } else {
            currentGraphic = proximitySUAs.size() - 1;
        }

        showCurrentSUA();
    }

    /**
     * Moves back one entry, pinning at 0.
     */
    private void previousButton() {
        if (currentGraphic > 0) {
            currentGraphic--;
        } else {
            currentGraphic = 0;
        }

        showCurrentSUA();
    }
}
