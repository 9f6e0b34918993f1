package com.dalnetec.geo;

/** A closed polygon; the last point joins the first. */
public class DCIGeoPolygon {
    public DCIGeoPoint[] points;

    public DCIGeoPolygon(DCIGeoPoint[] points) {
        this.points = points;
    }
}
