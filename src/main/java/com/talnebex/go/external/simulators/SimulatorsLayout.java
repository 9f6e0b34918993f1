/*
 * Builds the flight-simulator panel and switches the data source to a simulator feed.
 * connectToFlightSim stops the running connector and the phone's GPS listener, blanks the
 * readings, then starts an X-Plane or FSX connector chosen by the device name. locationChanged
 * repaints altitude, position, course and speed from the static GPSData store and stamps the
 * refresh time. The pitch, roll, heading, airspeed, pressure and MSL fields are always left blank.
 * Views are bound in assignSimWidgets, so it must run before the other two methods.
 */
package com.talnebex.go.external.simulators;

import android.view.View;
import android.widget.TextView;

import com.talnebex.go.FPLocationManager;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.connection.FSXConnector;
import com.talnebex.go.external.connection.XPlaneConnector;
import com.talnebex.go.external.model.Device;
import com.talnebex.go.gps.GPSData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimulatorsLayout {


    private Root root;

    public SimulatorsLayout(Root root) {
        this.root = root;
    }

    /*** WIDGETS **/

    private TextView  text_simEnabled, text_simUpdate;
    private TextView text_simATrue, text_simAIndicated, text_simAlt, text_simLat, text_simLong;
    private TextView text_simCourse, text_simSpeed, text_simPitch, text_simRoll, text_simHeading, text_simPressure, text_simMSL;

    /**
     * Calls locationChanged straight away so the panel opens with whatever GPSData holds; with no
     * fix yet that is the marker latitude, printed as "-91.0000".
     */
    public View assignSimWidgets() {
        View view = root.getLayoutInflater().inflate(R.layout.item_external_sim_layout, null);

        text_simEnabled = view.findViewById(R.id.text_simEnabled);
        text_simUpdate = view.findViewById(R.id.text_simUpdate);
        text_simAlt = view.findViewById(R.id.text_simAlt);
        text_simLat = view.findViewById(R.id.text_simLat);
        text_simLong = view.findViewById(R.id.text_simLong);
        text_simCourse = view.findViewById(R.id.text_simCourse);
        text_simSpeed = view.findViewById(R.id.text_simSpeed);
        text_simPitch = view.findViewById(R.id.text_simPitch);
        text_simRoll = view.findViewById(R.id.text_simRoll);
        text_simHeading = view.findViewById(R.id.text_simHeading);
        text_simATrue = view.findViewById(R.id.text_simATrue);
        text_simAIndicated = view.findViewById(R.id.text_simAIndicated);
        text_simPressure = view.findViewById(R.id.text_simPressure);
        text_simMSL = view.findViewById(R.id.text_simMSL);
        locationChanged();
        return view;
    }

    public void connectToFlightSim(Device device) {

        // The running connector is stopped before a new one starts, so a switch between simulators
        // always begins from a stopped controller.
        ConnectorController.getInstance().stop();
        FPLocationManager.getInstance(root).stopGPSListener();
        // Readings are blanked until the new feed triggers locationChanged, so values from the
        // previous source are not shown as if they were live.
        text_simUpdate.setText("");
        text_simAlt.setText("");
        text_simLat.setText("");
        text_simLong.setText("");
        text_simCourse.setText("");
        text_simSpeed.setText("");
        text_simPitch.setText("");
        text_simRoll.setText("");
        text_simHeading.setText("");
        text_simATrue.setText("");
        text_simAIndicated.setText("");
        text_simPressure.setText("");
        text_simMSL.setText("");

        try {
            // Matches exact display strings; any other name starts no connector and leaves
            // text_simEnabled showing its old value, after the listener and connector have already
            // been stopped.
            switch (device.getDeviceName()) {
                case "X-Plane":
                    text_simEnabled.setText(device.getDeviceName());
                    ConnectorController.getInstance().start(new XPlaneConnector());
                    break;
                case "FSX & Prepar3D":
                    text_simEnabled.setText(device.getDeviceName());
                    ConnectorController.getInstance().start(new FSXConnector());
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches views directly without posting to the UI thread, so callers must already be on it.
     */
    public void locationChanged() {
        // The update stamp is the wall-clock time of this refresh, not the fix time held in
        // GPSData.
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String output = simpleDateFormat.format(d);
        text_simUpdate.setText(output);

        text_simAlt.setText(String.format("%.0f ft", GPSData.getAltitude()));
        text_simLat.setText(String.format("%.4f", GPSData.getLatitude()));
        text_simLong.setText(String.format("%.4f", GPSData.getLongitude()));
        text_simCourse.setText(String.format("%.2f", GPSData.getBearing()));
        text_simSpeed.setText(String.format("%.0f kts", GPSData.getSpeed()));

        text_simPitch.setText("");
        text_simRoll.setText("");
        text_simHeading.setText("");
        text_simATrue.setText("");
        text_simAIndicated.setText("");
        text_simPressure.setText("");
        text_simMSL.setText("");
    }

}
