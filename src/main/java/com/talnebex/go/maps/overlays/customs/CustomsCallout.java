/*
 * Builds the popup view for a tapped customs graphic. It reads the attributes that
 * CustomsObject.toAttributes stored, and adds the airport's city, state and country from an
 * Airport lookup. Its airport and close buttons go through the MapsContract delegate.
 */
package com.talnebex.go.maps.overlays.customs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.maps.MapsContract;

import java.util.Map;

public class CustomsCallout {
    private MapsContract delegate;
    private Root root;

    public CustomsCallout(Root root, MapsContract delegate){
        this.root = root;
        this.delegate = delegate;
    }

    /**
     * Overwritten on every call, so they describe the most recently opened callout.
     */
    private String airportId, phone, fax, notes, location;
    private Airport airport;

    public View openCustomsCallout(Graphic graphic) {
        Map<String, Object> temp = graphic.getAttributes();

        // These keys match the ones written by CustomsObject.toAttributes.
        airportId = (String)temp.get("airportId");
        phone = (String)temp.get("phone");
        fax = (String)temp.get("fax");
        notes = (String)temp.get("notes");
        airport = new Airport(airportId);
        // City X and state Y give the text "X ,Y".
        location = airport.city + " ," + airport.state;

        View view = root.getLayoutInflater().inflate(R.layout.item_customs_callout, null, false);
        ImageView countryImageView = view.findViewById(R.id.flagImageView);
        // Only the country "US" gets the US flag; any other value shows the Canadian flag.
        if(airport.country.equals("US")){
            countryImageView.setImageDrawable(root.getDrawable(R.drawable.usflag));
        } else {
            countryImageView.setImageDrawable(root.getDrawable(R.drawable.canadianflag));
        }

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView locationTextView = view.findViewById(R.id.locationTextView);
        TextView phoneTextView = view.findViewById(R.id.phoneTextView);
        TextView faxTextView = view.findViewById(R.id.faxTextView);
        TextView notesTextView = view.findViewById(R.id.notesTextView);

        titleTextView.setText(airportId + " " + "Customs");
        locationTextView.setText(location);
        phoneTextView.setText(phone);
        faxTextView.setText(fax);
        notesTextView.setText(notes);

        View airportButton = view.findViewById(R.id.airportButton);
        // The listener reads the airportId field at click time, so it uses the id from the latest
        // openCustomsCallout call.
        airportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.openAirportInfo(airportId);
            }
        });


        View closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.dismissCallout();
            }
        });

        return view;

    }
}
