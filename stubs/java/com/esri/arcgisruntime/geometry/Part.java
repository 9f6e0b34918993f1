// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.Part
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/** A mutable run of vertices (one path of a polyline or ring of a polygon). */
public class Part {
    private final List<Point> points = new ArrayList<>();
    private final SpatialReference spatialReference;

    public Part(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public Part(PointCollection points) {
        this(points.getSpatialReference());
        this.points.addAll(points);
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void addPoint(Point point) {
        points.add(point);
    }

    public void addPoint(int index, Point point) {
        points.add(index, point);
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

    List<Point> points() {
        return points;
    }
}
