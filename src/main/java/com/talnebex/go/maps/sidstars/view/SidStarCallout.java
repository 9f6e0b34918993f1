/*
 * Builds the callout view shown when a sidstar line graphic is selected, filling it from the
 * graphic's sidstar, dep and arr attributes. Its buttons are wired to the map delegate and to the
 * route layer manager. openSidStarCallout gathers the graphics lying close to the selection into
 * proximityGraphics. The next and previous buttons pass that list to cycleThroughSidstars, which
 * finds the neighbouring graphic and asks the delegate to open the callout on it. Closing is
 * likewise requested through the delegate.
 */
package com.talnebex.go.maps.sidstars.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.maps.navaid.SidStar;
import com.talnebex.go.maps.sidstars.SidStarDelegate;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SidStarCallout {

    /**
     * Rebuilt on each openSidStarCallout call. The click listeners read this field only when
     * clicked, so they see the list from the most recent call.
     */
    private ArrayList<Graphic> proximityGraphics;
    private SidStarDelegate.MapView delegate;
    private Root root;

    public SidStarCallout(Root r, SidStarDelegate.MapView d) {
        root = r;
        delegate = d;
    }

    // returns the callout view
    public View openSidStarCallout(final Graphic selectedGraphic, final List<Graphic> graphics) {

        // Inflate the callout layout
        LayoutInflater i = root.getLayoutInflater();
        View v = i.inflate(R.layout.item_sidstar_callout,null);

        // With no selection, the inflated layout is returned with no text and no listeners
        // attached.
        if(selectedGraphic==null) {
            return v;
        }

        // get fields from the layout
        Map<String, Object> attributes = selectedGraphic.getAttributes();
        final TextView optionText = v.findViewById(R.id.ssOptionText);
        Button leftButton = v.findViewById(R.id.ssOptionOne);
        Button rightButton = v.findViewById(R.id.ssOptionTwo);

        Button nextButton = v.findViewById(R.id.nextButton);
        Button prevButton = v.findViewById(R.id.prevButton);

        ImageButton closeButton = v.findViewById(R.id.closeCalloutBtn);

        final String sidStar = (String)attributes.get("sidstar");
        optionText.setText(sidStar);
        // The procedure button is shown on tablets only.
        if(!DeviceUtils.isTablet(root)) {
            leftButton.setVisibility(View.GONE);
        }

        // Show next and previous buttons if there are other sids or stars near the clicked graphic
        proximityGraphics = new ArrayList<>();
        // The selected graphic is at distance zero from itself, so it stays in proximityGraphics
        // and cycling can find its position; otherNearbyCount counts only other graphics, compared
        // by reference. Distance is in the geometries' spatial reference units, and a graphic
        // whose distance throws is skipped.
        int otherNearbyCount = 0;
        if(graphics != null) {
            for(Graphic g : graphics) {
                if(g == null)
                    continue;
                try {
                    double distance = GeometryEngine.distanceBetween(selectedGraphic.getGeometry(), g.getGeometry());
                    if(distance < 2) {
                        proximityGraphics.add(g);
                        if(g != selectedGraphic)
                            otherNearbyCount++;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // When nothing else is near, both arrows are hidden but keep their space in the layout.
        if(otherNearbyCount == 0) {
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.openSidStarProcedure(sidStar);
            }
        });

        final Map<String, Object> finalAttributes = attributes;
        // Builds a route entry from the procedure name and the dep and arr airports that
        // SidStarManager stored on the line.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dep = (String)finalAttributes.get("dep");
                String arr = (String)finalAttributes.get("arr");
                SidStar fix = new SidStar(sidStar, dep, arr);
                RouteLayerManager.getInstance().addFixToCurrentRoute(fix);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleThroughSidstars(proximityGraphics, selectedGraphic, true);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleThroughSidstars(proximityGraphics, selectedGraphic, false);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.closeSidstarCallout();
            }
        });

        return v;
    }

    /**
     * Finds the first graphic whose sidstar attribute equals the selected one's, matching by name
     * rather than by reference, then steps one place with wrap-around. With three graphics, next
     * from index 1 gives 2, next from 2 gives 0, and previous from 0 gives 2. If no name matches,
     * nothing happens.
     */
    private void cycleThroughSidstars(List<Graphic> graphics, Graphic selectedGraphic, boolean next) {
        if(graphics == null)
            return;
        int currentElementIndex = -1;
        int nextElementIndex = 0;
        Graphic nextGraphic = null;

        for(int i = 0; i < graphics.size() ; i++) {
            String value = (String)graphics.get(i).getAttributes().get("sidstar");
            if(value.equals(selectedGraphic.getAttributes().get("sidstar")))
                currentElementIndex = i;
            if(currentElementIndex != i)
                continue;

            // Wrap around to the first element when moving forward past the last one
            if(i == graphics.size() - 1 && next) {
                nextGraphic = graphics.get(nextElementIndex);
                break;
            }
            nextElementIndex = (currentElementIndex == 0 && !next) ? graphics.size() - 1 : next ? currentElementIndex + 1 : currentElementIndex - 1 ;
            nextGraphic = graphics.get(nextElementIndex);
            break;
        }

        if(nextGraphic == null) {
            return;
        }

        // The new callout receives this same list, so its own proximity set is drawn only from
        // these graphics, measured around the new selection.
        delegate.openSidStarCallout(nextGraphic, graphics);
    }
}
