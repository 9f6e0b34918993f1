package com.talnebex.go.hgi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Cell texts of the How-Goes-It table. A missing value is an empty cell.
 */
public class HGIFormatter {

    /** "HH:mm" in the calendar's own time zone. */
    public String formatTime(Calendar time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }

    /** One decimal, e.g. 42.5. */
    public String formatFuel(Double fuel) {
        return fuel == null ? "" : formatFuel(fuel.doubleValue());
    }

    public String formatFuel(double fuel) {
        return String.format(Locale.US, "%.1f", fuel);
    }

    /** Signed: "+3" over plan, "-2" under, "0" on plan. */
    public String formatScore(Integer score) {
        if (score == null) {
            return "";
        }
        return score > 0 ? "+" + score : String.valueOf(score);
    }
}
