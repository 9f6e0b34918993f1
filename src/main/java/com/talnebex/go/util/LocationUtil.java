/*
 * Converts latitude and longitude between signed decimal degrees and several text and numeric
 * degree-minute forms, and does great-circle math on pairs where element 0 is latitude and element
 * 1 is longitude, in degrees. Most converters split the decimal text of a value at its point and
 * turn the fraction into minutes by multiplying it by 60. Hemisphere letters carry the sign in the
 * text forms. coordsToTalneBex writes the fixed 12-character DDMM[NS]/DDDMM[EW] string that
 * convertFromLatLonString reads back by character position. findPoint works on android Location
 * objects, and all methods are static and keep no state.
 */
package com.talnebex.go.util;

import android.location.Location;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class LocationUtil {

    /* Coordinate Conversion
    * --------------------------------------------------------------------------------------------*/
    public static double[] convertCoord(double[] coord) {
        // Needs at least two elements; each is converted on its own, so both signs are dropped.
        return new double[]{convertCoord(coord[0]), convertCoord(coord[1])};
    }

    /**
     * Packs decimal degrees into one number, degrees times 100 plus minutes, using the absolute
     * value. For 10.125 the text splits into "10" and ".125", 0.125*60 = 7.5 is padded to "07.5",
     * and "1007.5" parses to 1007.5.
     */
    public static double convertCoord(double coord) {
        String value = Double.toString(Math.abs(coord));

        // Gives the substring calls below a point to find when the text has none.
        if (!value.contains("."))
            value += ".0";

        String beforePoint = value.substring(0, value.indexOf("."));
        String afterPoint = value.substring(value.indexOf("."));
        double computed = Double.parseDouble(afterPoint) * 60;
        String s = (computed < 10 ? "0" : "") + Double.toString(computed);

        value = beforePoint + s;
        return Double.parseDouble(value);
    }

    /**
     * Builds a degrees and decimal-minutes label with two-digit latitude degrees, three-digit
     * longitude degrees and minutes to one decimal; 45.5, -122.25 gives "N45°30.0' W122°15.0'".
     */
    public static String convertDecToDM(double lat, double lon) {
        DecimalFormat whole = new DecimalFormat("00.#");
        DecimalFormat dec = new DecimalFormat("00.0");
        String dirLat = "";
        String dirLon = "";

        // Zero counts as north here, and zero longitude below counts as east.
        if (lat >= 0)
            dirLat = "N";
        else if (lat <= 0)
            dirLat = "S";
        lat = Math.abs(lat);

        String value = Double.toString(lat);

        if (!value.contains("."))
            value += ".0";

        String beforePoint = value.substring(0, value.indexOf("."));
        String afterPoint = value.substring(value.indexOf("."));
        // The fraction of a degree times 60 gives minutes, so ".5" becomes 30.0.
        double computed = Double.parseDouble(afterPoint) * 60;
        String s = Double.toString(computed);

        String latCoord = dirLat + "" + whole.format(Double.parseDouble(beforePoint));
        latCoord += "°" + dec.format(Double.parseDouble(s));
        latCoord += "'";

        if (lon >= 0)
            dirLon = "E";
        else if (lon <= 0)
            dirLon = "W";
        lon = Math.abs(lon);

        value = Double.toString(lon);

        if (!value.contains("."))
            value += ".0";

        beforePoint = value.substring(0, value.indexOf("."));
        afterPoint = value.substring(value.indexOf("."));
        computed = Double.parseDouble(afterPoint) * 60;
        s = Double.toString(computed);


        // Longitude degrees get three-digit padding, so 7 becomes "007".
        String lonCoord = dirLon + "" + (new DecimalFormat("000.#")).format(Double.parseDouble(beforePoint));
        lonCoord += "°" + dec.format(Double.parseDouble(s));
        lonCoord += "'";

        return latCoord + " " + lonCoord;
    }

    /**
     * Truncates toward zero for degrees and minutes and keeps the remainder as seconds. 45.5 gives
     * "N  45° 30' 00.000''", with two spaces because the "N " argument is followed by the
     * pattern's own space.
     */
    public static String convertLatToDMS(double coord) {
        int deg = (int) coord;
        boolean neg = false;

        if (coord < 0) {
            neg = true;
        }

        // Working on the absolute value keeps minutes and seconds positive; the sign survives only
        // as the N or S letter.
        if (neg) {
            deg = Math.abs(deg);
            coord = Math.abs(coord);
        }

        double minutes = (coord - deg) * 60;
        int min = (int) minutes;

        double seconds = (minutes - min) * 60;

        if (neg) {
            return String.format("%s %02d%s %02d%s %06.3f%s", "S ", deg, "\u00B0", min, "'", seconds, "''");
        } else
            return String.format("%s %02d%s %02d%s %06.3f%s", "N ", deg, "\u00B0", min, "'", seconds, "''");
    }

    /**
     * Same steps as convertLatToDMS, but with three-digit degrees and one space after the letter;
     * -122.25 gives "W 122° 15' 00.000''".
     */
    public static String convertLonToDMS(double coord) {
        int deg = (int) coord;
        boolean neg = false;

        if (coord < 0) {
            neg = true;
        }

        if (neg) {
            deg = Math.abs(deg);
            coord = Math.abs(coord);
        }

        double minutes = (coord - deg) * 60;
        int min = (int) minutes;

        double seconds = (minutes - min) * 60;

        if (neg) {
            return String.format("%s %03d%s %02d%s %06.3f%s", "W", deg, "\u00B0", min, "'", seconds, "''");
        } else
            return String.format("%s %03d%s %02d%s %06.3f%s", "E", deg, "\u00B0", min, "'", seconds, "''");
    }

    /**
     * Reads fixed-position digits, 2 degree plus 2 minute digits for latitude or 3 plus 2 for
     * longitude, and returns signed decimal degrees as text. "4530N" gives 45 + 30/60 = "45.5",
     * and "12215W" gives "-122.25".
     */
    public static String convertDMStoTalneBex(String coord, boolean lon) {
        int end = 2;
        if (lon)
            end = 3;

        int start = 2;
        if (lon)
            start = 3;

        float deg1 = Float.parseFloat(coord.substring(0, end));
        float min1 = Float.parseFloat(coord.substring(start, start + 2));

        float sec1 = -1;
        // A seconds value is read only when the string is longer than 5 characters for latitude or
        // 6 for longitude, and then it is the single character at index 4 or 5. Otherwise the -1
        // marker leaves seconds at 0.
        if (lon && coord.length() > 6)
            sec1 = Float.parseFloat(coord.substring(5, 6));
        else if (!lon && coord.length() > 5)
            sec1 = Float.parseFloat(coord.substring(4, 5));

        sec1 = sec1 != -1 ? sec1 / 3600 : 0;

        Double d1 = deg1 + (min1 / 60.0) + (sec1);

        // The last character is the hemisphere; S or W in either case negates the result, and any
        // other character leaves it positive.
        String s = coord.substring(coord.length() - 1, coord.length());

        if (s.equalsIgnoreCase("s") || s.equalsIgnoreCase("w"))
            d1 *= -1;

        return String.valueOf(d1);
    }

    /**
     * Like convertDMStoTalneBex, but the minutes are everything between the degree digits and the
     * final letter, so a decimal part is allowed. "4530.5N" gives 45 + 30.5/60, about 45.5083, and
     * "12215.0W" gives "-122.25".
     */
    public static String convertDMTenthStringToTalneBex(String coord, boolean lon) {
        int end = 2;
        if (lon)
            end = 3;

        int start = 3;
        if (!lon)
            start = 2;

        float deg1 = Float.parseFloat(coord.substring(0, end));
        float min1 = Float.parseFloat(coord.substring(start, coord.length() - 1));

        Double d1 = deg1 + (min1 / 60.0);

        String s = coord.substring(coord.length() - 1, coord.length());

        if (s.equalsIgnoreCase("s") || s.equalsIgnoreCase("w"))
            d1 *= -1;

        return String.valueOf(d1);
    }

    /**
     * Turns a hemisphere letter followed by DDMM.m or DDDMM.m digits into a degrees and
     * decimal-minutes label.
     */
    public static String convertCoordFromTalneBex(String coord) {
        String hemi = coord.substring(0, 1);

        String deg;
        String min;

        double d1 = Float.parseFloat(coord.substring(1));

        // Parsing drops leading zeros, so the size of the number decides how many leading digits
        // are degrees. "W12215.5" gives "122" and "15.5", "N4530.0" gives "45" and "30.0", and
        // "N0530.0" parses to 530.0, giving "5" and "30.0", which prints as "N05°30.0'".
        if (d1 > 9999.9) {
            deg = Float.toString(Float.parseFloat(coord.substring(1))).substring(0, 3);
            min = Float.toString(Float.parseFloat(coord.substring(1))).substring(3);
        } else if (d1 > 999.9) {
            deg = Float.toString(Float.parseFloat(coord.substring(1))).substring(0, 2);
            min = Float.toString(Float.parseFloat(coord.substring(1))).substring(2);
        } else {
            deg = Float.toString(Float.parseFloat(coord.substring(1))).substring(0, 1);
            min = Float.toString(Float.parseFloat(coord.substring(1))).substring(1);
        }

        float d = Float.parseFloat(deg);
        float m = Float.parseFloat(min);

        // E and W get three-digit degree padding, and any other letter gets two digits.
        if (hemi.equalsIgnoreCase("W") || hemi.equalsIgnoreCase("E")) {
            DecimalFormat d2 = new DecimalFormat("000.#");
            DecimalFormat m2 = new DecimalFormat("00.0");
            return hemi + d2.format(d) + "°" + m2.format(m) + "'";
        } else {
            DecimalFormat d2 = new DecimalFormat("00.#");
            DecimalFormat m2 = new DecimalFormat("00.0");
            return hemi + d2.format(d) + "°" + m2.format(m) + "'";
        }
    }

    /**
     * Reads the layout coordsToTalneBex writes, DDMM, N or S, one separator character, DDDMM, then
     * E or W, as in "4530N/12215W". It returns {lat, lon} in decimal degrees.
     */
    public static double[] convertFromLatLonString(String coord) {
        double latDeg = Double.parseDouble(coord.substring(0, 4));
        double lonDeg = Double.parseDouble(coord.substring(6, 11));

        if (coord.charAt(4) == 'S')
            latDeg = latDeg * -1;

        if (coord.charAt(11) == 'W')
            lonDeg = lonDeg * -1;

        // Scaling by 0.01 moves the minute digits behind the point, so 4530 becomes about 45.3.
        // Any extra digits the double carries are cut to two below.
        latDeg = latDeg * 0.01;
        lonDeg = lonDeg * 0.01;

        String[] latDecArray = Double.toString(latDeg).split("[.]");
        String[] lonDecArray = Double.toString(lonDeg).split("[.]");

        if (latDecArray[1].length() > 2)
            latDecArray[1] = latDecArray[1].substring(0, 2);

        if (lonDecArray[1].length() > 2)
            lonDecArray[1] = lonDecArray[1].substring(0, 2);

        // A single digit, such as "3" from 45.3, means 30 minutes, so a zero is appended.
        if (latDecArray[1].length() == 1)
            latDecArray[1] += 0;

        if (lonDecArray[1].length() == 1)
            lonDecArray[1] += 0;

        double latDec = Double.parseDouble(latDecArray[1]); // Gets .XX
        double lonDec = Double.parseDouble(lonDecArray[1]); // Gets .XX

        // Minutes become a fraction of a degree, so 30 becomes 0.5 and the result is 45.5, while
        // 15 for the longitude gives -122.25.
        latDec = latDec / 60;
        lonDec = lonDec / 60;

        // Keep the whole degrees, replace only the fractional part
        latDecArray[1] = Double.toString(latDec).split("[.]")[1];
        lonDecArray[1] = Double.toString(lonDec).split("[.]")[1];

        // The whole-degree text keeps its minus sign, so southern and western values stay
        // negative.
        String newLat = latDecArray[0] + "." + latDecArray[1];
        String newLon = lonDecArray[0] + "." + lonDecArray[1];

        return new double[]{Double.parseDouble(newLat), Double.parseDouble(newLon)};
    }

    /**
     * Formats a degrees and decimal-minutes label with two-digit latitude and three-digit
     * longitude degrees; 45.5, -122.25 gives "N45°30.0' W122°15.0'".
     */
    public static String convertCoordsForAirport(double lat, double lon) {
        // Unlike the other formatters, exactly 0 is labelled S here and W for longitude.
        String latDir = lat > 0 ? "N" : "S";
        String lonDir = lon > 0 ? "E" : "W";

        String rawLat = String.valueOf(lat);
        String rawLon = String.valueOf(lon);

        // Subtracting the whole degrees taken from the text leaves the signed fraction; its
        // absolute value times 60, in float, becomes the minutes.
        float latMin = (float) (lat - Float.parseFloat(rawLat.split("[.]")[0]));
        float lonMin = (float) (lon - Float.parseFloat(rawLon.split("[.]")[0]));

        float latDegChar = Float.parseFloat(rawLat.split("[.]")[0]);
        float lonDegChar = Float.parseFloat(rawLon.split("[.]")[0]);

        latDegChar = Math.abs(latDegChar);
        lonDegChar = Math.abs(lonDegChar);

        // %S prints the direction upper-cased, and %04.1f pads minutes such as 7.5 to "07.5".
        String latCoord = String.format("%S%02.0f\u00B0%04.1f'", latDir, latDegChar, Math.abs(latMin) * 60.0F);
        String lonCoord = String.format("%S%03.0f\u00B0%04.1f'", lonDir, lonDegChar, Math.abs(lonMin) * 60.0F);

        return latCoord + " " + lonCoord;
    }

    /**
     * Produces the 12-character DDMMN/DDDMME string that convertFromLatLonString reads, with
     * minutes truncated to whole numbers.
     */
    public static String coordsToTalneBex(double lat, double lon) {
        String latDir = lat >= 0 ? "N/" : "S/";
        String lonDir = lon >= 0 ? "E" : "W";

        int degLat = Integer.parseInt(Double.toString(lat).split("[\\.]")[0]);
        // The fraction digits go through BigDecimal so that multiplying by 60 is exact. For 45.5,
        // "0.5" times 60 gives minutes 30 and "4530N/"; for -122.25, "0.25" gives 15 and "12215W".
        BigDecimal bigIntLat = new BigDecimal("0." + Double.toString(lat).split("[\\.]")[1]);
        degLat = Math.abs(degLat);
        int minLat = Integer.parseInt(bigIntLat.abs().multiply(new BigDecimal(60)).toPlainString().split("[\\.]")[0]);

        String latTalneBex = degLat < 10 ? "0"+degLat: Integer.toString(degLat);
        latTalneBex += minLat < 10 ? "0"+minLat: Integer.toString(minLat);
        latTalneBex = latTalneBex + latDir;

        int degLon = Integer.parseInt(Double.toString(lon).split("[\\.]")[0]);
        BigDecimal bigIntLon = new BigDecimal("0." + Double.toString(lon).split("[\\.]")[1]);
        degLon = Math.abs(degLon);
        int minLon = Integer.parseInt(bigIntLon.abs().multiply(new BigDecimal(60)).toPlainString().split("[\\.]")[0]);

        // Longitude degrees are padded to three digits, so 7 becomes "007".
        String lonTalneBex = degLon < 10 ? "00"+degLon: (degLon < 100 ? "0"+Integer.toString(degLon) : Integer.toString(degLon));
        lonTalneBex += minLon < 10 ? "0"+minLon: Integer.toString(minLon);
        lonTalneBex = lonTalneBex + lonDir;

        return latTalneBex + lonTalneBex;
    }

    /* Location Calculation
    * --------------------------------------------------------------------------------------------*/
    public static double calcBearingOut(double[] loc1, double[] loc2) {
        // Computes the initial great-circle bearing from loc1 toward loc2, in degrees clockwise
        // from north, after turning both points into radians.
        double lat1 = loc1[0] * Math.PI / 180;
        double lon1 = loc1[1] * Math.PI / 180;

        double lat2 = loc2[0] * Math.PI / 180;
        double lon2 = loc2[1] * Math.PI / 180;

        double deltaLon = lon2 - lon1;
        double y = Math.sin(deltaLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLon);
        // atan2 returns -π..π, and adding 2π then taking the remainder maps it into 0 up to 2π.
        // From (0,0) to (0,1), y = sin 1° and x = 0, so the bearing is 90.
        double bearing = (Math.atan2(y, x) + 2 * Math.PI) % (2 * Math.PI);
        bearing = bearing * 180 / Math.PI;

        return bearing;
    }

    public static double calcBearingIn(double[] loc1, double[] loc2) {
        // The reverse of the outbound initial bearing, kept below 360: 90 becomes 270 and 270
        // becomes 90.
        return (calcBearingOut(loc1, loc2) + 180) % 360;
    }

    /**
     * Uses the haversine distance on a sphere of radius 6371, then scales it by a fixed factor.
     * One degree of latitude along a meridian gives R*c of about 111.19 and a returned value of
     * about 60.04.
     */
    public static double calcGCDistanceBetween(double[] loc1, double[] loc2) {
        double R = 6371; // Radius of the earth
        double dLat = (loc2[0] - loc1[0]) * (Math.PI / 180);
        double dLon = (loc2[1] - loc1[1]) * (Math.PI / 180);
        double lat = loc1[0] * (Math.PI / 180);
        double l2 = loc2[0] * (Math.PI / 180);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat) * Math.cos(l2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = (R * c) * 0.5399568034557235;
        return d;
    }

    /**
     * Finds the point reached from originPoint after moving distance metres along an initial
     * azimuth given in degrees. From (0,0) at azimuth 90 for about 111195 m, distance/R is 1° in
     * radians, so the result is latitude 0, longitude 1.
     */
    public static Location findPoint(Location originPoint, double azimuth, double distance) {
        double R = 6371000; // Radius of the earth in m
        double brng = Math.toRadians(azimuth);
        double lat1 = Math.toRadians(originPoint.getLatitude());
        double lon1 = Math.toRadians(originPoint.getLongitude());

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance / R) +
                Math.cos(lat1) * Math.sin(distance / R) * Math.cos(brng));

        double lon2 = lon1 + Math.atan2(Math.sin(brng) * Math.sin(distance / R) * Math.cos(lat1),
                Math.cos(distance / R) - Math.sin(lat1) *
                        Math.sin(lat2));

        // The result is a new Location with an empty provider name and only latitude and longitude
        // set.
        Location destLocation = new Location("");
        destLocation.setLatitude(Math.toDegrees(lat2));
        destLocation.setLongitude(Math.toDegrees(lon2));
        return destLocation;
    }
}
