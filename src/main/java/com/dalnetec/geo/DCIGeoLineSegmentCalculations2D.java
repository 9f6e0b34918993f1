package com.dalnetec.geo;

/**
 * Planar segment helpers on x/y coordinates. A missing intersection is returned as a point whose x
 * and y are both NaN, not as null.
 */
public class DCIGeoLineSegmentCalculations2D
{
    /**
     * Also sets when a segment counts as vertical or horizontal in the closest point search, in
     * the same units as the coordinates.
     */
    static public final double DELTA = .00001;  // small value, a little bigger than floating point uncertainty
    
    /**
     * Returns the crossing point of the two segments, or (NaN, NaN) when they do not meet. Ends
     * that miss by up to DELTA still count as meeting.
     */
    public static DCIGeoPoint DCIGeoLineSegmentIntersection(DCIGeoLineSegment a, DCIGeoLineSegment b) 
    {
            double seg1MinX = Math.min(a.start.x, a.end.x);
            double seg1MaxX = Math.max(a.start.x, a.end.x);
            double seg1MinY = Math.min(a.start.y, a.end.y);
            double seg1MaxY = Math.max(a.start.y, a.end.y);

            double seg2MinX = Math.min(b.start.x, b.end.x);
            double seg2MaxX = Math.max(b.start.x, b.end.x);
            double seg2MinY = Math.min(b.start.y, b.end.y);
            double seg2MaxY = Math.max(b.start.y, b.end.y);

            double x, y;  // x and y coordinates of point of intersection 
            double a1, a2, b1, b2, c1, c2; // coefficients of line eqns. 

            // Quick reject on the bounding boxes, done before any division. This test has no
            // DELTA, so boxes that miss by a hair are rejected here.
            if (seg1MinX > seg2MaxX || seg1MaxX < seg2MinX ||
                seg1MaxY < seg2MinY || seg1MinY > seg2MaxY)
            {
                return DCIGeoPoint.DCIGeoPointMake2D(Double.NaN, Double.NaN);  // Segments don't overlap
            }

            // algorithm for two-dimensional line-line intersection

            // first line: a1 * x + b1 * y = c1
            a1 = a.end.y - a.start.y;
            b1 = a.start.x - a.end.x;
            c1 = a.start.x * a1 + a.start.y * b1;

            // second line: a2 * x + b2 * y = c2
            a2 = b.end.y - b.start.y;
            b2 = b.start.x - b.end.x;
            c2 = b.start.x * a2 + b.start.y * b2;

            // if Delta is zero then the lines are parallel
            double Delta = a1 * b2 - a2 * b1;
            // Exact zero only. Collinear segments that overlap also land here and are reported as
            // not meeting.
            if (Delta == 0) { // parallel segments
                return DCIGeoPoint.DCIGeoPointMake2D(Double.NaN, Double.NaN);
            }

            // Cramer's rule. Example: (0,0)-(2,2) and (0,2)-(2,0) give a1=2, b1=-2, c1=0, a2=-2,
            // b2=-2, c2=-4 and Delta=-8, so x=-8/-8=1 and y=-8/-8=1.
            x = (b2 * c1 - b1 * c2) / Delta;
            y = (a1 * c2 - a2 * c1) / Delta;

            // check to see if intersection is on both segments,
            // allowing for floating point uncertainty with a delta
        if ((x >= (seg1MinX-DELTA) && x <= (seg1MaxX+DELTA) && y >= (seg1MinY-DELTA) && y <= (seg1MaxY+DELTA)) &&
                (x >= seg2MinX-DELTA && x <= seg2MaxX+DELTA && y >= seg2MinY-DELTA && y <= seg2MaxY+DELTA)) 
                
        {
                return DCIGeoPoint.DCIGeoPointMake2D(x, y);
        }
        else
        {
                return DCIGeoPoint.DCIGeoPointMake2D(Double.NaN, Double.NaN);
        }
    }
    
    /**
     * True only when both coordinates of the crossing are real numbers. This relies on the NaN
     * result above.
     */
    public static boolean DCIGeoLineSegmentIntersectsLineSegment2D(DCIGeoLineSegment seg1, DCIGeoLineSegment seg2)
    {
        DCIGeoPoint test = DCIGeoLineSegmentIntersection(seg1, seg2);
        if (!Double.isNaN(test.x) && !Double.isNaN(test.y))
        {
            return true;
        }
        return false;
    }
    
/**
 * True if either end lies in the rectangle or the segment crosses any side. The end tests must
 * come first: a segment wholly inside crosses no side.
 */
public static boolean DCIGeoLineSegmentIntersectsRectangle2D(DCIGeoLineSegment lineSegment, DCIGeoRectangle rect)
{
    boolean rslt = false;
    if (DCIGeoRectangleCalculation2D.DCIGeoRectangleContainsPoint2D(rect, lineSegment.start))
    {
        rslt = true;
    }
    else if (DCIGeoRectangleCalculation2D.DCIGeoRectangleContainsPoint2D(rect, lineSegment.end))
    {
        rslt = true;
    }
    else 
    {
        // get the four side line segments of the rectangle
        DCIGeoPoint origin = rect.origin;
        // The corner opposite the origin. The four segments below trace origin, (origin.x, far y),
        // far corner, (far x, origin.y), and back to origin.
        DCIGeoPoint tmp = DCIGeoPoint.DCIGeoPointMake2D(rect.origin.x+rect.size.width, rect.origin.y+rect.size.height);
        DCIGeoPoint origin2 = DCIGeoPoint.DCIGeoPointMake2D( origin.x, tmp.y );
        DCIGeoPoint origin3 = DCIGeoPoint.DCIGeoPointMake2D( tmp.x, origin.y );
        
        DCIGeoLineSegment top = DCIGeoLineSegment.DCIGeoLineSegmentMake(origin, origin2);
        DCIGeoLineSegment right = DCIGeoLineSegment.DCIGeoLineSegmentMake(origin2, tmp);
        DCIGeoLineSegment bottom = DCIGeoLineSegment.DCIGeoLineSegmentMake(tmp, origin3);
        DCIGeoLineSegment left = DCIGeoLineSegment.DCIGeoLineSegmentMake(origin3, origin);
       
        if (DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsLineSegment2D(lineSegment, top) ||
                DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsLineSegment2D(lineSegment, right) ||
                DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsLineSegment2D(lineSegment, bottom) ||
                DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsLineSegment2D(lineSegment, left))
        {
            rslt = true;
        }
    }
    
    return rslt;
}
    
// returns the foot of the perpendicular from the point to the line segment
// if it lies on the segment, else the nearer of the two segment end points
public static DCIGeoPoint _DCIGeoLineSegmentClosestPointToPoint2D(DCIGeoLineSegment lineSegment, DCIGeoPoint point, double offset) 
{
    DCIGeoPoint closestPt;
    // A segment whose ends differ in x by less than DELTA is treated as vertical. This also keeps
    // the general branch below from dividing by a zero run.
    if (DELTA > Math.abs(lineSegment.start.x - lineSegment.end.x))
    {
        // line is vertical (slope is infinity)
        boolean startisbelowend = (lineSegment.end.y < lineSegment.start.y)?true:false;
        DCIGeoPoint belowpt  = (startisbelowend == true)?lineSegment.end:lineSegment.start;
        DCIGeoPoint abovept = (startisbelowend == true)?lineSegment.start:lineSegment.end;
        // A point beyond either end clamps to that end. Otherwise it projects straight across,
        // keeping the segment's x.
        if (point.y < belowpt.y) 
        {
            closestPt = belowpt;
            if (0.0 != offset && startisbelowend==true) 
            {
                offset -= abovept.y - belowpt.y;
            }
        }
        else if (point.y > abovept.y)
        {
            closestPt = abovept;
            if (0.0 != offset && startisbelowend!=true) 
            {
                offset -= abovept.y - belowpt.y;
            }
        }
        else 
        {
            closestPt = DCIGeoPoint.DCIGeoPointMake2D(lineSegment.start.x, point.y); // same y
            if (0.0 != offset) 
            {
                if (startisbelowend==true) 
                {
                    offset -= abovept.y - point.y;
                }
                else 
                {
                    offset -= point.y - belowpt.y;
                }
            }
            
        }  
    }
    else if (DELTA > Math.abs(lineSegment.start.y - lineSegment.end.y))
    {
        // line is horizonal
        boolean startisleftofend = (lineSegment.end.x < lineSegment.start.x)?true:false;
        DCIGeoPoint leftpt  = (startisleftofend==true)?lineSegment.end:lineSegment.start;
        DCIGeoPoint rightpt = (startisleftofend==true)?lineSegment.start:lineSegment.end;
        // Same clamping as the vertical case, but on x.
        if (point.x < leftpt.x) 
        {
            closestPt = leftpt;
            if (0.0 != offset && startisleftofend==true) 
            {
                offset -= rightpt.x - leftpt.x;
            }
        }
        else if (point.x > rightpt.x) 
        {
            closestPt = rightpt;
            if (0.0 != offset && startisleftofend!=true) 
            {
                offset -= rightpt.x - leftpt.x;
            }
        }
        else 
        {
            closestPt = DCIGeoPoint.DCIGeoPointMake2D(point.x, lineSegment.start.y); // same x
            if (0.0 != offset) 
            {
                if (startisleftofend==true) 
                {
                    offset -= rightpt.x - point.x;
                }
                else 
                {
                    offset -= point.x - leftpt.x;
                }
            }
        }
    }  
    else 
    {
        // compute the line equation from the two end points
        boolean startisleftofend = (lineSegment.end.x < lineSegment.start.x)?true:false;
        DCIGeoPoint leftpt  = (startisleftofend==true)?lineSegment.end:lineSegment.start;
        DCIGeoPoint rightpt = (startisleftofend==true)?lineSegment.start:lineSegment.end;
        
        // Both differences exceed DELTA here, so the slope is finite and nonzero and -1/slope is
        // defined.
        double slope = (rightpt.y - leftpt.y) / (rightpt.x - leftpt.x);
        double offset_b = leftpt.y - slope * leftpt.x;  // the "b" of the line "y=mx+b"
        double offset_m = -(1/slope); // the negative inverse of the slope if doing perpendicular intersection
        // Solves slope*x+offset_b = offset_m*x+(point.y-offset_m*point.x). Example: segment
        // (0,0)-(2,2) and point (2,0) give slope 1, offset_b 0 and offset_m -1, so
        // testfx=(0+2-0)/2=1, which is the point (1,1).
        double testfx = (point.y - offset_m * point.x - offset_b)/(slope - offset_m); // x of the perpendicular intersection
        // Testing x alone is enough because the segment is monotone in x between leftpt and
        // rightpt.
        if (testfx < leftpt.x)
        {
            closestPt = leftpt;
            if (0.0 != offset && startisleftofend==true) 
            {
                offset -= DCIGeoPointCalculation2D.DCIGeoPointDistanceToPoint2D(lineSegment.start, lineSegment.end);
            }
        }
        else if (testfx > rightpt.x)
        {
            closestPt = rightpt;
            if (0.0 != offset && startisleftofend!=true) 
            {
                offset -= DCIGeoPointCalculation2D.DCIGeoPointDistanceToPoint2D(lineSegment.start, lineSegment.end);
            }
        }
        else 
        {
            double newy = testfx * slope + offset_b;  // the y or the line segment intersection point
            closestPt = DCIGeoPoint.DCIGeoPointMake2D(testfx, newy);
            if (0.0 != offset) 
            {
                offset -= DCIGeoPointCalculation2D.DCIGeoPointDistanceToPoint2D(lineSegment.start, closestPt);
            }
        }
    }
    return closestPt;
}

/**
 * Distance is in the same units as the coordinates.
 */
public static double DCIGeoLineSegmentDistanceToPoint2D(DCIGeoLineSegment lineSegment, DCIGeoPoint point, double offset) 
{
    // find the closest point on the line segment then compute the distance to it
    DCIGeoPoint tmp = DCIGeoLineSegmentCalculations2D._DCIGeoLineSegmentClosestPointToPoint2D(lineSegment,  point, offset);
    return DCIGeoPointCalculation2D.DCIGeoPointDistanceToPoint2D(point, tmp);
}
    
                      
}
