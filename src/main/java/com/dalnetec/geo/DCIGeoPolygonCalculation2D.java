package com.dalnetec.geo;

/**
 * Point-in-polygon by the even-odd crossing rule.
 */
public class DCIGeoPolygonCalculation2D {
    public static boolean DCIGeoPolygonContainsPoint2D(DCIGeoPolygon polygon, DCIGeoPoint point)
    {
        boolean rslt = false;
        if (polygon.points.length < 3)
        {
            // fewer than three points enclose nothing
            return false;
        }
        
        // j trails i, so the closing edge from the last point back to the first is included.
        for(int i = 0, j = polygon.points.length - 1; i < polygon.points.length; j = i++) 
        {
        DCIGeoPoint pi = polygon.points[i]; 
        DCIGeoPoint pj = polygon.points[j];
        // shoot a ray to the left along y counting the edge crossings;
        // not in polygon if even # of hits.
        // skip edges that don't span the point's y
        if (Math.max(pi.y, pj.y) <= point.y || Math.min(pi.y, pj.y) > point.y)
        {
            continue;
        }
        
        if (Math.max(pi.x, pj.x) <= point.x)
        {
            rslt = !rslt;
            continue;
        }
        
        if (Math.min(pi.x, pj.x) > point.x)
        {
            continue;
        }
        // Reaching here means the edge spans point.x in x, so the x values differ and the division
        // is defined.
        float m = (float)((pi.y - pj.y) / (pi.x - pj.x));
        if ((float)(pj.x + ((float)(point.y - pj.y) / m)) <= point.x)
        {
            rslt = !rslt;
        }
    }

        return rslt;
    }
}
