package com.dalnetec.geo;

/** An axis-aligned rectangle: the origin corner and the size from it. */
public class DCIGeoRectangle {
    public DCIGeoPoint origin;
    public DCIGeoSize size;

    public static DCIGeoRectangle DCIGeoRectangleMake(double x, double y, double width, double height) {
        DCIGeoRectangle r = new DCIGeoRectangle();
        r.origin = DCIGeoPoint.DCIGeoPointMake2D(x, y);
        r.size = new DCIGeoSize(width, height);
        return r;
    }
}
