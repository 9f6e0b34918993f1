// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.Polygon
package com.esri.arcgisruntime.geometry;

import java.util.List;

/** A polygon of rings; a ring is closed implicitly (last vertex back to the first). */
public final class Polygon extends Multipart {
    public Polygon(PointCollection points) {
        super(single(points), points.getSpatialReference());
    }

    public Polygon(PointCollection points, SpatialReference spatialReference) {
        super(single(points), spatialReference);
    }

    public Polygon(PartCollection parts) {
        super(of(parts), parts.getSpatialReference());
    }

    Polygon(List<List<Point>> parts, SpatialReference spatialReference) {
        super(parts, spatialReference);
    }
}
