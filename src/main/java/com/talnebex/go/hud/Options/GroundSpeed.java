/*
 * Turns the GPSData speed into a whole-number "kts" label, e.g. 87.6 becomes "88 kts";
 * Integer.MIN_VALUE shows "0 kts" and Integer.MAX_VALUE a fixed ">4094 kts" text.
 */
package com.talnebex.go.hud.Options;

import com.talnebex.go.gps.GPSData;

public class GroundSpeed extends BaseOption {

    public GroundSpeed() {
    }

    public static String getGroundSpeed() {
        double speed = GPSData.getSpeed();
        String speedString = "N/A";
        try {
            // unpopulated speed is shown as 0 kts
            if (speed == Integer.MIN_VALUE) {
                speedString = "0 kts";
            } else if (GPSData.getSpeed() == (float) Integer.MAX_VALUE) {
                speedString = String.format(">%s kts", "4094");
            } else {
                // A speed of exactly -1 keeps the "N/A" default.
                if (speed != -1)
                    speedString = String.format(locale, "%.0f kts", speed);
            }
        } catch (Exception ignored) {
        }

        return speedString;
    }
}
