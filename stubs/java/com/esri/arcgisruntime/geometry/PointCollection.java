// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.PointCollection
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;

/** An ordered, mutable list of points in one spatial reference. */
public class PointCollection extends ArrayList<Point> {
    private final SpatialReference spatialReference;

    public PointCollection(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public PointCollection(Iterable<Point> points, SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
        for (Point p : points) add(p);
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
