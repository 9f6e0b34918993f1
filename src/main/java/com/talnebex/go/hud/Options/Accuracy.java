package com.talnebex.go.hud.Options;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talnebex.go.gps.GPSData;

public class Accuracy extends BaseOption {

    public Accuracy() {
    }

    /**
     * Formats the latest GPS accuracy as whole meters, e.g. 12.6 gives "13 m".
     */
    public static String getAccuracyForHud() {
        double accuracy = GPSData.getAccuracy();
        // put into meters
        String result = String.format(locale, "%.0f m", accuracy);
        SpannableString accString = new SpannableString(result);
        accString.setSpan(new ForegroundColorSpan(colorForAccuracy(accuracy)), 0, result.length(), 0);
        return result;
    }

    /**
     * Set color for accuracy of displayed GPS position: red when there is no accuracy value,
     * green when the position is considered usable, otherwise orange.
     *
     * @param accuarcy lateset accuracy update
     * @return color
     */
    private static int colorForAccuracy(double accuarcy) {
        // A zero accuracy is treated as having no value, so it is red before any position checks
        // run.
        if (accuarcy == 0) {
            return Color.parseColor("#AA0000");
        } else if (GPSData.getAccuracy() < 600 && (GPSData.getLatitude() != -91 || GPSData.getLongitude() != -181)) {
            return Color.parseColor("#00A600");
        } else {
            return Color.parseColor("#E68A00");
        }
    }
}
