/*
 * Computes on a sphere from latitude and longitude given in degrees, converting each to radians
 * first. The distance and bearing methods return degrees, and the radial-point method takes its
 * direction and distance in those same degree units, so their results can be passed to it
 * directly.
 */
package com.dalnetec.geo;

public class DCIGeoPointCalculationEarth
{
    // returns the great circle distance between pt1 and pt2 on earth in degrees of arc
    static public double DCIGeoPointDistanceToPointEarth(DCIGeoPoint pt1, DCIGeoPoint pt2)
    {
        double rad1Lat = pt1.lat * (Math.PI/180.0);
        double rad1Lon = pt1.lon * (Math.PI/180.0);
        double rad2Lat = pt2.lat * (Math.PI/180.0);
        double rad2Lon = pt2.lon * (Math.PI/180.0);

        double latDelta = (rad1Lat - rad2Lat);
        double lonDelta = (rad1Lon - rad2Lon);

        double a = Math.sin(latDelta/2)*Math.sin(latDelta/2) + 
                   Math.cos(rad1Lat)*Math.cos(rad2Lat)*
                   Math.sin(lonDelta/2)*Math.sin(lonDelta/2);
        // Degrees of arc, not length: for two equator points 90° of longitude apart, a = sin²(45°)
        // = 0.5, asin(√0.5) = π/4, and doubling gives π/2, or 90.
        return 2.0 * Math.asin(Math.sqrt(a)) * (180.0/Math.PI);
    }
    
    static public double DCIGeoPointDirectionToPointEarth(DCIGeoPoint pt1, DCIGeoPoint pt2)
    {
        double rad1Lat = pt1.lat * (Math.PI/180.0);
        double rad1Lon = pt1.lon * (Math.PI/180.0);
        double rad2Lat = pt2.lat * (Math.PI/180.0);
        double rad2Lon = pt2.lon * (Math.PI/180.0);
        
        double lonDelta = rad2Lon - rad1Lon;
        
        double y = Math.sin(lonDelta) * Math.cos(rad2Lat);
        double x = Math.cos(rad1Lat)*Math.sin(rad2Lat) - Math.sin(rad1Lat)*Math.cos(rad2Lat)*Math.cos(lonDelta);
        
        double brng = Math.atan2(y, x) * (180.0/Math.PI);
        
        // atan2 yields -180 to 180, so negatives are shifted into 0 to 360; for example, -90
        // becomes 270.
        return brng < 0 ? brng + 360 : brng;
    }
    
     static public DCIGeoPoint DCIGeoPointAtRadialDistance(DCIGeoPoint start, double direction, double distance)
    {
        // A zero or negative distance returns the same start object rather than a new point.
        if (distance <= 0.0)
        {
            return start;
        }
        
        // convert degrees to radians
        double lat1 = start.lat*(Math.PI/180.0);
        // Longitude is negated here, so the formula works with west-positive values.
        double lon1 = -start.lon*(Math.PI/180.0);
        distance *= (Math.PI/180.0);
        direction *= (Math.PI/180.0);

        double lat2 = Math.asin(Math.sin(lat1)*Math.cos(distance) + 
                  Math.cos(lat1)*Math.sin(distance)*Math.cos(direction));
        // Adding π lets the modulo step below subtract π to land in -π to π, and its leading minus
        // restores east-positive longitude.
        double lon2 = lon1 - Math.atan2(Math.sin(direction)*Math.sin(distance)*Math.cos(lat1), 
                       Math.cos(distance)-Math.sin(lat1)*Math.sin(lat2)) + Math.PI;

        // normalize the longitude to the range -PI to PI
        double lon2N = -(lon2 - Math.floor(lon2 / (2*Math.PI)) * (2*Math.PI) - Math.PI);
        
        // convert radians to degrees
        lat2 = lat2 * (180.0/Math.PI);
        lon2N = lon2N * (180/Math.PI);
        
        return DCIGeoPoint.DCIGeoPointMakeEarth(lat2, lon2N);
    }
}
