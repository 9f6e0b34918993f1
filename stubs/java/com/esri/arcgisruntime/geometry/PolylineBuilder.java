// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.PolylineBuilder
package com.esri.arcgisruntime.geometry;

public final class PolylineBuilder {
    private final PartCollection parts;

    public PolylineBuilder(SpatialReference spatialReference) {
        parts = new PartCollection(spatialReference);
    }

    public PolylineBuilder(Polyline polyline) {
        parts = new PartCollection(polyline.getSpatialReference());
        for (ImmutablePart p : polyline.getParts()) {
            Part part = new Part(polyline.getSpatialReference());
            for (Point pt : p.points()) part.addPoint(pt);
            parts.add(part);
        }
    }

    public PartCollection getParts() {
        return parts;
    }

    /** Adds the point at the end of the last part (a new part when there is none). */
    public void addPoint(Point point) {
        if (parts.isEmpty()) parts.add(new Part(parts.getSpatialReference()));
        parts.get(parts.size() - 1).addPoint(point);
    }

    public boolean isEmpty() {
        for (Part p : parts) if (p.getPointCount() > 0) return false;
        return true;
    }

    public Polyline toGeometry() {
        return new Polyline(parts);
    }
}
