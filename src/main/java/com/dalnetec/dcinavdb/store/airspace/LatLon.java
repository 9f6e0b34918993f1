/*
 * Holds a latitude/longitude pair in degrees and does spherical geometry on it: projecting a point
 * along a bearing, finding the initial bearing to another point, and testing whether the point
 * lies inside a polygon. The polygon test walks the vertices in iteration order and passes each
 * edge to a ray-crossing check.
 */
package com.dalnetec.dcinavdb.store.airspace;

import java.util.Collection;
import java.util.Iterator;

public class LatLon {


    public float lat;
    public float lon;

    public LatLon(float lat, float lon)
    {
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Returns the point reached by travelling distance nautical miles from this point along
     * bearing theta degrees, on a sphere. Example: from (0,0) with theta 90 and distance 60,
     * radDist is about 0.01745 (one degree) and the result is (0,1).
     */
    public LatLon pointFromRadDist(float theta, float distance) {
        double lat,lon;
        // convert to radians, longitude is negated for the computation
        double radLat1 = Math.toRadians(this.lat);
        double radLon1 = -Math.toRadians(this.lon);
        double bearing = theta * 0.017453292519943295;

        // dist is provided in NM, change to radians of arc
        double radDist = distance * 0.0002908882086657216;
        lat = Math.asin(Math.sin(radLat1) * Math.cos(radDist) + Math.cos(radLat1)* Math.sin(radDist) * Math.cos(bearing));
        // Longitude is worked west-positive here, so subtracting the atan2 term moves east. The
        // added PI is taken off again by the normalization below.
        lon = radLon1 - Math.atan2(Math.sin(bearing) * Math.sin(radDist) * Math.cos(radLat1),Math.cos(radDist) - Math.sin(radLat1) * Math.sin(lat)) + Math.PI;

        // normalize lon
        lon = lon - Math.floor(lon / (2 * Math.PI)) * (2 * Math.PI) - Math.PI;

        // convert from radians
        return new LatLon((float) Math.toDegrees(lat), (float) Math.toDegrees(-lon));
    }

    /**
     * Uses ray casting: it counts how many edges a ray from this point crosses, and an odd count
     * means the point is inside. Example: for the square (0,0),(0,1),(1,1),(1,0) and the point
     * (0.5,0.5), only the edge (0,1)-(1,1) is crossed, so the point is inside. Fewer than three
     * points always gives false.
     */
    public boolean IsInsidePolygon(Collection<LatLon> polypoints)
    {
        if (polypoints.size() < 3)
            return false;

        int sides = 0;

        Iterator<LatLon> itr = polypoints.iterator();
        LatLon first = itr.next();
        LatLon a = first;
        LatLon b;
        LatLon curPoint = this;

        // first is set to null once the closing edge has been handled, and that stops the loop. If
        // the collection already repeats its first point at the end, the extra edge has zero
        // length and is never counted.
        while (itr.hasNext() || first != null)
        {
            if (itr.hasNext()) {
                b = itr.next();
            } else {
                // close the polygon with the edge back to the first point
                b = first;
                first = null;
            }

            if (Does90dRayIntersect(curPoint, a, b))
                sides++;

            a = b;
        }

        return (sides % 2) == 1;
    }

    /**
     * Tests whether the edge crosses a ray from p toward increasing longitude. The lat range is
     * half-open, so a vertex shared by two edges is counted only once. The division runs only
     * after that range test passes, which makes a.lat differ from b.lat, so the divisor is never
     * zero.
     */
    private static boolean Does90dRayIntersect( LatLon p, LatLon a, LatLon b )
    {
        if((((a.lat <= p.lat) && (p.lat < b.lat)) || ((b.lat <= p.lat) && (p.lat < a.lat))) &&
                (p.lon < (((b.lon - a.lon) * (p.lat - a.lat)) / (b.lat - a.lat)) + a.lon))
        {
            return true ;
        }else{

            return false ;
        }

    }

    /**
     * Gives the initial great-circle bearing in degrees, measured clockwise from north, in the
     * range [0, 360).
     */
    public double directionToPoint(LatLon target) {
        double l1 = Math.toRadians(lat);  // convert to radians.
        double g1 = Math.toRadians(lon);
        double l2 = Math.toRadians(target.lat);
        double g2 = Math.toRadians(target.lon);

        double y = Math.sin(g2-g1) * Math.cos(l2);
        double x = (Math.cos(l1) * Math.sin(l2)) - (Math.sin(l1) * Math.cos(l2) * Math.cos(g2-g1));
        double theta = Math.atan2(y, x);

        return (float) Math.toDegrees(mod(theta, 2*Math.PI));  // convert back to degrees.
    }

    /**
     * The result has the sign of m, unlike Java's %. Example: n = -PI/2 and m = 2PI gives 3PI/2,
     * which is 270 degrees.
     */
    private static double mod(double n, double m) { // computes n modulo m
        return n - m * Math.floor(n / m);
    }

}
