package com.dalnetec.gdl39.gps;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Field conversions shared by the NMEA sentence parsers.
 */
public final class NmeaUtil {
    private NmeaUtil() {
    }

    /**
     * Converts "ddmm.mmmm" (latitude) or "dddmm.mmmm" (longitude) with its hemisphere letter to
     * signed decimal degrees: "4807.038","N" gives 48.1173; S and W give negative values. Null
     * when the value is missing or not a number.
     */
    public static Float parseNmeaCoordinate(String value, String hemisphere) {
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return null;
        }
        try {
            double raw = Double.parseDouble(value.trim());
            double degrees = Math.floor(raw / 100.0);
            double result = degrees + (raw - degrees * 100.0) / 60.0;
            if (hemisphere != null && ("S".equalsIgnoreCase(hemisphere.trim()) || "W".equalsIgnoreCase(hemisphere.trim()))) {
                result = -result;
            }
            return (float) result;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Converts a UTC time of day "hhmmss" or "hhmmss.sss" to epoch milliseconds on the current
     * UTC date. Null when missing or malformed.
     */
    public static Long parseTime(String time) {
        if (time == null || time.trim().length() < 6) {
            return null;
        }
        String t = time.trim();
        try {
            int hours = Integer.parseInt(t.substring(0, 2));
            int minutes = Integer.parseInt(t.substring(2, 4));
            double seconds = Double.parseDouble(t.substring(4));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, minutes);
            cal.set(Calendar.SECOND, (int) seconds);
            cal.set(Calendar.MILLISECOND, (int) Math.round((seconds - (int) seconds) * 1000.0));
            return cal.getTimeInMillis();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A field with any "*checksum" suffix removed.
     */
    static String stripChecksum(String field) {
        int star = field.indexOf('*');
        return star >= 0 ? field.substring(0, star) : field;
    }

    static Float parseFloat(String field) {
        String f = stripChecksum(field).trim();
        return f.isEmpty() ? null : Float.valueOf(f);
    }
}
