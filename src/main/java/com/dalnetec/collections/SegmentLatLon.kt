/*
 * Models a straight segment between two latitude/longitude points and computes its geometry in two
 * ways. Intersection, slope, intercept and the Xy distances treat longitude as x and latitude as y
 * on a flat plane. Course, distance and projected points use spherical formulas. Most derived
 * values are lazy, so each is computed on first use and then reused, and the init check rejects
 * zero-length segments before any of them can be read. A list extension at the end flattens a run
 * of segments into an ordered point list.
 */
package com.dalnetec.collections

import com.dalnetec.geometry.Line
import com.dalnetec.geometry.Slope
import com.dalnetec.util.math.squared
import com.dalnetec.util.math.toDegrees
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Equality and hashing come from the data class, so two segments are equal only when both start
 * and end match in the same order.
 */
data class SegmentLatLon(
    val start: LatLonD,
    val end: LatLonD
) {
    /**
     * Arguments go latitude first, then longitude, for each endpoint, which is the order the
     * colinear case of intersects uses when it builds the overlap segment.
     */
    constructor(lat1: Double, lon1: Double, lat2: Double, lon2: Double) :
            this(LatLonD(lat1, lon1), LatLonD(lat2, lon2))

    /**
     * Throws for identical endpoints, so every segment built through either constructor has a
     * non-zero extent, including the overlap segments intersects creates.
     */
    init {
        if (start == end) {
            throw IllegalStateException("Segment has same start/end points: $start")
        }
    }

    /**
     * Debug text; reading it forces the lazy course calculation.
     */
    val str by lazy {
        "Seg[${start.str}]->[${end.str}, course $course]"
    }

    /** Y-intercept and slope of the segment's line */
    val b by lazy { if (m == Slope.Vertical) Double.NaN else start.lat - (m * start.lon) }
    /**
     * Has a meaningful result only for non-vertical segments, because b is NaN when m is vertical.
     */
    private fun yForX(x: Double) = (m * x) + b
    /**
     * Slope is the latitude change over the longitude change, and equal longitudes give Vertical
     * instead of a division by zero.
     */
    val m by lazy { if (end.lon == start.lon) Slope.Vertical else Slope.Normal((end.lat - start.lat) / (end.lon - start.lon)) }

    /**
     * Nullable, since both extendedIntersect and distanceNmTo read it through a safe call.
     */
    val line by lazy { Line.fromPoints(start.xy, end.xy) }

    /**
     * Point is a single crossing; Line is the shared stretch of two colinear segments.
     */
    sealed class Intersection {
        data class Point(val point: LatLonD) : Intersection()
        data class Line(val segment: SegmentLatLon) : Intersection()
    }

    /**
     * Longitude and latitude bounds form the bounding box that intersects tests first.
     */
    val minX by lazy { min(start.lon, end.lon) }
    val maxX by lazy { max(start.lon, end.lon) }

    val minY by lazy { min(start.lat, end.lat) }
    val maxY by lazy { max(start.lat, end.lat) }

    /**
     * Made through the same call distFromStartNm uses, between the two endpoints.
     */
    val dist by lazy { LatLonD.distanceBetween(start, end) }
    val distHalf by lazy { dist / 2.0 }

    val meanLat by lazy { (start.lat + end.lat) / 2.0 }
    val meanLatF by lazy { meanLat.toFloat() }

    /**
     * Bounding-box rejection runs first. Then equal slopes are handled, then a vertical segment,
     * then the general line-line solution, and every candidate point must fall inside both
     * segments' ranges.
     */
    fun intersects(other: SegmentLatLon): Intersection? {
        // if we can't intersect for simple X and Y reasons, we're done
        if (this.maxX < other.minX || this.minX > other.maxX || this.maxY < other.minY || this.minY > other.maxY) {
            return null
        }
        // Equal slopes only return a result when the intercepts also match on non-vertical lines;
        // every other equal-slope pair reaches the final null.
        if (this.m == other.m) {
            // colinear or parallel lines
            if (this.b == other.b && this.m != Slope.Vertical) {
                // colinear!
                val colinearStartX = max(this.minX, other.minX)
                // The overlap spans the larger of the two minimum longitudes to the smaller of the
                // two maximums, and latitudes are read back off this segment's line.
                val colinearEndX = min(this.maxX, other.maxX)
                val colinearStartY = this.yForX(colinearStartX)
                val colinearEndY = this.yForX(colinearEndX)
                return Intersection.Line(SegmentLatLon(colinearStartY, colinearStartX, colinearEndY, colinearEndX))
            }
        } else
        //not parallel lines, calculate intersection point of lines
            if (this.isVertical) {
                if (other.isVertical) {
                    // parallel vertical lines, would have been found in the above case!
                } else {
                    // The earlier bounding-box test already put this vertical's longitude inside
                    // other's x range, so only the latitude ranges need checking here.
                    val possibleIntersectY = other.yForX(this.start.lon)
                    if (possibleIntersectY >= this.minY && possibleIntersectY <= this.maxY && possibleIntersectY >= other.minY && possibleIntersectY <= other.maxY) {
                        return Intersection.Point(LatLonD(possibleIntersectY, this.start.lon))
                    }
                    else
                        return null
                }
            } else if (other.isVertical) {
                val possibleIntersectY = this.yForX(other.start.lon)
                if (possibleIntersectY >= this.minY && possibleIntersectY <= this.maxY && possibleIntersectY >= other.minY && possibleIntersectY <= other.maxY) {
                    return Intersection.Point(LatLonD(possibleIntersectY, other.start.lon))
                }
                else
                    return null
            } else {
                // Solves m1·x + b1 = m2·x + b2. Example: this runs from (lat 0, lon 0) to (lat 2,
                // lon 2), with m 1 and b 0; other runs from (lat 2, lon 0) to (lat 0, lon 2), with
                // m −1 and b 2. That gives x = 2/2 = 1 and y = 1, the point (1, 1).
                val possibleIntersectX = (other.b - this.b) / (this.m - other.m)
                val possibleIntersectY = this.yForX(possibleIntersectX)
                if (possibleIntersectX >= this.minX && possibleIntersectX <= this.maxX &&
                    possibleIntersectX >= other.minX && possibleIntersectX <= other.maxX &&
                    possibleIntersectY >= this.minY && possibleIntersectY <= this.maxY &&
                    possibleIntersectY >= other.minY && possibleIntersectY <= other.maxY
                    ) {
                    return Intersection.Point(LatLonD(possibleIntersectY, possibleIntersectX))
                }
            }
        return null
    }

    /**
     * Intersection of the unbounded lines through this segment and [other],
     * or null if there is none.
     */
    fun extendedIntersect(other: SegmentLatLon): LatLonD? =
        line?.let {
            // The line's result carries x as longitude and y as latitude, so the two are swapped
            // back into LatLonD's latitude-first order.
            it.intersect(other.line)?.let { pt -> LatLonD(pt.y, pt.x) }
        }

    /**
     * Returns the distance in nautical miles from the start of this segment to the point provided.
     */
    fun distFromStartNm(other: LatLonD): Double = LatLonD.distanceBetween(this.start, other)

    /**
     * Returns the cartesian distance from the start of this segment to the point provided.
     */
    fun distFromStartXy(other: LatLonD): Double = sqrt(squared(this.start.lon - other.lon) +
            squared(this.start.lat - other.lat))

    /**
     * Returns the cartesian distance from the end of this segment to the point provided.
     */
    fun distFromEndXy(other: LatLonD): Double = sqrt(squared(this.end.lon - other.lon) +
            squared(this.end.lat - other.lat))

    /**
     * A tie in distance returns start.
     */
    fun closestEndpointTo(point: LatLonD) =
        if (distFromStartXy(point) > distFromEndXy(point)) end else start

    val course by lazy {
        courseBetween(start, end)
    }

    /**
     * Start is checked first, so when the segments join at both ends the result is start.
     */
    fun connectionPointTo(other: SegmentLatLon): LatLonD? {
        return when {
            start == other.end -> start
            end == other.start -> end
            else -> null
        }
    }

    /**
     * Example: a course of 300 gives 30 to the right and 210 to the left.
     */
    val courseRight90 by lazy {
        (course + 90) % 360
    }

    val courseLeft90 by lazy {
        (course + 270) % 360
    }

    private val isVertical by lazy {
        m.isVertical
    }

    // Distance from latLon to where a line through it with the inverted slope meets this segment's line.
    fun distanceNmTo(latLon: LatLonD): Double {
        // Returns NaN when there is no line or the two lines do not meet.
        line?.let {
            when (val inverseNormalSlope = it.slope.inverse()) {
                is Slope.Vertical -> {
                    // With the vertical branch the segment's line is horizontal at latitude b, so
                    // the foot point keeps the query longitude.
                    return latLon.distanceNmTo(LatLonD(b, latLon.lon))
                }
                is Slope.Normal -> {
                    // point slope
                    val fromSegmentLine = Line.Normal(inverseNormalSlope.value, latLon.lat - inverseNormalSlope.value * latLon.lon)

                    // The new line passes through latLon with intercept lat − s·lon, where s is
                    // the slope returned by inverse().
                    val intersection = fromSegmentLine.intersect(it)
                    intersection?.toLatLon()?.let { intx ->
                        return latLon.distanceNmTo(intx)
                    } ?: return Double.NaN
                }
            }
        } ?: return Double.NaN
    }

    /**
     * Start is tested first, so if both endpoints lie inside the area, start is returned.
     */
    fun endPointContainedIn(area: PolygonLatLon) =
        when {
            start.isInsidePolygon(area.points) -> start
            end.isInsidePolygon(area.points) -> end
            else -> null
        }

    companion object {
        /**
         * Uses the standard initial great-circle bearing formula. wrapAngle moves atan2's (−π, π]
         * result into [0, 2π) before conversion to degrees, so for example −π/2 becomes 3π/2,
         * which is 270°.
         */
        fun courseBetween(start: LatLonD, end: LatLonD) : Double {
            // wraps an angle into [0, range)
            fun wrapAngle(angle: Double, range: Double): Double = (angle % range + range) % range

            val lat1 = Math.toRadians(start.lat)
            val lon1 = Math.toRadians(start.lon)
            val lat2 = Math.toRadians(end.lat)
            val lon2 = Math.toRadians(end.lon)

            val deltaLon = lon2 - lon1
            val y = sin(deltaLon) * cos(lat2)
            val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(deltaLon)
            val brng = atan2(y, x)
            return Math.toDegrees(wrapAngle(brng, 2.0 * PI))
        }
        /**
         * Returns radians, unlike the degrees of the other overload. Distance goes straight into
         * sin and cos, so it is read as an angle in radians.
         */
        fun courseBetween(start: LatLonD, end: LatLonD, distance: Double): Double =
            when {
                // Treats the start as a pole when the cosine of its latitude is below the
                // threshold, and returns π for a positive latitude and 2π otherwise.
                cos(Math.toRadians(start.lat)) < 1.11E-16 ->
                        if (Math.toRadians(start.lat) > 0) PI else 2.0 * PI
                // The sign of the longitude difference's sine chooses between the eastward acos
                // result and its westward complement 2π − acos.
                sin(Math.toRadians(end.lon) - Math.toRadians(start.lon)) > 0 ->
                    acos((sin(Math.toRadians(end.lat)) - sin(Math.toRadians(start.lat)) * cos(distance)) / (sin(distance) * cos(Math.toRadians(start.lat))))
                else ->
                    2 * PI - acos((sin(Math.toRadians(end.lat)) - sin(Math.toRadians(start.lat)) * cos(distance)) / (sin(distance) * cos(Math.toRadians(start.lat))))
            }

        /**
         * @param bearingDeg in degrees true with east as positive angle + 90, south as +180, west at +270
         * @param distanceNM in nm; thus, algorithm uses Earth radius of 6371km
         */
        fun pointGivenDistanceBearing(latLon: LatLonD, distanceNM: Double, bearingDeg: Double): LatLonD {

            val brng = Math.toRadians(bearingDeg)
            // Converts nautical miles to kilometres and divides by the Earth radius to get an
            // angular distance; 60 nm gives 111.12 km, which is about 0.01744 rad, roughly one
            // degree.
            val d = (distanceNM * 1.852) / 6371.0

            val lat1 = Math.toRadians(latLon.lat)
            val lon1 = Math.toRadians(latLon.lon)

            val lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(brng));
            val lon2 = lon1 + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1),
                                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2))

            val newLat = lat2.toDegrees();
            // Wraps longitude into [−π, π); for example 3.5 rad becomes about −2.783 rad.
            val newLon = ((lon2 + 3 * PI) % (2* PI) - PI).toDegrees()

            return LatLonD(newLat, newLon)
        }
    }
}

/**
 * Example: segments A→B, B→C, D→E give A, B, C, D, E, and with the flag false they give A, B, C,
 * E. An empty list gives an empty result.
 */
fun List<SegmentLatLon>.toPoints(connectSegmentsIfNecessary: Boolean = true) : List<LatLonD> {
    var lastPoint: LatLonD? = null

    // This local extension takes precedence over the standard let at the call below, and it
    // updates lastPoint as it goes, so segments must be visited in list order.
    fun SegmentLatLon.let() = when {
        lastPoint == null -> { lastPoint = end; listOf(start, end) }
        !connectSegmentsIfNecessary || (lastPoint == start) -> { lastPoint = end; listOf(end) }
        else -> { lastPoint = end; listOf(start, end) }
    }

    return map { it.let() }.flatten()
}
