package com.dalnetec.geo;

/**
 * A point either on the plane (x, y) or on the earth (lat, lon in degrees). Both views are kept in
 * step: x is the longitude and y the latitude.
 */
public class DCIGeoPoint {
    public double x;
    public double y;
    public double lat;
    public double lon;

    public static DCIGeoPoint DCIGeoPointMake2D(double x, double y) {
        DCIGeoPoint p = new DCIGeoPoint();
        p.x = x;
        p.y = y;
        p.lon = x;
        p.lat = y;
        return p;
    }

    public static DCIGeoPoint DCIGeoPointMakeEarth(double lat, double lon) {
        DCIGeoPoint p = new DCIGeoPoint();
        p.lat = lat;
        p.lon = lon;
        p.x = lon;
        p.y = lat;
        return p;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
