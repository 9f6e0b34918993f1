package com.dalnetec.geo;

/**
 * Point-to-segment calculations along great circles. Angles are handled in radians internally, and
 * results are degrees of arc or lat/lon in degrees.
 */
public class DCILineSegmentCalculationEarth  
{
    
    // returns the point on the line segment closest to the point if the
    // perpendicular falls on the segment, else the nearer segment end point
    static DCIGeoPoint _DCIGeoLineSegmentClosestPointToPointEarth(DCIGeoLineSegment lineSegment, DCIGeoPoint point, double offset) 
    {
            /**************************************************************************
             *                  Spherical interpolation along a great circle          *
             *                                                                        *
             * For (very) short distances, computations can be made as if the Earth  *
             * were planar (flat). For other cases you will need to convert the       *
             * lat/lon coordinates into three-dimensional Cartesian coordinates.      *
             *                                                                        *
             * Take two points on the sphere of known latitude and longitude:         *
             *                                                                        *
             *     Lat1 = the latitude of point one                                   *
             *                                                                        *
             *     Lon1 = the longitude of point one                                  *
             *                                                                        *
             *     Lat2 = the latitude of point two                                   *
             *                                                                        *
             *     Lon2 = the longitude of point two                                  *
             *                                                                        *
             * First calculate D, the angular distance between the two points:        *
             *                                                                        *
             *  The angular distance d between two points on a sphere (expressed as   *
             *  the length of the geodesic in radians) is given by:                   *
             *                                                                        *
             * d=2*asin(sqrt(( sin((lat1-lat2)/2 ))^2 +                               *
             *                cos(lat1) * cos(lat2) * ( sin((lon1-lon2)/2 ))^2))      *
             * or                                                                     *
             * d = acos( sin(lat1) * sin(lat2) + cos(lat1) * cos(lat2) * cos(lon1-lon2) *
             ***************************************************************************/
        
        // convert to effective radians
        double d_star = DCIGeoPointCalculationEarth.DCIGeoPointDistanceToPointEarth(lineSegment.start, lineSegment.end) * (Math.PI/180.0);
        // d_star is the segment length and crs13 the segment course, both converted to radians.
        double crs13 = DCIGeoPointCalculationEarth.DCIGeoPointDirectionToPointEarth(lineSegment.start, lineSegment.end) * (Math.PI/180.0);
        double d_star13 = DCIGeoPointCalculationEarth.DCIGeoPointDistanceToPointEarth(point, lineSegment.start) * (Math.PI/180.0);
        
        // angle between the segment course and the course from start to point
        double theta13 = (DCIGeoPointCalculationEarth.DCIGeoPointDirectionToPointEarth(lineSegment.start, point) * (Math.PI/180.0)) - crs13;
        
        /***************************************************************************
       //  *                                                                         *
       //  * The angular distance d between lineSegment and point is given by        *
       //  *                                                                         *
       //  *          d = sin^(-1)(sin(d_star13)*sin(theta13))                        *
       //  *                                                                         *
       //  ***************************************************************************/
        double d = Math.asin(Math.sin(d_star13)*Math.sin(theta13));
        
        /***************************************************************************
       //  *                                                                         *
       //  * The distance along the segment from start to the closest point          *
       //  * is given by                                                             *
       //  *                                                                         *
       //  *          theta = cos^(-1)((cos(d_star13)/cos(d))                        *
       //  *                                                                         *
       //  ***************************************************************************/  
        double theta = Math.acos((Math.cos(d_star13) / Math.cos(d)));

        //**********************************************************************************
        // normalize to range of -PI to PI
        //**********************************************************************************
        while (theta13 > Math.PI){
            theta13 = theta13 - (2*Math.PI);   
        }
        // The difference of two courses in [0, 2PI) can fall anywhere in (-2PI, 2PI). Wrapping it
        // to [-PI, PI] makes the quarter-turn test below valid.
        while (theta13 < -Math.PI) {
            theta13 = theta13 + (2*Math.PI);
        }
        //**********************************************************************************
        // if the point lies behind the start, the closest point is the start;
        // past the end, the closest point is the end
        //**********************************************************************************
        if ((theta13 < -Math.PI/2) || (theta13 > Math.PI/2))
        {
            // More than a quarter turn off the segment course means the point lies behind the
            // start. The along-track distance from acos is never negative, so this is the only
            // test for that side.
            theta = 0;
        }
        // The foot of the perpendicular lies past the end, so clamp to the end. The fraction
        // passed on is then at most 1.
        if (theta > d_star) 
        {
            theta = d_star;
        }
        // If start and end coincide, d_star is zero, so the start itself is the closest point.
        if (d_star == 0)
        {
            return DCIGeoPoint.DCIGeoPointMakeEarth(lineSegment.start.lat, lineSegment.start.lon);
        }
        if (offset < 0) 
        {
            // convert to the point on the lineSegment at distance theta from start
            return DCILineSegmentCalculationEarth.DCIGeoLineSegmentPointAtFractionEarth(lineSegment, theta/d_star);
        }
        else
        {
            return DCILineSegmentCalculationEarth.DCIGeoLineSegmentPointAtFractionEarth(lineSegment, theta/d_star);
        }
    }
        
    static public double DCIGeoLineSegmentDistanceToPointEarth(DCIGeoLineSegment lineSegment, DCIGeoPoint point, double offset) 
    {
        // find the closest point on the line segment then compute the distance to it
        DCIGeoPoint tmp = DCILineSegmentCalculationEarth._DCIGeoLineSegmentClosestPointToPointEarth(lineSegment,  point, offset);
        // The result is in degrees of arc.
        return DCIGeoPointCalculationEarth.DCIGeoPointDistanceToPointEarth(point, tmp);
    }

    /**
     * Point at fraction f of the great-circle arc. Example: (0,0) to (0,90) with f=0.5 gives
     * d=PI/2 and A=B=0.7071, so x=y=0.7071 and z=0, which is the point (0, 45).
     */
    static DCIGeoPoint DCIGeoLineSegmentPointAtFractionEarth(DCIGeoLineSegment lineSegment, double f)
    {
        /**************************************************************************
         *  Returns the point at the given fraction (0 = start, 1 = end) along    *
         *  the great circle between the segment end points.                      *
         *                                                                        *
         * Take two points on the sphere of known latitude and longitude:         *
         *                                                                        *
         *     Lat1 = the latitude of point one                                   *
         *                                                                        *
         *     Lon1 = the longitude of point one                                  *
         *                                                                        *
         *     Lat2 = the latitude of point two                                   *
         *                                                                        *
         *     Lon2 = the longitude of point two                                  *
         *                                                                        *
         * First calculate D, the angular distance between the two points:        *
         *                                                                        *
         *     d=2*asin(sqrt( (sin((lat1-lat2)/2))^2 +                            *
         *                   cos(lat1)*cos(lat2)*(sin((lon1-lon2)/2)))^2)         *
         *                                                                        *
         * Then the intermediate point is given by:                               *
         *                                                                        *
         *     A = sin((1-f)d) / sin(d)                                           *
         *     B = sin(f*d) / sin(d)                                              *
         *                                                                        *
         *     x = A * cos(lat1) * cos(lon1) +  B * cos(lat2) * cos(lon2)         *
         *     y = A * cos(lat1) * sin(lon1) +  B * cos(lat2) * sin(lon2)         *
         *     z = A * sin(lat1) +     B * sin(lat2)                              *
         **************************************************************************/
        
        double f_r = f;             
        // Clamps f to the segment. A NaN fraction fails both tests and passes through.
        if (f_r > 1.0) f_r = 1.0;
        if (f_r < 0.0) f_r = 0.0;
        // convert lat/lon to effective radians
        double lat1r = lineSegment.start.lat * (Math.PI/180.0);
        double lon1r = lineSegment.start.lon * (Math.PI/180.0);
        double lat2r = lineSegment.end.lat   * (Math.PI/180.0);
        double lon2r = lineSegment.end.lon   * (Math.PI/180.0);
        double d_r = DCIGeoPointCalculationEarth.DCIGeoPointDistanceToPointEarth(lineSegment.start, lineSegment.end) * (Math.PI/180.0);

        // sin(d_r) is the divisor. When the ends coincide this is 0/0 and gives NaN, and
        // near-antipodal ends give very large weights.
        double A = Math.sin((1 - f_r)*d_r)/Math.sin(d_r);
        double B = Math.sin(f_r*d_r)/Math.sin(d_r);

        double x = A * Math.cos(lat1r)   * Math.cos(lon1r) + 
                   B * Math.cos(lat2r)  * Math.cos(lon2r);
        double y = A * Math.cos(lat1r)  * Math.sin(lon1r) +
                   B * Math.cos(lat2r)  * Math.sin(lon2r);
        double z = A * Math.sin(lat1r)  + 
                   B * Math.sin(lat2r);

        double lat3r = Math.atan2(z, Math.sqrt(Math.pow(x,2) + Math.pow(y,2)));
        // atan2 returns the longitude already in (-180, 180].
        double lon3r = Math.atan2(y, x);
        
        // convert back to lat/lon (in degrees)
        double lat3 = lat3r * (180.0/Math.PI);
        double lon3 = lon3r * (180.0/Math.PI);
        return DCIGeoPoint.DCIGeoPointMakeEarth(lat3, lon3);
    }
}
