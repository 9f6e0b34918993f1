// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.Point
package com.esri.arcgisruntime.geometry;

/**
 * Holds only x and y in this stub; ArcGIS Runtime points can also carry z and m values.
 */
public final class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this(x, y, null);
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(x) || Double.isNaN(y);
    }

    @Override
    public Envelope getExtent() {
        return isEmpty() ? null : new Envelope(x, y, x, y, getSpatialReference());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) return false;
        Point p = (Point) o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0
                && java.util.Objects.equals(getSpatialReference(), p.getSpatialReference());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, getSpatialReference());
    }

    @Override
    public String toString() {
        return "Point[x=" + x + ", y=" + y + ", " + getSpatialReference() + "]";
    }
}
