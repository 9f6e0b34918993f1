/*
 * Holds a closed ring of lat/lon points and derives from it, lazily and once per instance, its
 * bounds, closing edges, winding direction and centroid. contains() tests a point by counting how
 * many edges a ray from it crosses. clipWith() gives both rings the same orientation, finds where
 * their edges cross, splices those crossings into each ring's vertex sequence, and then walks the
 * sequences, switching rings at each crossing, to build the output polygons.
 */
package com.dalnetec.collections

data class PolygonLatLon(val points: List<LatLonD>) {

    init {
        // At least two points are required, so the min and max lookups below never run on an empty
        // list.
        check(points.size >= 2) { "Polygon only has ${points.size} points." }
    }

    val minLat by lazy { points.map { it.lat }.min() }
    val minLon by lazy { points.map { it.lon }.min() }
    val maxLat by lazy { points.map { it.lat }.max() }
    val maxLon by lazy { points.map { it.lon }.max() }

    val easyStr by lazy {"PolygonLatLon(latRange $minLat --> $maxLat, lon range $minLon --> $maxLon)"}

    val segments by lazy {
        // Each point is joined to the next and the last back to the first, so three points give
        // three edges; a point equal to its successor adds no edge, so a repeated closing point
        // yields no zero-length edge.
        points.mapIndexedNotNull { index, point ->
            val nextPoint =
                if(index < points.size-1) {
                    points[index+1]
                } else {
                    points[0]
                }
            if(point != nextPoint) SegmentLatLon(point, nextPoint) else null
        }
    }

    /**
     * Same edge construction over the reversed point list, giving the ring walked the opposite
     * way.
     */
    private val reverseSegments by lazy {
        points.reversed().let { forward ->
            forward.mapIndexedNotNull { index, point ->
                val nextPoint =
                    if(index < forward.size-1) {
                        forward[index+1]
                    } else {
                        forward[0]
                    }
                if(point != nextPoint) SegmentLatLon(point, nextPoint) else null
            }
        }
    }

    // Shoelace-style sum over the edges; positive means the points run clockwise
    val isClockwise by lazy {
        segments.sumByDouble { (it.end.x - it.start.x) * (it.end.y + it.start.y) } > 0.0
    }

    /**
     * Edges in the direction the shoelace sum reports as clockwise, so both rings in clipWith are
     * traversed the same way.
     */
    private val clockwiseSegments by lazy {
        if (isClockwise) segments else reverseSegments
    }

    val centroid by lazy { points.getVCentroid() }

    fun contains(test: LatLonD): Boolean {
        var result = false
        // j trails i by one and starts at the last point, so the loop also covers the closing
        // edge.
        var j = points.size - 1
        for (i in points.indices) {
            // An edge counts only if it straddles the test latitude, which also keeps the divisor
            // nonzero. For the square lon 0..2, lat 0..2 and test (1,1), only the two vertical
            // edges straddle; their crossings are at lon 0 and lon 2, only 1 < 2 flips, so the
            // result is inside.
            if ((points[i].lat > test.lat) != (points[j].lat > test.lat) &&
                test.lon < (points[j].lon - points[i].lon) * (test.lat - points[i].lat) / (points[j].lat - points[i].lat) + points[i].lon) {
                result = !result
            }
            j = i
        }
        return result
    }

    /**
     * Entries of the merged vertex sequences; a crossing keeps the subject and clip edge indices
     * and the direction flag used to choose where tracing starts.
     */
    private sealed class Point {

        abstract val latLon: LatLonD

        data class Normal(override val latLon: LatLonD) : Point()
        data class Intersection(override val latLon: LatLonD, val subjectIndex: Int, val clipIndex: Int, val isInbound: Boolean) : Point()

        val isInboundIntersection get() = this is Intersection && isInbound
        val isOutboundIntersection get() = this is Intersection && !isInbound
    }

    fun clipWith(
        clipPolygon: PolygonLatLon,
        debug: Boolean = false
    ): List<PolygonLatLon> {
        val clockwiseSegments = this.clockwiseSegments
        val overlayClockwiseSegments = clipPolygon.clockwiseSegments

        val normalAndIntersections = mutableListOf<Point>()
        val intersectionsInBaseclock = mutableMapOf<Int, MutableList<Point.Intersection>>()
        val intersectionsInBaseCounterClock = mutableMapOf<Int, MutableList<Point.Intersection>>()
        val myIntersections_1 = mutableMapOf<Int, MutableList<Point.Intersection>>()
        // Every edge pair is tested, and only a single-point crossing is kept.
        clockwiseSegments.forEachIndexed { index, mySegment ->
            overlayClockwiseSegments.forEachIndexed { counterIndex, overlaySegment ->
                (mySegment.intersects(overlaySegment) as? SegmentLatLon.Intersection.Point)?.apply {
                    // The flag comes from which side of the clip edge the subject edge starts on.
                    val isInboundAtMyIntersection = mySegment.start.isOnOrLeftOf(overlaySegment)

                    val overlayIntersection = Point.Intersection(latLon = point, subjectIndex = index, clipIndex = counterIndex, isInbound = isInboundAtMyIntersection)
                    normalAndIntersections += overlayIntersection

                    if (isInboundAtMyIntersection) {
                        intersectionsInBaseclock.getOrPut(index) { mutableListOf() }.add(overlayIntersection)
                    } else {
                        intersectionsInBaseCounterClock.getOrPut(index) { mutableListOf() }.add(overlayIntersection)
                    }

                    // Crossings on one clip edge stay ordered by distance from that edge's start,
                    // so the clip sequence follows the edge direction.
                    val overlayList = (myIntersections_1[counterIndex] ?: mutableListOf()).apply {
                        add(overlayIntersection)
                        if(size > 1) {
                            sortBy { it.latLon.distXY(overlaySegment.start) }
                        }
                    }
                    myIntersections_1[counterIndex] = overlayList
                }
            }
        }

        if (normalAndIntersections.isEmpty()) { // 0 things to split, entirely inside or entirely outside
            // With no crossings, checking one vertex of each ring against the other decides
            // nesting.
            return if (points.first().isInsidePolygon(clipPolygon.points)) {
                listOf(this)
            } else if (clipPolygon.points.first().isInsidePolygon(points)) {
                listOf(clipPolygon)
            } else {
                listOf()
            }
        }

        val subjectNormalMap = mutableListOf<List<Point>>()
        // Each subject edge contributes its start vertex followed by its crossings ordered along
        // the edge, so the flattened list follows the ring.
        clockwiseSegments.forEachIndexed { index, segment ->
            subjectNormalMap += listOf<Point>(Point.Normal(segment.start)) + (intersectionsInBaseclock[index].orEmpty() + intersectionsInBaseCounterClock[index].orEmpty()).sortedBy { it.latLon.distXY(segment.start) }
        }

        val subject = subjectNormalMap.flatten()

        val overlayNormalMap = mutableListOf<List<Point>>()

        overlayClockwiseSegments.forEachIndexed { index, segment ->
            overlayNormalMap += listOfNotNull(listOf(Point.Normal(segment.start)), myIntersections_1[index]).flatten()
        }
        val clip = overlayNormalMap.flatten()

        val results = mutableListOf<PolygonLatLon>()
        // Points already placed in an output polygon, so a crossing reached during one trace never
        // starts another.
        val visited = mutableSetOf<Point>()

        // From each inbound intersection not yet traced, walk the subject and switch lists at every intersection until back at the start
        subject.forEachIndexed { subjectIndex, subjectPoint ->

            if(subjectPoint.isInboundIntersection && subjectPoint !in visited) {

                val result = mutableListOf<Point>().apply {add(subjectPoint)}
                var currentPoint = subject[(subjectIndex+1) % subject.size]

                var currentList = subject

                var iterator = subjectIndex

                // The walk ends on returning to the starting crossing.
                while (currentPoint != subjectPoint) {
                    result.add(currentPoint)
                    if (currentPoint is Point.Intersection) {
                        currentList = if (currentList == subject) clip
                        else subject

                        // The same Intersection instance was added to both lists, so indexOf finds
                        // the matching position in the other list.
                        iterator = currentList.indexOf(currentPoint)

                    } else iterator++

                    currentPoint = currentList[(iterator+1) % currentList.size]
                }

                visited += result
                // The traced points become a new polygon, which must itself pass the two-point
                // check.
                result.map { it.latLon }
                    .let { results += PolygonLatLon(it) }
            }
        }

        return results
    }
}
