// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.ImmutablePart
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;

/** A read-only run of vertices of a polyline or polygon. */
public final class ImmutablePart {
    private final List<Point> points;
    private final SpatialReference spatialReference;

    ImmutablePart(List<Point> points, SpatialReference spatialReference) {
        this.points = Collections.unmodifiableList(points);
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getStartPoint() {
        return points.isEmpty() ? null : points.get(0);
    }

    public Point getEndPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    public Iterable<Point> getPoints() {
        return points;
    }

    List<Point> points() {
        return points;
    }
}
