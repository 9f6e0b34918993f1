/*
 * Parses comma-separated GPS position sentences into immutable GpggaSentence values, in either the
 * standard GGA field layout or a shorter X-Plane layout. parse and parseFromXplane split the text
 * on commas and pass the parts to the matching parts-list parser. Each parser reads fields into
 * locals inside a try block. The first bad number or missing index is logged and stops reading,
 * and the object is built in finally so every field read so far is kept. The standard path
 * converts time and coordinates through NmeaUtil, while the X-Plane path stamps the current system
 * time.
 */
package com.dalnetec.gdl39.gps;

import android.text.TextUtils;

import com.dalnetec.util.Log;

import java.util.Arrays;
import java.util.List;

public class GpggaSentence
{
    public static final String TAG = "GpggaSentence";

    public enum FixQuality
    {
        INVALID(0),
        SPS_GPS_FIX(1),
        DGPS_FIX(2),
        PPS_FIX(3),
        REAL_TIME_KINEMATIC(4),
        FLOAT_REAL_TIME_KINEMATIC(5),
        ESTIMATED(6),
        MANUAL_INPUT_MODE(7),
        SIMULATION_MODE(8);

        private final int fixQuality;

        /**
         * Indexed by each constant's numeric code; a length of 9 fits the largest code, 8.
         */
        private static final FixQuality[] intMapping = new FixQuality[9];

        static
        {
            for(FixQuality q : values()){
                intMapping[q.fixQuality] = q;
            }
        }

        private FixQuality(int fixQuality)
        {
            this.fixQuality = fixQuality;
        }

        private static FixQuality forIntKey(int key)
        {
            // Code 0 and any out-of-range key give INVALID; for example 2 gives DGPS_FIX, while 9
            // or -1 give INVALID.
            return (key > 0 && key < intMapping.length) ? intMapping[key] : INVALID;
        }

        private static FixQuality forIntString(String str)
        {
            FixQuality result = null;

            // Null, empty or non-integer text such as "x" ends as INVALID; the text is trimmed
            // first, so " 1" gives SPS_GPS_FIX.
            if (str != null && ! TextUtils.isEmpty(str))
            {
                try
                {
                    result = forIntKey(Integer.valueOf(str.trim()));
                }
                catch (NumberFormatException e)
                {
                    // do nothing
                }
            }

            return (result != null) ? result : INVALID;
        }
    }

    /**
     * Each field is null when the sentence lacked it or reading stopped before reaching it.
     */
    public final Float lat;
    public final Float lon;
    public final FixQuality fixQuality;
    public final Integer numSatellites;
    public final Float horizontalDilutionOfPosition;
    public final Float altitudeAboveSeaLevel;
    public final Long timestamp;

    private GpggaSentence(Long timestamp,
                         Float lat,
                         Float lon,
                         FixQuality fixQuality,
                         Integer numSatellites,
                         Float horizontalDilutionOfPosition,
                         Float altitudeAboveSeaLevel)
    {
        super();
        this.timestamp = timestamp;
        this.lat = lat;
        this.lon = lon;
        this.fixQuality = fixQuality;
        this.numSatellites = numSatellites;
        this.horizontalDilutionOfPosition = horizontalDilutionOfPosition;
        this.altitudeAboveSeaLevel = altitudeAboveSeaLevel;
    }

    public static GpggaSentence parseXplaneSentencePartsList(List<String> sentenceParts)
    {
        GpggaSentence result = null;


        Float lat = null;

        Float lon = null;
        // X-Plane input carries no satellite count or fix quality, so the fixed values 10 and
        // SIMULATION_MODE are always reported.
        Integer numSatellites = 10;
        Float altitudeAboveSeaLevel = null;
        FixQuality fixQuality = FixQuality.SIMULATION_MODE;

        try
        {
            // A list of exactly three parts passes this check, but get(3) then throws an
            // IndexOutOfBoundsException that is caught below, which keeps lon and lat and leaves
            // the altitude null.
            if (sentenceParts != null && sentenceParts.size() > 2) {
                // X-Plane order: longitude, latitude, altitude
                lon = Float.parseFloat(sentenceParts.get(1));
                lat = Float.parseFloat(sentenceParts.get(2));
                altitudeAboveSeaLevel = Float.parseFloat(sentenceParts.get(3));
            }
        }
        catch (NumberFormatException e)
        {
            Log.d(TAG, "Number Format Exception", e);
            // just go with the partial info
        }
        catch (IndexOutOfBoundsException e)
        {
            Log.d(TAG, "IndexOutofBounds", e);
            // just go with the partial info
        }
        finally
        {
            // Because the result is built in finally, it is returned even when parsing stopped
            // partway; horizontal dilution is always null on this path.
            result = new GpggaSentence(
                    System.currentTimeMillis(), lat, lon, fixQuality, numSatellites, null,
                    altitudeAboveSeaLevel);
        }

        return result;
    }

    public static GpggaSentence parseSentencePartsList(List<String> sentenceParts)
    {
        GpggaSentence result = null;

        String time = null;
        String latString = null;
        String latNS = null;
        String lonString = null;
        String lonEW = null;
        FixQuality fixQuality = null;
        Integer numSatellites = null;
        Float horizontalDilutionOfPosition = null;
        Float altitudeAboveSeaLevel = null;

        try
        {
            // A list of eight or fewer parts reads no field at all.
            if (sentenceParts != null && sentenceParts.size() > 7)
            {
                time = sentenceParts.get(1);
                latString = sentenceParts.get(2);
                latNS = sentenceParts.get(3);
                lonString = sentenceParts.get(4);
                lonEW = sentenceParts.get(5);
                // An empty fix-quality field leaves fixQuality null rather than INVALID, and the
                // result carries that null.
                if (! "".equals(sentenceParts.get(6)))
                {
                    fixQuality = FixQuality.forIntString(sentenceParts.get(6));
                }

                // Satellite count, dilution and altitude are read only for a valid fix. With
                // exactly eight parts, get(8) throws, so only the satellite count is kept.
                if (fixQuality != null && fixQuality != FixQuality.INVALID)
                {
                    if (! "".equals(sentenceParts.get(7)))
                    {
                        numSatellites = Integer.parseInt(sentenceParts.get(7));
                    }
                    if (! "".equals(sentenceParts.get(8)))
                    {
                        horizontalDilutionOfPosition = Float.parseFloat(sentenceParts.get(8));
                    }
                    if (! "".equals(sentenceParts.get(9)))
                    {
                        altitudeAboveSeaLevel = Float.parseFloat(sentenceParts.get(9));
                    }
                    // altitude units field, read but not used
                    sentenceParts.get(10);
                }
            }
        }
        catch (NumberFormatException e)
        {
            Log.d(TAG, "Number Format Exception", e);
            // just go with the partial info
        }
        catch (IndexOutOfBoundsException e)
        {
            Log.d(TAG, "IndexOutofBounds", e);
            // just go with the partial info
        }
        finally
        {
            // The coordinates come from the raw text plus its hemisphere letter, so the position
            // survives even if a later field failed to parse.
            result = new GpggaSentence(
                    NmeaUtil.parseTime(time), NmeaUtil.parseNmeaCoordinate(latString, latNS),
                    NmeaUtil.parseNmeaCoordinate(lonString, lonEW), fixQuality, numSatellites,
                    horizontalDilutionOfPosition, altitudeAboveSeaLevel);
        }

        return result;
    }

    public static GpggaSentence parse(String sentence)
    {
        // String.split drops trailing empty strings, so a sentence that ends in empty fields gives
        // fewer parts, and the parser's reads past the end are caught. A null sentence throws here
        // before parsing starts.
        List<String> parts = Arrays.asList(sentence.split(","));

        return parseSentencePartsList(parts);
    }

    public static GpggaSentence parseFromXplane(String sentence)
    {
        // The X-Plane layout expects longitude in part 1, latitude in part 2 and altitude in part
        // 3.
        List<String> parts = Arrays.asList(sentence.split(","));

        return parseXplaneSentencePartsList(parts);
    }

    @Override
    public String toString()
    {
        // Shows only the position and the satellite count; missing values print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("GpggaSentence[");
        sb.append(lat).append(",").append(lon);
        sb.append(", ");
        sb.append("numSatellites=");
        sb.append(numSatellites);
        sb.append("]");
        return sb.toString();
    }
}
