/*
 * Pairs two point references; the factory stores the given points as they are, without copying
 * them.
 */
package com.dalnetec.geo;

/** A segment from start to end. */
public class DCIGeoLineSegment {
    public DCIGeoPoint start;
    public DCIGeoPoint end;

    public static DCIGeoLineSegment DCIGeoLineSegmentMake(DCIGeoPoint start, DCIGeoPoint end) {
        DCIGeoLineSegment s = new DCIGeoLineSegment();
        s.start = start;
        s.end = end;
        return s;
    }
}
