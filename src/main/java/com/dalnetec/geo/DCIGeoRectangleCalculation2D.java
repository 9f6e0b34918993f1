package com.dalnetec.geo;

/** Planar rectangle tests. */
public class DCIGeoRectangleCalculation2D {
    /** True when the point lies inside or on the edge of the rectangle (negative sizes allowed). */
    public static boolean DCIGeoRectangleContainsPoint2D(DCIGeoRectangle rect, DCIGeoPoint point) {
        double x1 = rect.origin.x;
        double x2 = rect.origin.x + rect.size.width;
        double y1 = rect.origin.y;
        double y2 = rect.origin.y + rect.size.height;
        return point.x >= Math.min(x1, x2) && point.x <= Math.max(x1, x2)
                && point.y >= Math.min(y1, y2) && point.y <= Math.max(y1, y2);
    }
}
