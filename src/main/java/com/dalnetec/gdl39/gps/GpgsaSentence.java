/*
 * Parses a GSA sentence by splitting on commas and reading fixed positions: field 2 is the fix
 * type and fields 15 to 17 are PDOP, HDOP and VDOP. The first field that fails to parse is logged,
 * and that field and every later one stay null.
 */
package com.dalnetec.gdl39.gps;

import com.dalnetec.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * One GSA sentence: "$GPGSA,mode,fix type,12 satellite ids,PDOP,HDOP,VDOP*cs". Fields that
 * could not be read are null.
 */
public class GpgsaSentence {
    public static final String TAG = "GpgsaSentence";

    /** 1 no fix, 2 2D, 3 3D. */
    public final Integer fixType;
    public final Float positionDilutionOfPrecision;
    public final Float horizontalDilutionOfPrecision;
    public final Float verticalDilutionOfPrecision;

    private GpgsaSentence(Integer fixType, Float pdop, Float hdop, Float vdop) {
        this.fixType = fixType;
        this.positionDilutionOfPrecision = pdop;
        this.horizontalDilutionOfPrecision = hdop;
        this.verticalDilutionOfPrecision = vdop;
    }

    /**
     * A null sentence throws NullPointerException from split.
     */
    public static GpgsaSentence parse(String sentence) {
        // The -1 limit keeps trailing empty fields, so an empty VDOP still yields index 17 and
        // parses to null instead of throwing.
        List<String> parts = Arrays.asList(sentence.split(",", -1));
        Integer fixType = null;
        Float pdop = null, hdop = null, vdop = null;
        try {
            String fix = parts.get(2).trim();
            fixType = fix.isEmpty() ? null : Integer.valueOf(fix);
            pdop = NmeaUtil.parseFloat(parts.get(15));
            hdop = NmeaUtil.parseFloat(parts.get(16));
            // VDOP carries the checksum, which parseFloat strips, so "1.8*35" gives 1.8.
            vdop = NmeaUtil.parseFloat(parts.get(17));
        } catch (NumberFormatException e) {
            Log.d(TAG, "Number Format Exception", e);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, "IndexOutofBounds", e);
        }
        return new GpgsaSentence(fixType, pdop, hdop, vdop);
    }
}
