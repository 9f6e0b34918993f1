/*
 * Wraps one ADS-B traffic record for map display: it copies the address, call sign, position
 * history and last-update time from a Traffic row, then derives a proximity band and a callout
 * view from the newest position. getTrafficType compares that position with the values from
 * GPSData, using the absolute altitude gap and the great-circle distance from distance().
 * showPopup inflates the callout layout and fills it with formatted position, altitude, speed,
 * course and age text. Nothing is cached, so each call reads the current GPSData values and the
 * clock again.
 */
package com.talnebex.go.maps.adsb.model;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.sqlite.tables.Traffic;
import com.talnebex.go.gps.GPSData;

import java.util.List;

public class TrafficGraphic {
    public static final String ATTRIBUTE_ID = "ADDRESS";

    /**
     * Assigned by reference from Traffic, so this object and the Traffic share the same list; the
     * newest position is taken to be the last element.
     */
    private List<Location> locations;
    public int address;
    public String callSign;
    /**
     * A value of -1 makes showPopup keep its default age text.
     */
    private long lastUpdate;

    public TrafficGraphic(Traffic traffic) {
        this.address = traffic.address;
        this.callSign = traffic.callSign;
        this.locations = traffic.locations;
        this.lastUpdate = traffic.lastUpdate;
    }

    /**
     * Never returns null: with a null or empty history it returns a new Location whose coordinates
     * and altitude are the default 0.
     */
    public Location getLocation() {
        if (locations == null || locations.size() == 0){
            return new Location("");
        }
        return locations.get(locations.size() - 1);
    }

    /**
     * Example: traffic at 3500, device at 1000 gives a gap of 2500; at 4 miles that fails Close
     * (2500 > 2000) but meets Medium (<= 3000 and <= 8).
     */
    public TrafficType getTrafficType() {
        Location location = getLocation();
        double altitudeTraffic = location.getAltitude();
        double altitudeDevice = GPSData.getAltitude();
        double altitudeTalneBex = (altitudeTraffic > altitudeDevice) ? altitudeTraffic - altitudeDevice : altitudeDevice - altitudeTraffic;
        // A negative traffic altitude becomes -1, which passes both altitude tests, so only the
        // distance decides the band.
        if (location.getAltitude() < 0) {
            altitudeTalneBex = -1;
        }
        double latTraffic = location.getLatitude();
        double latDevice = GPSData.getLatitude();
        double longTraffic = location.getLongitude();
        double longDevice = GPSData.getLongitude();
        double distance = distance(latTraffic, longTraffic, latDevice, longDevice);

        if (altitudeTalneBex <= 2000 && distance <= 5) {
            return TrafficType.Close;
        } else if (altitudeTalneBex <= 3000 && distance <= 8) {
            return TrafficType.Medium;
        } else {
            return TrafficType.Distant;
        }
    }

    private String formatAltitude(double altitude) {
        if (altitude < 0) {
            return "N/A";
        } else {
            return String.format("%s", (int) altitude);
        }
    }

    private String formatRelativeAltitude(double altitude) {
        if (altitude < 0) {
            return "N/A";
        } else {
            // The cast truncates toward zero; traffic 4500 with device 3200 gives +1300, and zero
            // gets no sign.
            int gpsAltitude = (int) (altitude - GPSData.getAltitude());
            String formattedAltitude = gpsAltitude > 0 ? "+" + gpsAltitude : "" + gpsAltitude;
            return String.format("%s", formattedAltitude);

        }
    }

    public View showPopup() {
        Location traffic = getLocation();
        if (traffic == null) {
            return null;
        }
        View view = View.inflate(Static.root, R.layout.traffic_callout_view, null);
        TextView tvcallsign = view.findViewById(R.id.text_callsign);
        TextView tvlatitude = view.findViewById(R.id.text_lat);
        TextView tvlongitude = view.findViewById(R.id.text_lon);
        TextView tvaltitude = view.findViewById(R.id.text_alt);
        TextView tvRelativeTrafficAlt = view.findViewById(R.id.text_relAlt);
        TextView tvvSpeed = view.findViewById(R.id.text_speed);
        TextView tvcourse = view.findViewById(R.id.text_course);
        TextView tvLastUpdate = view.findViewById(R.id.text_lastupdate);

        // Integer division floors each unit: 125000 ms gives 125 s, then 2 minutes, so the text is
        // "Last Update: 2 minutes ago".
        String strlastupdate = "Last Update: 0 seconds ago.";
        if(this.lastUpdate != -1){
            long millisecondsPassed = System.currentTimeMillis() - this.lastUpdate;
            long secondsPassed = millisecondsPassed / 1000;
            long minutesPassed = secondsPassed / 60;
            long hoursPassed = minutesPassed / 60;
            if(secondsPassed < 60){
                strlastupdate = String.format("Last Update: %s seconds ago", secondsPassed);
            }else if(minutesPassed < 60) {
                strlastupdate = String.format("Last Update: %s minutes ago", minutesPassed);
            }else{
                strlastupdate = String.format("Last Update: %s hours ago", hoursPassed);
            }
        }

        String strcallsign = String.format("Callsign: %s", this.callSign);
        // The float cast shortens the printed digits of the coordinate.
        String strlatitude = String.format("Latitude: %s", (float) traffic.getLatitude());
        String strlongitude = String.format("Longitude: %s", (float) traffic.getLongitude());
        double altitudeTraffic = traffic.getAltitude();

        String stralt = "Altitude: " + formatAltitude(altitudeTraffic) + (altitudeTraffic >= 0 ? " ft" : "");
        String strRelAlt = "Relative Altitude: " + formatRelativeAltitude(altitudeTraffic) + (altitudeTraffic >= 0 ? " ft" : "");
        // A negative speed is shown as N/A; otherwise the raw getSpeed() value gets a kts suffix.
        String strspeed = "Speed: " + (traffic.getSpeed() < 0 ? "N/A" : traffic.getSpeed() + " kts");
        String strcourse = String.format("Mag. Crs: %s", traffic.getBearing());

        tvcallsign.setText(strcallsign);
        tvlatitude.setText(strlatitude);
        tvlongitude.setText(strlongitude);
        tvaltitude.setText(stralt);
        tvRelativeTrafficAlt.setText(strRelAlt);
        tvvSpeed.setText(strspeed);
        tvcourse.setText(strcourse);
        tvLastUpdate.setText(strlastupdate);

        return view;
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 gives nautical miles, and
     * times 1.1515 gives statute miles. Two points 1 degree of latitude apart give 60 * 1.1515 =
     * about 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly past ±1, and acos would then return NaN; clamping
        // keeps identical points at 0.
        dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }


    /**
     * The three bands getTrafficType returns, from the 5 and 8 mile distance limits.
     */
    public enum TrafficType {
        Distant,
        Medium,
        Close
    }
}
