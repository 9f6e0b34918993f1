// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.geometry.GeometryEngine
package com.esri.arcgisruntime.geometry;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.GeodesicLine;
import net.sf.geographiclib.GeodesicMask;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry operations. Projection is between WGS84 (4326) and spherical Web Mercator (3857);
 * geodesic work is on the WGS84 ellipsoid (GeographicLib); planar relations use JTS.
 */
public final class GeometryEngine {
    private static final double R = 6378137.0;
    private static final double MAX_LAT = 85.0511287798066;
    private static final GeometryFactory JTS = new GeometryFactory();

    private GeometryEngine() {
    }

    // ---- projection ----

    public static Geometry project(Geometry geometry, SpatialReference to) {
        if (geometry == null || to == null) return geometry;
        SpatialReference from = geometry.getSpatialReference();
        if (from == null || from.equals(to)) return geometry;
        // Only WGS84 (4326) and Web Mercator (3857) are handled in this stub, so any other pair
        // throws IllegalArgumentException, whereas ArcGIS Runtime projects between any spatial
        // references it supports.
        if (!isSupported(from) || !isSupported(to)) {
            throw new IllegalArgumentException("Projection from " + from + " to " + to + " is not supported");
        }
        if (geometry instanceof Point) {
            return projectPoint((Point) geometry, to);
        }
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            Point min = projectPoint(new Point(e.getXMin(), e.getYMin(), from), to);
            Point max = projectPoint(new Point(e.getXMax(), e.getYMax(), from), to);
            return new Envelope(min.getX(), min.getY(), max.getX(), max.getY(), to);
        }
        Multipart m = (Multipart) geometry;
        List<List<Point>> parts = new ArrayList<>();
        for (List<Point> part : m.pointLists()) {
            List<Point> out = new ArrayList<>();
            for (Point p : part) out.add(projectPoint(p, to));
            parts.add(out);
        }
        return rebuild(m, parts, to);
    }

    private static boolean isSupported(SpatialReference sr) {
        return sr.getWkid() == 4326 || sr.getWkid() == 3857;
    }

    private static Point projectPoint(Point p, SpatialReference to) {
        if (p.getSpatialReference() == null || p.getSpatialReference().equals(to)) {
            return new Point(p.getX(), p.getY(), to);
        }
        if (to.getWkid() == 3857) {
            double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, p.getY()));
            double x = Math.toRadians(p.getX()) * R;
            double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
            return new Point(x, y, to);
        }
        double lon = Math.toDegrees(p.getX() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2);
        return new Point(lon, lat, to);
    }

    private static Point toWgs84(Point p) {
        return p.getSpatialReference() == null ? p : projectPoint(p, SpatialReferences.getWgs84());
    }

    private static Geometry rebuild(Multipart like, List<List<Point>> parts, SpatialReference sr) {
        return like instanceof Polygon ? new Polygon(parts, sr) : new Polyline(parts, sr);
    }

    // ---- geodesic ----

    /** Geodesic length of a polyline (perimeter of a polygon) in the given unit. */
    public static double lengthGeodetic(Geometry geometry, LinearUnit unit, GeodeticCurveType curveType) {
        if (!(geometry instanceof Multipart)) return 0;
        Multipart m = (Multipart) geometry;
        double meters = 0;
        for (List<Point> part : m.pointLists()) {
            List<Point> pts = closed(part, m instanceof Polygon);
            for (int i = 1; i < pts.size(); i++) {
                Point a = toWgs84(pts.get(i - 1));
                Point b = toWgs84(pts.get(i));
                meters += Geodesic.WGS84.Inverse(a.getY(), a.getX(), b.getY(), b.getX(), GeodesicMask.DISTANCE).s12;
            }
        }
        return unit == null ? meters : unit.fromMeters(meters);
    }

    /**
     * Inserts vertices along each segment's geodesic so that no segment is longer than
     * maxSegmentLength (in the given unit). The result keeps the input's type and spatial reference.
     */
    public static Geometry densifyGeodetic(Geometry geometry, double maxSegmentLength, LinearUnit unit,
                                           GeodeticCurveType curveType) {
        if (!(geometry instanceof Multipart)) return geometry;
        Multipart m = (Multipart) geometry;
        double maxMeters = unit == null ? maxSegmentLength : unit.toMeters(maxSegmentLength);
        SpatialReference sr = m.getSpatialReference();
        List<List<Point>> parts = new ArrayList<>();
        for (List<Point> part : m.pointLists()) {
            List<Point> pts = closed(part, m instanceof Polygon);
            List<Point> out = new ArrayList<>();
            for (int i = 0; i < pts.size(); i++) {
                if (i > 0) {
                    Point a = toWgs84(pts.get(i - 1));
                    Point b = toWgs84(pts.get(i));
                    GeodesicLine line = Geodesic.WGS84.InverseLine(a.getY(), a.getX(), b.getY(), b.getX());
                    int n = maxMeters > 0 ? (int) Math.ceil(line.Distance() / maxMeters) : 1;
                    for (int k = 1; k < n; k++) {
                        GeodesicData d = line.Position(line.Distance() * k / n);
                        out.add(fromWgs84(d.lon2, d.lat2, sr));
                    }
                }
                out.add(pts.get(i));
            }
            if (pts != part) {
                out.remove(out.size() - 1);
            }
            parts.add(out);
        }
        return rebuild(m, parts, sr);
    }

    /** Moves each point the distance along the azimuth (degrees clockwise from north) on the geodesic. */
    public static List<Point> moveGeodetic(List<Point> points, double distance, LinearUnit distanceUnit,
                                           double azimuth, AngularUnit azimuthUnit, GeodeticCurveType curveType) {
        double meters = distanceUnit == null ? distance : distanceUnit.toMeters(distance);
        List<Point> out = new ArrayList<>();
        for (Point p : points) {
            Point g = toWgs84(p);
            // The azimuthUnit argument is never read here: the azimuth is always taken in degrees,
            // unlike ArcGIS Runtime, which converts it from the given angular unit.
            GeodesicData d = Geodesic.WGS84.Direct(g.getY(), g.getX(), azimuth, meters);
            out.add(fromWgs84(d.lon2, d.lat2, p.getSpatialReference()));
        }
        return out;
    }

    private static Point fromWgs84(double lon, double lat, SpatialReference sr) {
        Point p = new Point(lon, lat, SpatialReferences.getWgs84());
        return sr == null ? new Point(lon, lat) : projectPoint(p, sr);
    }

    private static List<Point> closed(List<Point> part, boolean ring) {
        if (!ring || part.size() < 2 || part.get(0).equals(part.get(part.size() - 1))) return part;
        List<Point> l = new ArrayList<>(part);
        l.add(part.get(0));
        return l;
    }

    // ---- planar relations ----

    /** Planar distance in the units of the geometries' spatial reference (0 when they touch). */
    public static double distanceBetween(Geometry geometry1, Geometry geometry2) {
        return toJts(geometry1).distance(toJts(project(geometry2, geometry1.getSpatialReference())));
    }

    public static boolean intersects(Geometry geometry1, Geometry geometry2) {
        return toJts(geometry1).intersects(toJts(project(geometry2, geometry1.getSpatialReference())));
    }

    private static org.locationtech.jts.geom.Geometry toJts(Geometry g) {
        if (g instanceof Point) {
            return JTS.createPoint(new Coordinate(((Point) g).getX(), ((Point) g).getY()));
        }
        if (g instanceof Envelope) {
            Envelope e = (Envelope) g;
            return JTS.toGeometry(new org.locationtech.jts.geom.Envelope(e.getXMin(), e.getXMax(), e.getYMin(), e.getYMax()));
        }
        Multipart m = (Multipart) g;
        List<org.locationtech.jts.geom.Geometry> parts = new ArrayList<>();
        for (List<Point> part : m.pointLists()) {
            List<Point> pts = closed(part, m instanceof Polygon);
            Coordinate[] c = new Coordinate[pts.size()];
            for (int i = 0; i < c.length; i++) c[i] = new Coordinate(pts.get(i).getX(), pts.get(i).getY());
            if (m instanceof Polygon && c.length >= 4) {
                parts.add(JTS.createPolygon(JTS.createLinearRing(c)));
            } else if (c.length >= 2) {
                parts.add(JTS.createLineString(c));
            } else if (c.length == 1) {
                parts.add(JTS.createPoint(c[0]));
            }
        }
        return parts.size() == 1 ? parts.get(0) : JTS.buildGeometry(parts);
    }
}
