/*
 * Formats the GPS bearing as a true-course label of three digits and a degree sign, with no
 * declination applied. For example, 7.4 becomes "007°".
 */
package com.talnebex.go.hud.Options;

import com.talnebex.go.gps.GPSData;

public class TrueCourse extends BaseOption {

    public TrueCourse() {
    }

    public static String getTruecourse() {
        String course = "N/A";
        try {
            String formatted = "N/A";
            // A bearing of exactly 0 keeps "N/A", and an exception also leaves the default.
            if (GPSData.getBearing() != 0) {
                formatted = String.format(locale, "%.0f°", GPSData.getBearing());
                // pad degrees to three digits
                if (formatted.length() == 3) {
                    formatted = "0" + formatted;
                } else if (formatted.length() == 2) {
                    formatted = "00" + formatted;
                }
            }
            course = formatted;
        } catch (Exception ignored) {
        }
        return course;
    }
}
