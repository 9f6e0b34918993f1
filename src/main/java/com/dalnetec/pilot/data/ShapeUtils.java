package com.dalnetec.pilot.data;

import com.dalnetec.pilot.data.tfr.GeoPoint;

import java.util.List;

/**
 * Plane hit tests used by the map layers.
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    /**
     * True when (x, y) lies within radius of (centerX, centerY); a point on the circle counts.
     */
    public static boolean IsInsideCircle(float x, float y, float centerX, float centerY, float radius) {
        final float dx = x - centerX;
        final float dy = y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * Even-odd ray cast with longitude as x and latitude as y. The ring may be open or closed.
     */
    public static boolean IsInsidePolygon(GeoPoint point, List<GeoPoint> ring) {
        boolean inside = false;
        final int n = ring.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            final GeoPoint a = ring.get(i);
            final GeoPoint b = ring.get(j);
            if ((a.lat > point.lat) != (b.lat > point.lat)
                    && point.lon < (b.lon - a.lon) * (point.lat - a.lat) / (b.lat - a.lat) + a.lon) {
                inside = !inside;
            }
        }
        return inside;
    }
}
