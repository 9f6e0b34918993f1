// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.Polyline
package com.esri.arcgisruntime.geometry;

import java.util.List;

public final class Polyline extends Multipart {
    public Polyline(PointCollection points) {
        super(single(points), points.getSpatialReference());
    }

    public Polyline(PointCollection points, SpatialReference spatialReference) {
        super(single(points), spatialReference);
    }

    public Polyline(Part part) {
        super(single(part.points()), part.getSpatialReference());
    }

    public Polyline(PartCollection parts) {
        super(of(parts), parts.getSpatialReference());
    }

    Polyline(List<List<Point>> parts, SpatialReference spatialReference) {
        super(parts, spatialReference);
    }
}
