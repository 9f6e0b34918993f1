/*
 * Converts the GPSData knot speed with Units.knotsToMPH into a whole-number "mph" label;
 * Integer.MIN_VALUE shows "0 mph" and Integer.MAX_VALUE a fixed ">4094 mph" text.
 */
package com.talnebex.go.hud.Options;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.Units;

public class SpeedMPH extends BaseOption {

    public SpeedMPH() {
    }

    public static String getSpeedMPH() {
        double speed = GPSData.getSpeed();
        String speedString = "N/A";
        try {
            // unpopulated speed is shown as 0 mph
            if (speed == Integer.MIN_VALUE) {
                speedString = "0 mph";
            } else if (GPSData.getSpeed() == (float) Integer.MAX_VALUE) {
                speedString = String.format(locale, ">%s mph", "4094");
            } else {
                // The -1 check runs on the knot value before conversion, and exactly -1 keeps
                // "N/A".
                if (speed != -1)
                    // convert speed from kt to mph
                    speedString = String.format(locale, "%.0f mph", Units.knotsToMPH(speed));
            }
        } catch (Exception ignored) {
        }

        return speedString;
    }
}
