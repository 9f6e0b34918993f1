package com.dalnetec.dataprovider.spatial.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A latitude/longitude in degrees with great-circle calculations on a sphere of 6371 km
 * (distances in nautical miles, directions in degrees true). Containment tests treat the
 * coordinates as plane points (x = lon, y = lat).
 */
public class SimpleLatLonKey {
    /** Mean earth radius in nautical miles. */
    public static final double EARTH_RADIUS_NM = 6371.0 / 1.852;

    /** Cross-track (always positive) and along-track distances of a point from a line, in NM. */
    public static class CrossAndAlongTrackDistance {
        public final double crossTrackDistance;
        public final double alongTrackDistance;

        public CrossAndAlongTrackDistance(double crossTrackDistance, double alongTrackDistance) {
            this.crossTrackDistance = crossTrackDistance;
            this.alongTrackDistance = alongTrackDistance;
        }
    }

    private final double lat;
    private double lon;

    protected SimpleLatLonKey(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public static SimpleLatLonKey Create(double lat, double lon) {
        return new SimpleLatLonKey(lat, lon);
    }

    public static SimpleLatLonKey Create(float lat, float lon) {
        return new SimpleLatLonKey(lat, lon);
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /** Angular distance in radians. */
    private double angleTo(SimpleLatLonKey other) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(other.lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.lon - lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1.0, Math.max(0.0, h))));
    }

    /** Great-circle distance in degrees of arc. */
    public double distanceDegreesToPoint(SimpleLatLonKey other) {
        return Math.toDegrees(angleTo(other));
    }

    public double distanceNmToPoint(SimpleLatLonKey other) {
        return angleTo(other) * EARTH_RADIUS_NM;
    }

    /** Initial great-circle course to the other point, in [0, 360). */
    public double directionToPoint(SimpleLatLonKey other) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(other.lat);
        double dLon = Math.toRadians(other.lon - lon);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return deg < 0 ? deg + 360 : deg;
    }

    /** The point reached going the distance (NM) along the great circle of the initial heading. */
    public SimpleLatLonKey radialEndPointAlongHeading(double headingDeg, double distanceNm) {
        double d = distanceNm / EARTH_RADIUS_NM;
        double brng = Math.toRadians(headingDeg);
        double lat1 = Math.toRadians(lat);
        double lon1 = Math.toRadians(lon);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
        double lon2 = lon1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return Create(Math.toDegrees(lat2), normalizeLon(Math.toDegrees(lon2)));
    }

    public SimpleLatLonKey radialEndPointAlongHeading(float headingDeg, float distanceNm) {
        return radialEndPointAlongHeading((double) headingDeg, (double) distanceNm);
    }

    private static double normalizeLon(double lon) {
        double l = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return l == -180.0 && lon > 0 ? 180.0 : l;
    }

    /**
     * The point at the fraction of the great circle from here to the other point (0 here, 1 there;
     * fractions outside [0, 1] extend the great circle).
     */
    public SimpleLatLonKey intermediateLatLonAtFraction(double fraction, SimpleLatLonKey other) {
        double d = angleTo(other);
        if (d == 0) {
            return Create(lat, lon);
        }
        double lat1 = Math.toRadians(lat);
        double lon1 = Math.toRadians(lon);
        double lat2 = Math.toRadians(other.lat);
        double lon2 = Math.toRadians(other.lon);
        double a = Math.sin((1 - fraction) * d) / Math.sin(d);
        double b = Math.sin(fraction * d) / Math.sin(d);
        double x = a * Math.cos(lat1) * Math.cos(lon1) + b * Math.cos(lat2) * Math.cos(lon2);
        double y = a * Math.cos(lat1) * Math.sin(lon1) + b * Math.cos(lat2) * Math.sin(lon2);
        double z = a * Math.sin(lat1) + b * Math.sin(lat2);
        return Create(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }

    public SimpleLatLonKey intermediateLatLonAtFraction(float fraction, SimpleLatLonKey other) {
        return intermediateLatLonAtFraction((double) fraction, other);
    }

    /**
     * Cross-track and along-track distance of this point from the great circle start to end; the
     * along-track distance is counted from {@code startingATD} at start. Without a line (no end
     * or end equal to start) the cross-track distance is 0 and the along-track distance that of
     * the point from start.
     */
    public CrossAndAlongTrackDistance crossAndAlongTrackDistanceNmFromStartingPoint(SimpleLatLonKey start, SimpleLatLonKey end, double startingATD) {
        double d13 = start.angleTo(this);
        if (end == null || start.angleTo(end) == 0) {
            return new CrossAndAlongTrackDistance(0.0, startingATD + d13 * EARTH_RADIUS_NM);
        }
        double theta13 = Math.toRadians(start.directionToPoint(this));
        double theta12 = Math.toRadians(start.directionToPoint(end));
        double xt = Math.asin(Math.sin(d13) * Math.sin(theta13 - theta12));
        double cosXt = Math.cos(xt);
        double at = cosXt == 0 ? 0 : Math.acos(Math.max(-1.0, Math.min(1.0, Math.cos(d13) / cosXt)));
        if (Math.cos(theta13 - theta12) < 0) {
            at = -at;
        }
        return new CrossAndAlongTrackDistance(Math.abs(xt) * EARTH_RADIUS_NM, startingATD + at * EARTH_RADIUS_NM);
    }

    /** Between the corners' latitudes and longitudes (upper left is north-west), edges included. */
    public boolean isContainedInBox(SimpleLatLonKey upperLeft, SimpleLatLonKey lowerRight) {
        return lat <= upperLeft.lat && lat >= lowerRight.lat && lon >= upperLeft.lon && lon <= lowerRight.lon;
    }

    /** Even-odd test on the plane; the shape closes from its last point to its first. */
    public boolean isContainedInPolygon(Shape shape) {
        List<SimpleLatLonKey> pts = shape.getPoints();
        int n = pts.size();
        if (n < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            SimpleLatLonKey pi = pts.get(i);
            SimpleLatLonKey pj = pts.get(j);
            if ((pi.lat > lat) != (pj.lat > lat)
                    && lon < (pj.lon - pi.lon) * (lat - pi.lat) / (pj.lat - pi.lat) + pi.lon) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Whether the segment from here to {@code end} crosses an edge of the shape (or, with
     * {@code countContainedEnds}, has an end inside it). When {@code distances} is given, the
     * distances in NM from here to the crossings (and 0 when this point lies inside and
     * countContainedEnds is set) are added to it, sorted ascending.
     */
    public boolean lineSegmentIntersectsShape(SimpleLatLonKey end, Shape shape, List<Double> distances, boolean countContainedEnds) {
        List<SimpleLatLonKey> pts = shape.getPoints();
        List<Double> found = new ArrayList<Double>();
        boolean startInside = countContainedEnds && isContainedInPolygon(shape);
        if (startInside) {
            found.add(0.0);
        }
        int n = pts.size();
        for (int i = 0; n >= 2 && i < n; i++) {
            SimpleLatLonKey a = pts.get(i);
            SimpleLatLonKey b = pts.get((i + 1) % n);
            if (n == 2 && i == 1) {
                break;
            }
            double[] t = segmentIntersection(lon, lat, end.lon, end.lat, a.lon, a.lat, b.lon, b.lat);
            if (t != null) {
                SimpleLatLonKey p = Create(lat + t[0] * (end.lat - lat), lon + t[0] * (end.lon - lon));
                found.add(distanceNmToPoint(p));
            }
        }
        boolean hit = !found.isEmpty() || (countContainedEnds && end.isContainedInPolygon(shape));
        if (distances != null && !found.isEmpty()) {
            Collections.sort(found);
            distances.addAll(found);
        }
        return hit;
    }

    /** Parameters (t along the first segment) of the crossing of two plane segments, or null. */
    private static double[] segmentIntersection(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double den = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (den == 0) {
            return null;
        }
        double t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / den;
        double u = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / den;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return new double[]{t, u};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleLatLonKey)) {
            return false;
        }
        SimpleLatLonKey k = (SimpleLatLonKey) o;
        return Double.compare(lat, k.lat) == 0 && Double.compare(lon, k.lon) == 0;
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(lat);
        long b = Double.doubleToLongBits(lon);
        return (int) (a ^ (a >>> 32)) * 31 + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "(" + lat + ", " + lon + ")";
    }
}
