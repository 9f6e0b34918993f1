// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.Multipart
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/** Base of polylines and polygons: parts of vertices, all in one spatial reference. */
public abstract class Multipart extends Geometry {
    private final ImmutablePartCollection parts;

    Multipart(List<List<Point>> parts, SpatialReference spatialReference) {
        super(spatialReference);
        List<ImmutablePart> list = new ArrayList<>();
        for (List<Point> p : parts) {
            List<Point> points = new ArrayList<>();
            for (Point pt : p) {
                // a vertex takes the spatial reference of its geometry
                boolean same = java.util.Objects.equals(pt.getSpatialReference(), spatialReference);
                points.add(same ? pt : new Point(pt.getX(), pt.getY(), spatialReference));
            }
            list.add(new ImmutablePart(points, spatialReference));
        }
        this.parts = new ImmutablePartCollection(list, spatialReference);
    }

    static List<List<Point>> single(List<Point> points) {
        List<List<Point>> l = new ArrayList<>();
        l.add(points);
        return l;
    }

    static List<List<Point>> of(PartCollection parts) {
        List<List<Point>> l = new ArrayList<>();
        for (Part p : parts) l.add(p.points());
        return l;
    }

    public ImmutablePartCollection getParts() {
        return parts;
    }

    /** The vertices of every part, as lists (used by the geometry engine). */
    List<List<Point>> pointLists() {
        List<List<Point>> l = new ArrayList<>();
        for (ImmutablePart p : parts) l.add(p.points());
        return l;
    }

    @Override
    public boolean isEmpty() {
        for (ImmutablePart p : parts) if (p.getPointCount() > 0) return false;
        return true;
    }

    @Override
    public Envelope getExtent() {
        double xMin = Double.POSITIVE_INFINITY, yMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
        boolean any = false;
        for (ImmutablePart p : parts) {
            for (Point pt : p.points()) {
                any = true;
                xMin = Math.min(xMin, pt.getX());
                yMin = Math.min(yMin, pt.getY());
                xMax = Math.max(xMax, pt.getX());
                yMax = Math.max(yMax, pt.getY());
            }
        }
        return any ? new Envelope(xMin, yMin, xMax, yMax, getSpatialReference()) : null;
    }
}
