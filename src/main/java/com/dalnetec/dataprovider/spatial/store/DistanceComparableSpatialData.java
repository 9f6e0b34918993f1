package com.dalnetec.dataprovider.spatial.store;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * This class extends the {@link SpatialDataNodeData}, but is distance comparable along the line.
 * This class is essentially a point marker along a line.
 *
 * Comparisons are based off of the along track distance defined
 * by the fixes defining the line.
 *
 */
public class DistanceComparableSpatialData<I, D> extends SpatialDataNodeData<I, D> {

    /**
     * Tolerance in nm used for every a.t.d., length and intersection comparison in this class.
     */
    private static final double ERROR = 1.0;

    /**
     * The distance in nm from the current lat/lng to the line defined by the starting a.t.d.
     * and the ending point.
     */
    private double crossTrackDistance;
    /**
     * The distance in nm along the line from the starting a.t.d. to the point on the line that is
     * closest to {@link #getLat} and {@link #getLon}.
     */
    private double alongTrackDistance;
    /**
     * The a.t.d. of the end of the line, set when the point lies beyond it; otherwise NaN.
     */
    private double lastSegmentATD;
    /**
     * The span of the line covered by the shape, measured from {@link #alongTrackDistance}.
     */
    private double length;

    private DistanceComparableSpatialData(I identifier, double lat, double lon, ShapeSet shapes, Date expireTime, double enclosingRadius,
                                          double crossTrackDistance, double alongTrackDistance, double lastSegmentATD, double length) {
        super(identifier, lat, lon, shapes, expireTime, enclosingRadius);
        this.crossTrackDistance = crossTrackDistance;
        this.alongTrackDistance = alongTrackDistance;
        this.lastSegmentATD = lastSegmentATD;
        this.length = length;
    }

    /**
     * Creates a copy of the given data, placed relative to the line from {@code startATD} to
     * {@code endATD}. Point data gets its track distances computed; shape data gets a NaN a.t.d.
     */
    static public <I, D> DistanceComparableSpatialData<I, D> Create(SpatialDataNodeData<I, D> orig, SimpleLatLonKey startATD, SimpleLatLonKey endATD, double startingATD) {
        final ShapeSet shapeSet = orig.getShapeSet();
        // Shape data keeps these defaults: cross-track 0, a.t.d. NaN, and no last segment. Its
        // a.t.d. is filled in later by updateShape.
        double crossTrackDistance = 0.0, alongTrackDistance = Double.NaN, lastSegmentATD = Double.NaN;
        if (shapeSet == null) {
            SimpleLatLonKey.CrossAndAlongTrackDistance distances = SimpleLatLonKey.Create(orig.getLat(), orig.getLon()).crossAndAlongTrackDistanceNmFromStartingPoint(startATD, endATD, startingATD);
            crossTrackDistance = distances.crossTrackDistance;
            alongTrackDistance = distances.alongTrackDistance;
            // This is a reference comparison. A null end, or an end that is the same object as the
            // start, means there is no line length, so lastSegmentATD stays NaN.
            final double lineLength = (endATD == null || startATD == endATD) ? Double.NaN : startATD.distanceNmToPoint(endATD);
            // Example: startingATD 10, line length 5 and a.t.d. 17 give lastSegmentATD 15.
            if (!Double.isNaN(lineLength) && alongTrackDistance > startingATD + lineLength) {
                lastSegmentATD = startingATD + lineLength; // really this is the last point along the line, it may not be within the shape
            }
        }
        // Length always starts at 0.0, and only updateShape sets it.
        return new DistanceComparableSpatialData<I, D>(orig.getIdentifier(), orig.getLat(), orig.getLon(), orig.getShapeSet(),
            orig.getExpireTime(), orig.getEnclosingRadius(), crossTrackDistance, alongTrackDistance, lastSegmentATD, 0.0);
    }

    /**
     * This method sets the a.t.d. on the point. A new {@link DistanceComparableSpatialData} is created and returned if
     * in fact the a.t.d. does change. If the a.t.d. is the same, then <code>null</code> is returned.
     * @param startATD the non-<code>null</code> starting fix defining the line
     * @param endATD the non-<code>null </code> ending fix defining the line
     * @param startingATD the a.t.d. at the starting fix
     * @return the updated copy, or <code>null</code>
     */
    public DistanceComparableSpatialData<I, D> updatePoint(SimpleLatLonKey startATD, SimpleLatLonKey endATD, double startingATD) {
        final DistanceComparableSpatialData<I, D> ret;
        // Recompute from scratch unless this point lay beyond the end of the previous line and the
        // new line starts within 1 nm of that end. In that case the values are updated in place.
        if (Double.isNaN(this.lastSegmentATD) || !(Math.abs(this.lastSegmentATD - startingATD) < ERROR)) {
            DistanceComparableSpatialData<I, D> update = DistanceComparableSpatialData.Create(this, startATD, endATD, startingATD);
            // A copy is returned only if the a.t.d. moved by at least 1 nm. A NaN on either side
            // counts as moved, because the comparison is false.
            if (!(Math.abs(update.alongTrackDistance - this.alongTrackDistance) < ERROR)) {
                ret = update;
            } else {
                ret = null;
            }
        } else {
            SimpleLatLonKey me = SimpleLatLonKey.Create(this.getLat(), this.getLon());
            // Temporary value. It is passed as the starting a.t.d. and then replaced by the
            // computed one.
            alongTrackDistance = startingATD;
            SimpleLatLonKey.CrossAndAlongTrackDistance distances = me.crossAndAlongTrackDistanceNmFromStartingPoint(startATD, endATD, alongTrackDistance);
            crossTrackDistance =  distances.crossTrackDistance;
            alongTrackDistance = distances.alongTrackDistance;
            ret = null;
        }
        // Cleared on every path, so a later call always takes the full recompute branch.
        this.lastSegmentATD = Double.NaN;
        return ret;
    }

    /**
     * Updates this shape's a.t.d. and length from its intersections with the line. If the shape
     * intersects the line again further on, new objects are created for those sections.
     * @param refStartATDCoord start location of the line
     * @param refEndATDCoord end location of the line
     * @param startATD the a.t.d. at the refStartATDCoord
     * @return the objects created for further intersections, possibly empty
     */
    public List<DistanceComparableSpatialData<I, D>> updateShape(SimpleLatLonKey refStartATDCoord, SimpleLatLonKey refEndATDCoord, double startATD) {
        // LinkedLists allow the pairwise removal through the ListIterator below.
        final List<DistanceComparableSpatialData<I, D>> ret = new LinkedList<DistanceComparableSpatialData<I, D>>();
        final List<Double> points = new LinkedList<Double>();
        // determine the shape's impact on the line
        for (Shape s : this.getShapeSet().getShapes()) {
            // Collects intersection distances along the leg, in nm from refStartATDCoord, for
            // every shape in the set.
            refStartATDCoord.lineSegmentIntersectsShape(refEndATDCoord, s, points, true);
        }
        // filter out the points that are close together, as they may be a result of
        // drawing lines that are very close to each other
        final double legLength = refStartATDCoord.distanceNmToPoint(refEndATDCoord);
        // Legs shorter than 1 nm skip the filtering entirely.
        if (legLength >= ERROR) {
            ListIterator<Double> pointIter = points.listIterator();
            Double d0, d1;
            outerLoop : while (true) {
                d0 = null;
                while (pointIter.hasNext()) {
                    if (null == d0) {
                        d0 = pointIter.next();
                    } else {
                        d1 = pointIter.next();
                        // Drops both members of a pair where the second is less than 1 nm after
                        // the first, then resumes pairing with the point after them. Example: 2.0,
                        // 2.5, 7.0 leaves only 7.0.
                        if (d1 - d0 < ERROR) {
                            pointIter.previous(); pointIter.remove();
                            pointIter.previous(); pointIter.remove();
                            continue outerLoop;
                        } else {
                            // there were likely more than two intersection points of the shape's edge to the line
                            d0 = d1;
                        }
                    }
                }
                break;
            }
        }

        // 1. first point is the start of the shape on the line, used only if no a.t.d. is known yet
        // 2. next point is the end of the shape on the line
        // 3. a further point starts another section of the shape on the line
        ListIterator<Double> parentATDIter = points.listIterator();
        double d2;
        if (parentATDIter.hasNext()) {
            // An a.t.d. that is already known is kept, and the first point is skipped.
            if (Double.isNaN(this.alongTrackDistance)) {
                this.alongTrackDistance = startATD + parentATDIter.next();
            }
            if (parentATDIter.hasNext()) {
                double endPoint = parentATDIter.next();
                // An end under 1 nm means the shape only touches the start of the leg. The
                // following point, or 0.0, becomes the end, and length is recomputed.
                if (endPoint < ERROR) {
                    endPoint = parentATDIter.hasNext() ? parentATDIter.next() : 0.0;
                    this.length = 0.0;
                }
                // A length already of 1 nm or more is kept. Example: startATD 10, a.t.d. 12 and
                // endPoint 6 give length 4.
                if (this.length < ERROR) {
                    this.length = startATD + endPoint - this.alongTrackDistance;
                }
                if (parentATDIter.hasNext()) {
                    d2 = parentATDIter.next(); // third point
                    // Turns the third point's distance into a coordinate on the leg, where the
                    // next section of the shape begins.
                    SimpleLatLonKey startATDCoord = refStartATDCoord.intermediateLatLonAtFraction(d2/legLength, refEndATDCoord);
                    DistanceComparableSpatialData<I, D> next = DistanceComparableSpatialData.Create(this, startATDCoord,
                        refEndATDCoord, startATD + d2);
                    // Recursion handles a fourth or later point. The results are added after next,
                    // so they stay in along-track order.
                    List<DistanceComparableSpatialData<I, D>> further = next.updateShape(startATDCoord, refEndATDCoord, startATD + d2);
                    ret.add(next);
                    ret.addAll(further);
                }
            }
        }
        return ret;
    }

    public double getCrossTrackDistance() {
        return(this.crossTrackDistance);
    }

    public void setCrossTrackDistance(double crossTrackDistance) {
        this.crossTrackDistance = crossTrackDistance;
    }

    public double getAlongTrackDistance() {
        return(this.alongTrackDistance);
    }

    public void setAlongTrackDistance(double alongTrackDistance) {
        this.alongTrackDistance = alongTrackDistance;
    }

    public double getLength() {
        return this.length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    /**
     *
     * @return the a.t.d. of the end of the line if the point lay beyond it, otherwise NaN; cleared by {@link #updatePoint(SimpleLatLonKey, SimpleLatLonKey, double)}.
     */
    public double getLastSegmentATD() {
        return this.lastSegmentATD;
    }

    /**
     * These objects can almost be compared this way, except for floating point inaccuracies that make
     * "equality" very approximate.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o != null && o instanceof DistanceComparableSpatialData) {
            DistanceComparableSpatialData<I, D> that = (DistanceComparableSpatialData<I, D>)o;
            if (Math.abs(this.getAlongTrackDistance() - that.getAlongTrackDistance()) < ERROR
                && Math.abs(this.getLength() - that.getLength()) < ERROR) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(this.alongTrackDistance);
        int result = 1;
        result = 31 * result + (int)(bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(this.length);
        result = 31 * result + (int)(bits ^ (bits >>> 32));
        return result;
    }
}
