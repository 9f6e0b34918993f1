/*
 * Builds the content view of a map callout that shows wind data for one tapped wind graphic.
 * setupCalloutView inflates the layout, binds its fields and close button, then fills them from
 * the graphic's "Direction", "Speed" and "Temperature" attributes, which are cast to String. The
 * altitude label comes from the stored GRIB_WINDS_ALTITUDE_INT preference, not from the graphic.
 * Any missing attribute shows "N/A".
 */
package com.talnebex.go.maps.winds;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.maps.MapLayout;

public class WindsCallout extends RelativeLayout {

    private Root root;

    private ImageButton closeButton;
    private TextView gwAltitude;
    private TextView gwDirection;
    private TextView gwSpeed;
    private TextView gwTemp;

    public WindsCallout(Root root) {
        super(root);
        this.root = root;
    }

    public View setupCalloutView(Graphic graphic) {
        View calloutView =  root.getLayoutInflater().inflate(R.layout.item_grib_winds_callout, null, false);

        gwAltitude = calloutView.findViewById(R.id.gwAltitude);
        gwDirection = calloutView.findViewById(R.id.gwDirection);
        gwSpeed = calloutView.findViewById(R.id.gwSpeed);
        gwTemp = calloutView.findViewById(R.id.gwTemp);

        closeButton = calloutView.findViewById(R.id.gwCloseBtn);
        // Closing relies on the second entry of Root.currentfragment being a MapLayout; any other
        // type there makes the cast throw.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MapLayout) Root.currentfragment[1]).dismissCallout();
            }
        });

        // The text views above must be bound before this call, because setGraphic writes straight
        // into them.
        setGraphic(graphic);

        return calloutView;
    }

    private void setGraphic(Graphic graphic) {
        // 18 is the default, which setAltitude turns into "18,000".
        int currentAltitude = root.getter.getInt(Source.Pref.GRIB_WINDS_ALTITUDE_INT, 18);
        String direction = (String) graphic.getAttributes().get("Direction");
        String speed = (String) graphic.getAttributes().get("Speed");
        String temp = (String) graphic.getAttributes().get("Temperature");

        String gwTempText = "N/A";

        if (temp != null) {
            // Keeps the first character as it is and strips leading zeros from the rest; the
            // lookahead keeps one "0" when the rest is all zeros, so "-05" becomes "-5" and "+00"
            // becomes "+0".
            String s1 = temp.substring(0, 1);
            String s2 = temp.substring(1).replaceFirst("^0+(?!$)", "");

            gwTempText = s1 + s2;
        }

        gwAltitude.setText(setAltitude(currentAltitude));
        // Same zero stripping, so "005" shows "5 kts" and "000" shows "0 kts".
        gwSpeed.setText(speed != null ? speed.replaceFirst("^0+(?!$)", "") + " kts" : "N/A");
        gwDirection.setText(direction != null ? direction + "°" : "N/A");
        gwTemp.setText(gwTempText);
    }

    /**
     * Values above 18 become flight levels by appending a zero (25 gives "FL250"); 0 maps to
     * "18,000"; anything else becomes thousands of feet (9 gives "9,000").
     */
    private String setAltitude(Integer altitude) {
        String alt;
        if (altitude > 18) {
            alt = "FL" + altitude + "0";
        } else if (altitude == 0) {
            alt = "18,000";
        } else {
            alt = altitude + ",000";
        }

        return alt;
    }
}
