/*
 * Turns the GPS true bearing into a magnetic course label by subtracting GPSData's declination.
 * The result is wrapped once into range and left-padded to three digits plus a degree sign.
 */
package com.talnebex.go.hud.Options;

import com.talnebex.go.gps.GPSData;

public class MagCourse {

    public MagCourse() {
    }

    public static String getMagcourse() {
        String course = "N/A";
        try {
            // A bearing of exactly 0.0 keeps "N/A", and any exception does too.
            if (GPSData.getBearing() != 0.0) {

                String formatted;

                // true course - declination
                float decl = GPSData.getDeclination();
                float bearing = GPSData.getBearing() - decl;

                // Only one wrap is applied: bearing 5 with declination 12 gives -7, shown as
                // "353°".
                if (bearing < 0) {
                    formatted = String.format("%.0f°", (bearing + 360));
                } else if (bearing > 360) {
                    formatted = String.format("%.0f°", (bearing - 360));
                } else {
                    formatted = String.format("%.0f°", bearing);
                }

                // The length includes the degree sign, so "7°" (length 2) becomes "007°" and "45°"
                // (length 3) becomes "045°".
                if (formatted.length() == 3) {
                    formatted = "0" + formatted;
                } else if (formatted.length() == 2) {
                    formatted = "00" + formatted;
                }
                course = formatted;
            }
        } catch (Exception ignored) {
        }
        return course;
    }
}
