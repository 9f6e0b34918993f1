/*
 * Shows the current position as two HUD lines. It splits LocationUtil.convertDecToDM output at
 * spaces and keeps the first two parts, latitude above longitude.
 */
package com.talnebex.go.hud.Options;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.LocationUtil;

public class LatLong extends BaseOption {

    public LatLong() {
    }

    public static String getLatLong() {
        String altString;
        // Latitude -91 or longitude -181 lies outside valid ranges, and either one gives N/A on
        // both lines.
        if ((GPSData.getLatitude() == -91) || (GPSData.getLongitude() == -181)) {
            altString = "N/A" + System.getProperty("line.separator") + "N/A";
        } else {
            String[] parts = LocationUtil.convertDecToDM(GPSData.getLatitude(), GPSData.getLongitude()).split(" ");
            altString = parts[0] + System.getProperty("line.separator") + parts[1];
        }

        return altString;
    }
}
