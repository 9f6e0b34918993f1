/*
 * Models one route leg as a lat/lon corridor box whose width is split evenly to the left and right
 * of the leg, and finds where water polygons fall along it. Every derived shape (course, side
 * offsets, box corners, edges, polygon) is computed lazily from the constructor values and cached.
 * alongTrackForPoly clips a water polygon to the box and measures each clipped piece from the
 * box's start edge, offset by alongTrackStart. The resulting ranges are then merged. latLonFor
 * turns such an along-track value back into a point on the leg.
 */
package com.dalnetec.collections

import com.dalnetec.util.Log
import kotlin.math.abs

data class RouteCorridorSegment(val start: LatLonD, val end: LatLonD, val corridorWidth: Double, val alongTrackStart: Double = 0.0) {

    /**
     * Copies the endpoints out of an existing segment, so the lazy segment below is rebuilt from
     * them rather than reused.
     */
    constructor(
        segment: SegmentLatLon,
        corridorWidth: Double,
        alongTrackStart: Double = 0.0
    ) : this(segment.start, segment.end, corridorWidth, alongTrackStart)

    /**
     * The transient delegate keeps the cached value out of Java serialization, so only the four
     * constructor properties are stored and the geometry is recomputed after reading.
     */
    @delegate:Transient
    val segment by lazy { SegmentLatLon(start, end) }
    @delegate:Transient
    val distance by lazy { segment.dist }
    @delegate:Transient
    val course by lazy { segment.course }
    @delegate:Transient
    val alongTrackEnd by lazy { alongTrackStart + distance }
    @delegate:Transient
    private val courseRight90 by lazy { (course + 90) % 360 }
    @delegate:Transient
    private val courseLeft90 by lazy { (course + 270) % 360 }
    @delegate:Transient
    val startPointRight by lazy { SegmentLatLon.pointGivenDistanceBearing(start, corridorWidth / 2, courseRight90) }
    @delegate:Transient
    val startPointLeft by lazy { SegmentLatLon.pointGivenDistanceBearing(start, corridorWidth / 2, courseLeft90) }
    @delegate:Transient
    val endPointRight by lazy { SegmentLatLon.pointGivenDistanceBearing(end, corridorWidth / 2, courseRight90) }
    @delegate:Transient
    val endPointLeft by lazy { SegmentLatLon.pointGivenDistanceBearing(end, corridorWidth / 2, courseLeft90) }
    @delegate:Transient
    val midLatLon by lazy { LatLonD((start.lat + end.lat) / 2, (start.lon + end.lon) / 2) }
    @delegate:Transient
    val segLeft by lazy { SegmentLatLon(startPointLeft, endPointLeft) }
    @delegate:Transient
    val segRight by lazy { SegmentLatLon(startPointRight, endPointRight) }
    @delegate:Transient
    val startLine by lazy { SegmentLatLon(startPointLeft, startPointRight) }
    /**
     * The corners run down the left side and back up the right, which makes a ring without
     * repeating the first point.
     */
    @delegate:Transient
    val boxPoints by lazy { listOf(startPointLeft, endPointLeft, endPointRight, startPointRight) }
    @delegate:Transient
    val boxPoly by lazy { PolygonLatLon(boxPoints) }
    @delegate:Transient
    val boxSegments by lazy {
        // The last index wraps to 0, so the four corners give four edges, the last closing
        // startPointRight back to startPointLeft.
        boxPoints.mapIndexed { index, point ->
            val nextPoint = if (index == boxPoints.size - 1) boxPoints[0] else boxPoints[index + 1]
            SegmentLatLon(point, nextPoint)
        }
    }

    init {
        // Equal endpoints throw IllegalStateException; a zero-length leg has no direction to
        // offset the sides from.
        if (start == end) error("Corridor segment has same start/end points: $start")
    }

    @Transient
    private val clipMap = mutableMapOf<WaterPolygon, List<PolygonLatLon>>()
    @Transient
    var isDebug = false
        private set

    fun clippedPolyFor(waterPolygon: WaterPolygon): List<PolygonLatLon>? {
        return clipMap[waterPolygon]
    }

    fun alongTrackForPoly(waterPolygon: WaterPolygon): List<SegmentLatLonAlongTrackRange> {
        if (isDebug) {
            waterPolygon.markDebug()
        }

        // Clipping can split the polygon, and each clipped piece becomes its own range.
        val clippedPolys = waterPolygon.clipWith(boxPoly)

        if (isDebug && clippedPolys.count() > 0) {
            clipMap[waterPolygon] = clippedPolys
        }

        // Each vertex is keyed by its along-track value; with alongTrackStart 12 and a vertex 0.8
        // from the start edge, the value is 12.8. Duplicate vertices collapse to one key.
        val ranges: MutableList<SegmentLatLonAlongTrackRange> = clippedPolys
            .map { poly ->
                poly
                    .points
                    .associateWith { alongTrackStart + it.distanceNmTo(startLine) }
                    .let { map ->
                        val startPair = map.minByOrNull { it.value } ?: return@let null
                        val endPair = map.maxByOrNull { it.value } ?: return@let null

                        // Nudge the start/end points inward along this leg's course by at most 0.1 nm
                        val startAt = startPair.value
                        val endAt = endPair.value
                        val startPoint = startPair.key
                        val endPoint = endPair.key

                        // The pad is capped at half the span so the two ends never cross; 12.0 to
                        // 12.1 gives 0.05, and equal values give 0 with the points left unmoved.
                        val padDist = minOf(0.1, abs(endAt - startAt) / 2.0)
                        val adjStart = startPoint.let { if (padDist > 0) SegmentLatLon.pointGivenDistanceBearing(it, padDist, course) else it }
                        val adjEnd = endPoint.let { if (padDist > 0) SegmentLatLon.pointGivenDistanceBearing(it, padDist, course + 180) else it }

                        // The range keeps the unpadded along-track values and original points
                        // alongside the nudged points.
                        SegmentLatLonAlongTrackRange(startAt, endAt, startPoint, endPoint, adjStart, adjEnd)
                    }
            }
            .filterNotNull()
            .toMutableList()

        val merged = mergeRanges(ranges)

        if (isDebug && clippedPolys.count() > 0) {
            Log.d("RouteCorridorSegment", "- Merged to: $merged")
        }

        return merged
    }

    // Box-edge intersection closest to the start of the given segment, or null if there is none
    private fun firstIntersection(inSeg: SegmentLatLon): LatLonD? =
        boxSegments.mapNotNull { seg ->
            seg.intersects(inSeg).let {
                // A collinear overlap with a box edge is reduced to the overlap endpoint nearest
                // the input segment's start.
                when (it) {
                    is SegmentLatLon.Intersection.Point -> it.point
                    is SegmentLatLon.Intersection.Line -> it.segment.closestEndpointTo(inSeg.start)
                    else -> null
                }
            }
        }.closestTo(inSeg.start)

    /**
     * Pairs each box edge with its hit point, nearest to inSeg.start first, by distXY.
     */
    private fun intersections(inSeg: SegmentLatLon): List<Pair<SegmentLatLon, LatLonD>> {
        return boxSegments
            .mapNotNull { seg ->
                seg.intersects(inSeg).let {
                    when (it) {
                        is SegmentLatLon.Intersection.Point -> it.point
                        is SegmentLatLon.Intersection.Line -> it.segment.closestEndpointTo(inSeg.start)
                        else -> null
                    }
                }?.let { seg to it }
            }
            .sortedBy { inSeg.start.distXY(it.second) }
    }

    fun latLonFor(alongTrack: Double): LatLonD {
        // The leg-local distance is the global value minus alongTrackStart; 13.5 on a leg starting
        // at 12 is 1.5 along the course from start.
        return SegmentLatLon.pointGivenDistanceBearing(start, alongTrack - alongTrackStart, course)
    }

    companion object {
        const val ELEVATION_SHIFT_THRESHOLD_NM = 0.1
        const val TAG = "RouteCorridorSegment"
    }
}
