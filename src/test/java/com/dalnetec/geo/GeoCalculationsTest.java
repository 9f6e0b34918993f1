/*
 * Checks plane and great-circle geometry: 2D segment intersection, rectangle and polygon tests,
 * earth distances and courses in degrees of arc, nautical-mile measures on SimpleLatLonKey and
 * LatLonD, and the left edge of a RouteCorridor built from route parts. Many checks use about
 * 60.04 nautical miles per degree of arc, so 1, 2 and 0.5 degrees give 60.04, 120.08 and 30.02.
 */
package com.dalnetec.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnetec.collections.LatLonD;
import com.dalnetec.collections.RouteCorridor;
import com.dalnetec.collections.SegmentLatLon;
import com.dalnetec.dataprovider.spatial.store.Shape;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeoCalculationsTest {

    /**
     * Builds a plane segment from two x, y pairs.
     */
    private static DCIGeoLineSegment seg(double x1, double y1, double x2, double y2) {
        return DCIGeoLineSegment.DCIGeoLineSegmentMake(DCIGeoPoint.DCIGeoPointMake2D(x1, y1), DCIGeoPoint.DCIGeoPointMake2D(x2, y2));
    }

    @Test
    public void planeSegmentsIntersectOnlyWhereTheyMeet() {
        // The diagonals of the 2 by 2 square cross at its centre, (1, 1).
        DCIGeoPoint p = DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersection(seg(0, 0, 2, 2), seg(0, 2, 2, 0));
        assertEquals(1.0, p.x, 1e-12);
        assertEquals(1.0, p.y, 1e-12);
        // Parallel segments one unit apart never meet.
        assertFalse(DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsLineSegment2D(seg(0, 0, 1, 1), seg(0, 1, 1, 2)));
        // The two lines would cross at (1, 1), but the second segment stops at (1.6, 0.4) short of
        // it, so only each segment's own extent counts.
        assertFalse(DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsLineSegment2D(seg(0, 0, 1, 1), seg(2, 0, 1.6, 0.4)));
        DCIGeoRectangle rect = DCIGeoRectangle.DCIGeoRectangleMake(0, 0, 10, 10);
        // A segment running right across the rectangle counts even though neither end lies inside
        // it.
        assertTrue(DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsRectangle2D(seg(-5, 5, 15, 5), rect));
        assertFalse(DCIGeoLineSegmentCalculations2D.DCIGeoLineSegmentIntersectsRectangle2D(seg(-5, -1, 15, -1), rect));
    }

    @Test
    public void polygonContainmentUsesEvenOddRule() {
        DCIGeoPolygon square = new DCIGeoPolygon(new DCIGeoPoint[]{DCIGeoPoint.DCIGeoPointMake2D(0, 0),
                DCIGeoPoint.DCIGeoPointMake2D(4, 0), DCIGeoPoint.DCIGeoPointMake2D(4, 4), DCIGeoPoint.DCIGeoPointMake2D(0, 4)});
        // (5, 2) lies past the square's x = 4 edge.
        assertTrue(DCIGeoPolygonCalculation2D.DCIGeoPolygonContainsPoint2D(square, DCIGeoPoint.DCIGeoPointMake2D(2, 2)));
        assertFalse(DCIGeoPolygonCalculation2D.DCIGeoPolygonContainsPoint2D(square, DCIGeoPoint.DCIGeoPointMake2D(5, 2)));
    }

    @Test
    public void greatCircleDistanceCourseAndRadial() {
        // Earth points take latitude then longitude, so a and b lie on the equator 90 degrees of
        // longitude apart.
        DCIGeoPoint a = DCIGeoPoint.DCIGeoPointMakeEarth(0, 0);
        DCIGeoPoint b = DCIGeoPoint.DCIGeoPointMakeEarth(0, 90);
        // Distance comes back in degrees of arc, 90 here, and the course from a to b is due east,
        // 90.
        assertEquals(90.0, DCIGeoPointCalculationEarth.DCIGeoPointDistanceToPointEarth(a, b), 1e-9);
        assertEquals(90.0, DCIGeoPointCalculationEarth.DCIGeoPointDirectionToPointEarth(a, b), 1e-9);
        // Course 0 for 10 degrees of arc from (0, 0) ends 10 degrees north on the same meridian.
        DCIGeoPoint north = DCIGeoPointCalculationEarth.DCIGeoPointAtRadialDistance(a, 0, 10);
        assertEquals(10.0, north.lat, 1e-9);
        assertEquals(0.0, north.lon, 1e-9);
        // 1 degree of arc off the equator line between (0,0) and (0,90)
        DCIGeoLineSegment equator = DCIGeoLineSegment.DCIGeoLineSegmentMake(a, b);
        assertEquals(1.0, DCILineSegmentCalculationEarth.DCIGeoLineSegmentDistanceToPointEarth(equator, DCIGeoPoint.DCIGeoPointMakeEarth(1, 45), 0), 1e-6);
    }

    @Test
    public void latLonKeysMeasureInNauticalMiles() {
        SimpleLatLonKey a = SimpleLatLonKey.Create(0.0, 0.0);
        SimpleLatLonKey b = SimpleLatLonKey.Create(0.0, 1.0);
        // One degree of longitude at the equator is about 60.04 NM, whether measured on the key or
        // on LatLonD.
        assertEquals(60.04, a.distanceNmToPoint(b), 0.01);
        assertEquals(60.04, LatLonD.distanceBetween(new LatLonD(0.0, 0.0), new LatLonD(0.0, 1.0)), 0.01);
        // Going east 60.04 NM from (0, 0) lands back on longitude 1.
        SimpleLatLonKey end = a.radialEndPointAlongHeading(90.0, 60.04);
        assertEquals(1.0, end.getLon(), 1e-3);
        // Half a degree off the equator gives 30.02 NM cross track, and half a degree along it
        // plus the 100 NM passed in gives 130.02 NM along track.
        SimpleLatLonKey.CrossAndAlongTrackDistance d = SimpleLatLonKey.Create(0.5, 0.5).crossAndAlongTrackDistanceNmFromStartingPoint(a, b, 100.0);
        assertEquals(30.02, d.crossTrackDistance, 0.05);
        assertEquals(130.02, d.alongTrackDistance, 0.05);
        // Fraction 0.5 from a towards b gives the midpoint, longitude 0.5.
        SimpleLatLonKey mid = a.intermediateLatLonAtFraction(0.5, b);
        assertEquals(0.5, mid.getLon(), 1e-9);
    }

    @Test
    public void segmentCrossingsOfAShapeAreSortedDistances() {
        // The box spans latitudes -1 to 1 and longitudes 1 to 2, with points given as latitude,
        // longitude.
        Shape box = new Shape(Arrays.asList(SimpleLatLonKey.Create(-1.0, 1.0), SimpleLatLonKey.Create(1.0, 1.0),
                SimpleLatLonKey.Create(1.0, 2.0), SimpleLatLonKey.Create(-1.0, 2.0)));
        List<Double> crossings = new ArrayList<Double>();
        // The equator segment from longitude 0 to 3 enters the box at longitude 1 and leaves at 2,
        // so the crossings are 60.04 and 120.08 NM from the start, in increasing order.
        assertTrue(SimpleLatLonKey.Create(0.0, 0.0).lineSegmentIntersectsShape(SimpleLatLonKey.Create(0.0, 3.0), box, crossings, true));
        assertEquals(2, crossings.size());
        assertEquals(60.04, crossings.get(0), 0.01);
        assertEquals(120.08, crossings.get(1), 0.02);
        // At latitude 5 the segment passes north of the box, and a null list is accepted when no
        // distances are wanted.
        assertFalse(SimpleLatLonKey.Create(5.0, 0.0).lineSegmentIntersectsShape(SimpleLatLonKey.Create(5.0, 3.0), box, null, true));
        assertTrue(SimpleLatLonKey.Create(0.0, 1.5).isContainedInPolygon(box));
    }

    @Test
    public void horizontalSegmentMeasuresPerpendicularDistance() {
        SegmentLatLon seg = new SegmentLatLon(new LatLonD(10.0, 0.0), new LatLonD(10.0, 2.0));
        // the foot of the perpendicular from (11, 1) is (10, 1): one degree of latitude
        assertEquals(60.04, seg.distanceNmTo(new LatLonD(11.0, 1.0)), 0.01);
    }

    @Test
    public void corridorEndsWhereItsLastSegmentEnds() {
        SegmentLatLon first = new SegmentLatLon(new LatLonD(0.0, 0.0), new LatLonD(0.0, 1.0));
        SegmentLatLon second = new SegmentLatLon(new LatLonD(0.0, 1.0), new LatLonD(0.0, 2.0));
        RouteCorridor corridor = new RouteCorridor(Arrays.asList(Arrays.asList(first), Arrays.asList(second)), 5.0, 1);
        // along-track zero is the start of the second part, so the end is that part's length
        assertEquals(second.getDist(), corridor.getAlongTrackEnd(), 1e-6);
    }

    /** A part whose legs are all under a yard leaves the next part to start at the point already drawn. */
    @Test
    public void partStartingAtTheLastDrawnPointKeepsItsFirstSegment() {
        // b is where the first part ends and where both later parts start.
        LatLonD b = new LatLonD(0.0, 1.0);
        List<SegmentLatLon> first = Arrays.asList(new SegmentLatLon(new LatLonD(0.0, 0.0), b));
        // 0.000001 degree of longitude is about 0.000001 × 60.04 × 1852 ≈ 0.11 m, well under a
        // yard.
        List<SegmentLatLon> tiny = Arrays.asList(new SegmentLatLon(b, new LatLonD(0.0, 1.000001)));
        List<SegmentLatLon> east = Arrays.asList(new SegmentLatLon(b, new LatLonD(0.0, 2.0)));
        List<SegmentLatLon> north = Arrays.asList(new SegmentLatLon(new LatLonD(0.0, 2.0), new LatLonD(1.0, 2.0)));

        List<LatLonD> lastPart = new RouteCorridor(Arrays.asList(first, tiny, east), 5.0, 1).getLeftCorridorLine();
        // Three points, the last at longitude 2, show that east's first segment was kept even
        // though it starts at b.
        assertEquals(3, lastPart.size());
        assertEquals(2.0, lastPart.get(2).getLon(), 1e-6);

        // as an inner part, its left edge meets the next part's at the corner
        List<LatLonD> innerPart = new RouteCorridor(Arrays.asList(first, tiny, east, north), 5.0, 1).getLeftCorridorLine();
        // As an inner part the edge gains a corner point, and that point keeps the latitude of the
        // edge's first point.
        assertEquals(4, innerPart.size());
        assertEquals(lastPart.get(0).getLat(), innerPart.get(2).getLat(), 1e-9);
    }
}
