/*
 * Parses an RMC sentence by position. Time, status, coordinates with their hemisphere letters,
 * speed and track are read inside one try, and time and coordinates are converted after it. A bad
 * speed or track therefore still leaves the time, validity and position read before it.
 */
package com.dalnetec.gdl39.gps;

import com.dalnetec.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * One RMC sentence: "$GPRMC,time,status,lat,N/S,lon,E/W,speed (kt),track (deg true),date,...".
 * Fields that could not be read are null.
 */
public class GprmcSentence {
    public static final String TAG = "GprmcSentence";

    public final Long timestamp;
    /** True for status "A" (data valid). */
    public final boolean valid;
    public final Float lat;
    public final Float lon;
    /** Speed over ground in knots. */
    public final Float speed;
    /** Track made good, degrees true. */
    public final Float tackAngle;

    private GprmcSentence(Long timestamp, boolean valid, Float lat, Float lon, Float speed, Float tackAngle) {
        this.timestamp = timestamp;
        this.valid = valid;
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
        this.tackAngle = tackAngle;
    }

    /**
     * A null sentence throws NullPointerException from split.
     */
    public static GprmcSentence parse(String sentence) {
        // Without a limit, split drops trailing empty fields, so "$GPRMC,123519,V,,,,,,," yields
        // only three parts. Reading index 3 then throws IndexOutOfBoundsException, leaving
        // position, speed and track null.
        List<String> parts = Arrays.asList(sentence.split(","));
        String time = null;
        boolean valid = false;
        String latString = null, latNS = null, lonString = null, lonEW = null;
        Float speed = null;
        Float track = null;
        try {
            time = parts.get(1);
            // Any status other than exactly "A", including a missing one, counts as not valid.
            valid = "A".equals(parts.get(2));
            latString = parts.get(3);
            latNS = parts.get(4);
            lonString = parts.get(5);
            lonEW = parts.get(6);
            speed = NmeaUtil.parseFloat(parts.get(7));
            track = NmeaUtil.parseFloat(parts.get(8));
        } catch (NumberFormatException e) {
            Log.d(TAG, "Number Format Exception", e);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, "IndexOutofBounds", e);
        }
        // parseTime puts the time of day on the current UTC date, not on the sentence's own date
        // field.
        return new GprmcSentence(NmeaUtil.parseTime(time), valid,
                NmeaUtil.parseNmeaCoordinate(latString, latNS),
                NmeaUtil.parseNmeaCoordinate(lonString, lonEW), speed, track);
    }
}
