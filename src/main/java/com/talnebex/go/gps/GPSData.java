/*
 * Holds the app's latest position fix in static fields and turns raw fixes into display units.
 * setLocationParams copies an Android Location in, converting speed to knots and altitude and
 * accuracy to feet, and derives magnetic declination. Altitude is kept unconverted for ADS-B
 * providers and during breadcrumb playback, and speed while Dynon UDP is connected.
 * setDynonLocation wraps Dynon protobuf data in a Location and sends it through GPSReceiver, so it
 * takes the same path as broadcast fixes. significantMove keeps an anchor point that throttles
 * updates, and the breadcrumb list collects recorded points; the rest are geometry helpers over
 * [latitude, longitude] arrays.
 */
package com.talnebex.go.gps;

import android.hardware.GeomagneticField;
import android.location.Location;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.dynon.DynonManager;
import com.talnebex.go.dynon.Oanp;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.util.Units;

import java.util.ArrayList;

public class GPSData {

    /**
     * Stays null until setBreadcrumbs, resetBreadcrumbs or addBreadcrumb runs, so getBreadcrumbs
     * can return null.
     */
    private static ArrayList<BreadcrumbObject> breadcrumb_points;

    /**
     * Anchor for significantMove; it moves only when a fix clears the accuracy threshold.
     */
    private static Location lastPoint;

    private static long timestamp = System.currentTimeMillis();
    /**
     * Latitude -91 and longitude -181 lie outside valid ranges and mark "no fix"; hasValidGPS
     * tests for exactly these values.
     */
    private static double latitude = -91.0;
    private static double longitude = -181.0;
    private static double altitude = 0.0f;
    /**
     * Bearing 360 and speed -1 are the no-fix defaults; a live fix never stores a negative speed
     * because setLocationParams clamps it to 0.
     */
    private static float bearing = 360.0f;
    private static float speed = -1.0f;
    private static float accuracy = 0.0f;
    private static float declination = 0.0f;
    private static long gps_time = 1;
    private static Location location;

    public static void setLocationParams(Location location) {

        // A null location resets every reading to its no-fix default and stamps the current time,
        // but leaves the stored Location, anchor and breadcrumbs untouched.
        if (location == null) {
            latitude = -91;
            longitude = -181;
            altitude = 0.0f;
            bearing = 360f;
            speed = -1;
            accuracy = 0;
            declination = 0;
            gps_time = 1;
            timestamp = System.currentTimeMillis();
            return;
        }

        // The provider name is matched case-insensitively, so "ADSB" and "adsb" both count.
        boolean adsb = location.getProvider().toLowerCase().contains("adsb");
        GPSData.location = location;
        gps_time = location.getTime();
        timestamp = location.getTime();
        // Position is copied as-is. On the next lines a bearing of exactly 0 keeps the previous
        // bearing, and a negative speed becomes 0. Any other speed goes through Units.mpsToKnots
        // unless Dynon UDP is connected, when it is stored unchanged; setDynonLocation fills speed
        // from a knots field.
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        //bearing
        if (location.getBearing() != 0.0f) bearing = location.getBearing();

        //speed
        if (location.getSpeed() < 0) speed = 0.0f;
        else speed = (DynonManager.getInstance().isUDPConnected) ? location.getSpeed() : Units.mpsToKnots(location.getSpeed());

        //declination
        if (latitude == -91 || longitude == -181) declination = 0;
        else {
            // Declination is computed only when the coordinates are not the no-fix markers, and
            // the field model is evaluated at the current time.
            GeomagneticField field = new GeomagneticField((float) latitude, (float) longitude, (float) altitude, System.currentTimeMillis());
            declination = field.getDeclination();
        }

        if (altitude != 2147483647) {
            if (adsb) altitude = location.getAltitude();
            else {
                try {
                    // During breadcrumb playback altitude is stored unconverted. If the preference
                    // lookup throws NullPointerException, for example while Static.root is null,
                    // the converted value is used instead.
                    if(Static.root.getter.getBoolean(Source.Pref.BC_PLAYBACK_RUNNING, false))
                        altitude = location.getAltitude();
                    else altitude = Units.metersToFeet(location.getAltitude());
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                    altitude = Units.metersToFeet(location.getAltitude());
                }
            }
        } else altitude = 0;

        // Accuracy goes through Units.metersToFeet whatever the provider.
        accuracy = Units.metersToFeet(location.getAccuracy());

    }

    /**
     * Carries over only position, altitude, track, speed and time; without hasGndSpdKts both track
     * and speed become 0.
     */
    public static void setDynonLocation(Oanp.PB_Data_GPS gps) {

        if (gps == null) return;

        long timestamp = gps.getTimestamp();

        double latitude = gps.getGeo().getLat();
        double longitude = gps.getGeo().getLon();
        float bearing = (gps.hasGndSpdKts()) ? gps.getGndTrkDegt() : 0f;
        float speed = (gps.hasGndSpdKts()) ? gps.getGndSpdKts() : 0f;
        // Altitude comes from getAltM, and the provider name below contains no "adsb", so
        // setLocationParams converts it like a phone fix unless playback is running.
        float altitude = gps.getAltM();
        gps.getMagVarDeg();

        Location location = new Location("Dynon Location");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(timestamp);

        // Routed through GPSReceiver so Dynon data gets the same significant-move filter,
        // breadcrumb recording and view refresh as broadcast fixes.
        GPSReceiver.manualUpdate(location);

    }

    public static Location getLocationParams() {
        // Lazily creates an empty Location so callers never get null, though its coordinates read
        // 0,0 until a real fix is stored.
        if(location == null) location = new Location("");
        return location;
    }

    public static void setTimestamp(long timestamp) {
        GPSData.timestamp = timestamp;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setLatitude(double latitude) {
        GPSData.latitude = latitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLongitude(double longitude) {
        GPSData.longitude = longitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setAltitude(double altitude) {
        GPSData.altitude = altitude;
    }

    public static double getAltitude() {
        return altitude;
    }

    public static void setBearing(float bearing) {
        GPSData.bearing = bearing;
    }

    public static float getBearing() {
        return bearing;
    }

    public static void setSpeed(float speed) {
        GPSData.speed = speed;
    }

    public static float getSpeed() {
        return speed;
    }

    public static void setAccuracy(float accuracy) {
        GPSData.accuracy = accuracy;
    }

    public static float getAccuracy() {
        return accuracy;
    }

    public static void setDeclination(float declination) {
        GPSData.declination = declination;
    }

    public static float getDeclination() {
        return declination;
    }

    public static void setGPSTime(long time) {
        gps_time = time;
    }

    public static long getGPSTime() {
        return gps_time;
    }

    public static void resetBreadcrumbs() {
        // With no fix yet, the single starting breadcrumb is an empty Location at 0,0.
        if (location == null) location = new Location("init");
        ArrayList<BreadcrumbObject> points = new ArrayList<>();
        points.add(new BreadcrumbObject(location));
        setBreadcrumbs(points);

        if (Root.currentfragment[1] instanceof MapLayout) {
            MapLayout mapLayout = (MapLayout) Root.currentfragment[1];
        }
    }

    public static void setBreadcrumbs(ArrayList<BreadcrumbObject> points) {
        breadcrumb_points = points;
    }

    public static ArrayList<BreadcrumbObject> getBreadcrumbs() {
        return breadcrumb_points;
    }

    public static void addBreadcrumb(BreadcrumbObject object) {
        // Creates the list lazily so that adding works before any reset.
        if (breadcrumb_points == null) breadcrumb_points = new ArrayList<>();
        breadcrumb_points.add(object);
    }

    /**
     * Planar distance in raw degree units between two [lat, lon] pairs, e.g. {0,0} to {3,4} gives
     * 5; it does not account for longitude spacing shrinking with latitude.
     */
    public static double calculateLengthOfLinesBetweenStartPointandEndPoint(double[] start, double[] end) {
        return Math.sqrt(Math.pow((end[1] - start[1]), 2) + Math.pow((end[0] - start[0]), 2));
    }

    /**
     * Returns the perpendicular distance, in degree units, from point to the segment start–end, or
     * Float.MAX_VALUE when the foot of the perpendicular falls outside the segment; a null point
     * gives 0.
     */
    public static double distanceFromStartPointandEndPoint(Location point,
                                                    double[] start, double[] end) {
        if(point == null) return 0;
            double[] myPoint = new double[]{point.getLatitude(), point.getLongitude()};
        double startToEnd = calculateLengthOfLinesBetweenStartPointandEndPoint(start, end);
        double startToCurrent = calculateLengthOfLinesBetweenStartPointandEndPoint(start, myPoint);
        double endToCurrent = calculateLengthOfLinesBetweenStartPointandEndPoint(end, myPoint);

        //Heron's Formula for calculating the area of a triangle whose 3 side lengths are given
        double s = (startToEnd + startToCurrent + endToCurrent) / 2;
        // Worked case: start {0,0}, end {0,4} and a point at lat 3, lon 2 give sides 4, √13 and
        // √13 with s ≈ 5.606. The area is 6, so distance = 2·6/4 = 3, the point's offset in
        // latitude from the line.
        double A = Math.sqrt((s * (s - startToEnd) * (s - startToCurrent) * (s - endToCurrent)));
        double distance = 2 * (A) / startToEnd;

        //both base angles acute means the perpendicular falls within the segment
        double startToCurrentbase = Math.toDegrees(Math.acos((Math.pow(endToCurrent, 2) + Math.pow(startToEnd, 2) - Math.pow(startToCurrent, 2)) / (2 * endToCurrent * startToEnd)));
        // The law of cosines gives the angle at each end of the base; an angle of 90 or more means
        // the point lies beyond that end.
        double endToCurrentBase = Math.toDegrees(Math.acos((Math.pow(startToCurrent, 2) + Math.pow(startToEnd, 2) - Math.pow(endToCurrent, 2)) / (2 * startToCurrent * startToEnd)));

        // A point on the line through the segment has distance 0, which is returned even when it
        // sits beyond an end.
        if (startToCurrentbase < 90 && endToCurrentBase < 90) return distance;
        else if (distance == 0.0) return distance;
        else return Float.MAX_VALUE;
    }

    /**
     * Great-circle distance in nautical miles by the spherical law of cosines; for {0,0} to {0,1}
     * the angle is 0.017453 rad, times 6378.1 gives 111.32, and times 0.539957 gives about 60.1.
     */
    public static double calculateDistanceBetweenTwoPoints(double[] startPoint, double[] endPoint) {
        double dist;
        double lon1 = startPoint[1];
        double lon2 = endPoint[1];
        double lat1 = startPoint[0];
        double lat2 = endPoint[0];

        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);

        // Math.min caps the cosine at 1, so rounding error on identical points cannot push acos to
        // NaN.
        dist = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math
                .cos(lon2 - lon1))) * 6378.1;

        dist = dist * 0.539957;   // Nautical miles

        return dist;
    }


    /**
     * The first call seeds the anchor and returns true. Afterwards a move counts only when its
     * distance in metres from the anchor is at least the new fix's reported accuracy. With 10 m
     * accuracy an 8 m step returns false and the anchor stays put, so small steps add up until one
     * fix is 10 m away. synchronized keeps the read, compare and update of lastPoint together
     * across callers.
     */
    public synchronized static boolean significantMove(Location newLocation) {
        boolean sigMove = false;
        if(lastPoint == null) {
            lastPoint = new Location("LP");
            lastPoint.setLatitude(newLocation.getLatitude());
            lastPoint.setLongitude(newLocation.getLongitude());
            return true;
        }
        float distance = lastPoint.distanceTo(newLocation);
        sigMove = distance >= newLocation.getAccuracy();
        if(sigMove) {
            lastPoint.setLatitude(newLocation.getLatitude());
            lastPoint.setLongitude(newLocation.getLongitude());
        }
        return sigMove;
    }

    /**
     * True once any fix other than the markers is stored; a null location in setLocationParams
     * makes it false again.
     */
    public static boolean hasValidGPS() {
        return (latitude != -91 && longitude != -181);
    }

    public static void setLastPoint(Location lastPoint) {
        GPSData.lastPoint = lastPoint;
    }

    public static Location getLastPoint() {
        return lastPoint;
    }

}
