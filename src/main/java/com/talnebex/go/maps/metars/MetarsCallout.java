/*
 * Builds the callout shown when a METAR graphic is selected on the map. setupCalloutView inflates
 * the layout, stores its child views in fields and wires the close button, then setGraphic fills
 * those views from the graphic's string attributes. setGraphic reads the fields, so it must run
 * after they are assigned, which setupCalloutView ensures by calling it last. Four coloured
 * squares take category codes from MetarsManager through setColor, and the airport and runway
 * buttons appear only when an Airport built from the shown id has a non-null id.
 */
package com.talnebex.go.maps.metars;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.MapsContract;

public class MetarsCallout {
    /**
     * Supplies the layout inflater and the switch to the airport fragment; delegate opens the
     * procedures dialog.
     */
    private Root root;
    private MapsContract delegate;

    /**
     * Callout Elements
     **/
    private TextView ceilingText;
    private TextView visibilityText;
    private TextView windText;
    private TextView tempText;
    private TextView airportId;
    private TextView metarText;
    private View ceilingView;
    private View visibilityView;
    private View windView;
    private View tempView;
    private Button btn_viewAirport, btn_viewRunways;
    private ImageButton closeButton;

    public MetarsCallout(Root root, MapsContract delegate) {
        this.root = root;
        this.delegate = delegate;
    }

    /**
     * Each call inflates a fresh view and reassigns every view field, so click listeners read
     * whichever views were assigned last.
     */
    public View setupCalloutView(Graphic graphic) {
        View mLYMetarCalloutView = root.getLayoutInflater().inflate(R.layout.item_moblile_metar_callout, null);
        ceilingText = mLYMetarCalloutView.findViewById(R.id.ceilingTextview);
        visibilityText = mLYMetarCalloutView.findViewById(R.id.visibilityTextview);
        windText = mLYMetarCalloutView.findViewById(R.id.windspeedTextview);
        tempText = mLYMetarCalloutView.findViewById(R.id.tempTextview);
        airportId = mLYMetarCalloutView.findViewById(R.id.airportIdText);
        metarText = mLYMetarCalloutView.findViewById(R.id.metarDataText);
        ceilingView = mLYMetarCalloutView.findViewById(R.id.ceilingSquare);
        visibilityView = mLYMetarCalloutView.findViewById(R.id.visibilitySquare);
        windView = mLYMetarCalloutView.findViewById(R.id.windSquare);
        tempView = mLYMetarCalloutView.findViewById(R.id.tempSquare);
        closeButton = mLYMetarCalloutView.findViewById(R.id.closeCalloutBtn);
        // Dismissal goes through the fragment in slot 1 of Root.currentfragment, which must be a
        // MapLayout for the cast to succeed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapLayout) Root.currentfragment[1]).dismissCallout();
            }
        });
        btn_viewAirport = mLYMetarCalloutView.findViewById(R.id.btn_metarsAirport);
        btn_viewRunways = mLYMetarCalloutView.findViewById(R.id.btn_metarsRunways);

        setGraphic(graphic);
        return mLYMetarCalloutView;
    }

    private void setGraphic(Graphic mSelectedGraphic) {
        MetarsManager mManager = MetarsManager.getInstance();
        String ceilingString = (String) mSelectedGraphic.getAttributes().get("Ceiling");
        String visibility = (String) mSelectedGraphic.getAttributes().get("Visibility");
        String windspeed = (String) mSelectedGraphic.getAttributes().get("Windspeed");
        String temperature = (String) mSelectedGraphic.getAttributes().get("Temperature");

        double ceiling = Static.parseDouble(ceilingString);
        double visibilitySM = Static.parseDouble(visibility);
        double temperatureCelcius = Static.parseDouble(temperature);

        // Ceiling is in hundreds of feet: "25.0" parses to 25, loses ".0" and gains "00", showing
        // "2500"; 500 or more shows "Unlimited".
        if (ceiling >= 500)
            ceilingText.setText("Unlimited");
        else
            ceilingText.setText(ceilingString.replace(".0", "") + "00");

        // Values of 9999 or more show ">6 sm"; anything lower shows the raw attribute string.
        if (visibilitySM >= 9999)
            visibilityText.setText(">6 sm");
        else
            visibilityText.setText(visibility);

        windText.setText(windspeed);

        // Fahrenheit is 9/5 × C + 32 and both round to whole degrees, so 20 gives "20°C / 68°F".
        String tStamp = String.format("%.0f°C / %.0f°F", temperatureCelcius, (float) (((9.0 / 5.0) * temperatureCelcius) + 32));
        tempText.setText(tStamp);

        setColor(mManager.ceilingSymbolColorForGraphic(mSelectedGraphic), ceilingView);
        setColor(mManager.visibilitySymbolColorForGraphic(mSelectedGraphic), visibilityView);
        setColor(mManager.windSpeedSymbolColorForGraphic(mSelectedGraphic), windView);
        setColor(mManager.temperatureSymbolColorForGraphic(mSelectedGraphic), tempView);

        airportId.setText((String) mSelectedGraphic.getAttributes().get("AirportId"));
        metarText.setText((String) mSelectedGraphic.getAttributes().get("MetarData"));

        // The id is read back from the TextView, so it is whatever AirportId text was just set.
        String[] params = {airportId.getText().toString()};
        Airport airport = new Airport(params[0]);
        btn_viewAirport.setVisibility(airport.id != null ? View.VISIBLE : View.GONE);
        btn_viewRunways.setVisibility(airport.id != null ? View.VISIBLE : View.GONE);

        btn_viewAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A NullPointerException while switching is only printed, so the click then has no
                // visible effect.
                try {
                    String[] params = {airportId.getText().toString()};
                    root.switchToAirportFragment(params);
                } catch (NullPointerException nPE) {
                    nPE.printStackTrace();
                }
            }
        });
        btn_viewRunways.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id text is read at click time, not captured when the callout was built.
                delegate.openProceduresDialog(airportId.getText().toString());
            }
        });
    }

    /**
     * Codes -1 to 3 map to grey, green, blue, red and pink; any other code leaves the layout's own
     * background. Grey is a colour value, the others are colour resources.
     */
    private void setColor(int colorInt, View view) {
        switch (colorInt) {
            case -1:
                view.setBackgroundColor(Color.GRAY);
                break;
            case 0:
                view.setBackgroundResource(R.color.metarGreen);
                break;
            case 1:
                view.setBackgroundResource(R.color.metarBlue);
                break;
            case 2:
                view.setBackgroundResource(R.color.metarRed);
                break;
            case 3:
                view.setBackgroundResource(R.color.metarPink);
                break;
        }
    }
}
