/*
 * Planar Euclidean distance between x, y pairs: (0,0) to (3,4) gives 5.
 */
package com.dalnetec.geo;

/** Planar point calculations. */
public class DCIGeoPointCalculation2D {
    public static double DCIGeoPointDistanceToPoint2D(DCIGeoPoint a, DCIGeoPoint b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }
}
