/*
 * Formats the current GPSData altitude as a whole-foot HUD label, for example 1234.6 becomes "1235
 * ft".
 */
package com.talnebex.go.hud.Options;

import com.talnebex.go.gps.GPSData;

public class Altitude extends BaseOption {

    public Altitude() {
    }

    public static String getAltitude() {
        double altitude = GPSData.getAltitude();
        String altString = "ALT: N/A";
        try {
            // An altitude equal to Integer.MAX_VALUE shows a fixed ">32745 ft" text; if formatting
            // throws, "ALT: N/A" stays.
            if (altitude == Integer.MAX_VALUE) {
                altString = String.format(locale, ">%s ft", "32745");
            } else {
                altString = String.format(locale, "%.0f ft", altitude);
            }
        } catch (Exception ignored) {
        }
        return altString;
    }
}
