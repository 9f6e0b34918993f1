/*
 * Builds the panel for the device's own GPS and keeps it in step with the persisted GPS-enabled
 * preference. assignGPSWidgets inflates the layout and binds the views. The button calls
 * selectInternalGPS, which starts or stops the location listener, flips the preference and then
 * repaints through locationChanged. locationChanged reads fix values from the static GPSData
 * store, so any code that updates GPSData can call it to refresh the panel. The view fields stay
 * null until assignGPSWidgets has run, so it must come before either other method.
 */
package com.talnebex.go.external.gps;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnebex.go.FPLocationManager;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.gps.GPSData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InternalGPSLayout {


    /**
     * Activity host that supplies the inflater, the preference getter and setter, the UI thread
     * and the context for the location manager.
     */
    private Root root;

    public InternalGPSLayout(Root root) {
        this.root = root;
    }

    /*** WIDGETS **/
    private Button btn_enableGPS;
    private TextView text_gpsEnabled, text_gpsAccuracy, text_gpsLatitude, text_gpsLongitude, text_gpsAtitude, text_gpsCourse,
            text_gpsSpeed, text_gpsTime;
    /**
     * Used only to pick the button label at inflate time and inside selectInternalGPS;
     * locationChanged reads the preference itself.
     */
    private boolean isGPSEnabled;
    public View assignGPSWidgets() {
        // Inflated with a null parent, so the caller must attach the returned view.
        View view = root.getLayoutInflater().inflate(R.layout.item_external_gps_layout, null);
        isGPSEnabled = root.getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false);

        btn_enableGPS = view.findViewById(R.id.btn_enableGPS);
        text_gpsEnabled = view.findViewById(R.id.text_gpsStatus);
        text_gpsAccuracy = view.findViewById(R.id.text_gpsAcc);
        text_gpsLatitude = view.findViewById(R.id.text_gpsLat);
        text_gpsLongitude = view.findViewById(R.id.text_gpsLong);
        text_gpsAtitude = view.findViewById(R.id.text_gpsAlt);
        text_gpsCourse = view.findViewById(R.id.text_gpsCourse);
        text_gpsSpeed = view.findViewById(R.id.text_gpsSpeed);
        text_gpsTime = view.findViewById(R.id.text_gpsUpdate);
        btn_enableGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInternalGPS();
            }
        });
        // The label names the action a click will take, not the current state: when GPS is enabled
        // the button reads "Disable GPS".
        btn_enableGPS.setText((isGPSEnabled) ? "Disable GPS" : "Enable GPS");
        return view;
    }

    private void selectInternalGPS() {
        // Re-read from the preference instead of trusting the field, so a change made elsewhere
        // since inflation still toggles in the right direction.
        isGPSEnabled = root.getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false);
        // Each branch changes the listener and stores the opposite value, then commits before
        // locationChanged, which picks what to paint by reading the preference again.
        if(isGPSEnabled) {
            FPLocationManager.getInstance(root).stopGPSListener();
            root.setter.putBoolean(Source.Pref.MAPOP_GPS_ENABLED, false);
            root.setter.commit();
        }
        else {
            FPLocationManager.getInstance(root).startGPSListener();
            root.setter.putBoolean(Source.Pref.MAPOP_GPS_ENABLED, true);
            root.setter.commit();
        }
        // Repaints at once, so the label and status flip on the click itself rather than on the
        // next location event.
        locationChanged();
    }


    /**
     * Posted to the UI thread because this can be reached from location broadcasts, and views may
     * only be touched on the UI thread. When the preference is absent, this method treats GPS as
     * disabled.
     */
    public void locationChanged() {
        root.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(root.getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false)) {
                    btn_enableGPS.setText("Disable GPS");

                    text_gpsEnabled.setText("Enabled");
                    text_gpsEnabled.setTextColor(Color.GREEN);
                    // String.format uses the default locale, so the decimal separator can differ;
                    // latitude 47.123456 prints as "47.1235", and speed 120.4 prints as "120 kts"
                    // because %.0f rounds to whole units.
                    text_gpsLatitude.setText(String.format("%.4f", GPSData.getLatitude()));
                    text_gpsLongitude.setText(String.format("%.4f", GPSData.getLongitude()));
                    text_gpsAccuracy.setText(String.format("%.0f m", GPSData.getAccuracy()));
                    text_gpsAtitude.setText(String.format("%.0f ft", GPSData.getAltitude()));
                    text_gpsCourse.setText(String.format("%.2f", GPSData.getBearing()));
                    text_gpsSpeed.setText(String.format("%.0f kts", GPSData.getSpeed()));
                    Date d = new Date(GPSData.getTimestamp());
                    // HH:mm:ss in the default time zone, so the fix time shows as local clock time
                    // such as "14:05:09" and the date is dropped.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    String output = simpleDateFormat.format(d);
                    text_gpsTime.setText(output);
                }
                else {
                    btn_enableGPS.setText("Enable GPS");
                    text_gpsEnabled.setText("Disabled");
                    text_gpsEnabled.setTextColor(Color.RED);
                    text_gpsLatitude.setText("----------");
                    text_gpsLongitude.setText("----------");
                    text_gpsAccuracy.setText("0 m");
                    text_gpsAtitude.setText("0 ft");
                    text_gpsCourse.setText("0");
                    text_gpsSpeed.setText("0 kts");
                    // The time is still shown while disabled; after GPSData resets on a null
                    // location it holds the moment of that reset.
                    Date d = new Date(GPSData.getTimestamp());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    String output = simpleDateFormat.format(d);
                    text_gpsTime.setText(output);
                }
            }
        });
    }

}
