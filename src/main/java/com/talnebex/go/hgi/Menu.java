/*
 * Header fragment above the progress table. It shows the departure time, estimated and actual
 * arrival, and arrival fuel that Layout.drawSegments sends it. Its options button reopens the
 * departure dialog in the paired Layout.
 */
package com.talnebex.go.hgi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;

public class Menu extends BaseFragment {

    private TextView departureText;
    private TextView arrivalEstText;
    private TextView arrivalActualText;
    private TextView arrivalFuelText;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance, and the text views it holds, through configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        final View layout = inflater.inflate(R.layout.fragment__hgi_menu, container, false);
        layout.findViewById(R.id.options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Does nothing unless the current layout is the progress Layout.
                if (isCorrectLayout(Layout.class)) {
                    ((Layout) getLayout()).drawDeparturePopup();
                }
            }
        });

        this.departureText = layout.findViewById(R.id.departure);
        this.arrivalEstText = layout.findViewById(R.id.arrivalEst);
        this.arrivalActualText = layout.findViewById(R.id.arrivalActual);
        this.arrivalFuelText = layout.findViewById(R.id.arrivalFuel);

        return layout;
    }

    /**
     * The text views are assigned in onCreateView, so this works only after the view has been
     * created.
     */
    public void setHeaderFields(final String departure, final String arrivalEst, final String arrivalActual, final String arrivalFuel) {
        this.departureText.setText(departure);
        this.arrivalEstText.setText(arrivalEst);
        this.arrivalActualText.setText(arrivalActual);
        this.arrivalFuelText.setText(arrivalFuel);
    }
}
