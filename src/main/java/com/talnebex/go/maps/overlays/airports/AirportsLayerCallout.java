/*
 * Builds the popup view shown when an airport graphic is tapped. It reads the graphic's "id"
 * attribute and looks up that airport's coordinates, city, fuel and diagram image. It wires three
 * buttons: runways and procedures go to the MapsContract delegate, and the airport button switches
 * the Root to the airport page.
 */
package com.talnebex.go.maps.overlays.airports;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.maps.MapsContract;

import java.io.File;
import java.util.Map;

public class AirportsLayerCallout {
    private MapsContract delegate;
    private Root root;
    /**
     * These fields hold the views of the most recently built callout; each call to
     * setupAirportsCallout replaces them.
     */
    private TextView apt_id, apt_city, apt_fuel, apt_lat, apt_lon;
    private ImageView diagram;
    private Button apt_airport, apt_runways, apt_procedures;
    public AirportsLayerCallout(Root root, MapsContract delegate){
        this.root = root;
        this.delegate = delegate;
    }

    /**
     * The graphic must carry a String "id" attribute; it names the airport that is looked up and
     * passed to every button.
     */
    public View setupAirportsCallout(Graphic graphic) {
        View rootView = root.getLayoutInflater().inflate(R.layout.item_airports_callout, null);
        Map<String, Object> attr = graphic.getAttributes();
        // Declared final so the click listeners below can capture it.
        final String airportid = (String) attr.get("id");
        Airport airport = new Airport(airportid);

        apt_id = (TextView) rootView.findViewById(R.id.airportId_text);
        apt_lat = (TextView) rootView.findViewById(R.id.latitude_text);
        apt_lon = (TextView) rootView.findViewById(R.id.longitude_text);
        apt_city = (TextView) rootView.findViewById(R.id.city_text);
        apt_fuel = (TextView) rootView.findViewById(R.id.fuel_text);
        diagram = (ImageView) rootView.findViewById(R.id.diagram_image);
        apt_runways = (Button) rootView.findViewById(R.id.runways_btn);
        apt_airport = (Button) rootView.findViewById(R.id.airport_btn);
        apt_procedures = (Button) rootView.findViewById(R.id.procedures_btn);

        apt_id.setText(airportid);
        // Formats with the default locale to three decimals; for example, 47.44999 becomes
        // "47.450".
        apt_lat.setText(String.format("%.3f", airport.latitude));
        apt_lon.setText(String.format("%.3f", airport.longitude));
        apt_city.setText(airport.city);
        apt_fuel.setText(airport.fuel);
        // The diagram is decoded only when its file exists; otherwise the image view keeps
        // whatever the layout gives it.
        File file = new File(airport.getAirportDiagramPath());
        if(file.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            diagram.setImageBitmap(bitmap);
        }
        apt_runways.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.openRunwaysDialog((airportid));
            }
        });
        apt_airport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to airport page in app
                root.switchToAirportFragment(new String[] {airportid});
            }
        });
        apt_procedures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the procedures dialog
                delegate.openProceduresDialog(airportid);
            }
        });
        return rootView;
    }

}
