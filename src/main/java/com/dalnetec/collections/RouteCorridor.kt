/*
 * Builds a corridor of fixed width around a route made of several parts, each a list of
 * SegmentLatLon, and derives the corridor's outline and positions along track. Parts become
 * RouteCorridorPart objects laid end to end along track, and their corridor segments feed the left
 * and right edge lines. Each edge is built part by part from the offset lines, then
 * combinedSegmentPoints stitches the parts together, cutting across where one part's edge crosses
 * the next and stopping at the corridor's end line. combinedShape joins both edges into one
 * outline. Derived values are lazy and their delegates are transient, so they are computed on
 * first use and left out of Java serialization.
 */
package com.dalnetec.collections

import com.dalnetec.util.Log

class RouteCorridor(
        routeSegments: List<List<SegmentLatLon>>,
        val corridorWidth: Double, // the width of the corridor
        val alongTrackStart: Double // The distance from the departure to the start of routeParts.first()
) {
    private val tag = "RouteCorridor"
    /**
     * Puts along-track zero at the start of the part at indexOfStartingSegment by starting the
     * first part at the negated length of all earlier parts. For example, with the default index 1
     * and a first part of 4 + 6 units, alongTrackStart is -10. These lengths are taken before
     * short segments are filtered out.
     */
    constructor(
        routeSegments: List<List<SegmentLatLon>>,
        corridorWidth: Double,
        indexOfStartingSegment: Int = 1 // defaults to starting at the second segment
    ): this(
        routeSegments,
        corridorWidth,
        -routeSegments.filterIndexed { index, _ -> index < indexOfStartingSegment }.flatten().sumOf { it.dist }
    )

    companion object {
        private const val YARD_TO_NM = 0.000493737
    }

    /**
     * Segments shorter than YARD_TO_NM are dropped, and a part may end up empty.
     */
    private val filteredRouteSegments = routeSegments.map {it.filter { it.dist >= YARD_TO_NM } }

    @delegate:Transient
    val routeParts by lazy {
        // Running start position: each part begins where the previous one ended, so parts of
        // length 10 and 25 from a start of -10 begin at -10 and 0.
        var nextPartStart = alongTrackStart
        filteredRouteSegments.map { segments ->
            RouteCorridorPart(segments, corridorWidth, nextPartStart).also { part ->
                nextPartStart += part.distance
            }
        }
    }

    @delegate:Transient
    val corridorSegments by lazy { routeParts.flatMap { it.corridorSegments } }

    @delegate:Transient
    val alongTrackEnd by lazy {
        // The end is the start plus the summed along-track span of every corridor segment, not the
        // raw segment distances.
        alongTrackStart + corridorSegments.sumOf { it.alongTrackEnd - it.alongTrackStart }
    }

    @delegate:Transient
    val leftCorridorLine by lazy {
        // On failure the Kotlin source needed to rebuild this corridor is logged before
        // rethrowing. Because the value is lazy, a failed computation is retried on the next
        // access.
        try {
            combinedSegmentPoints(routeParts.map { it.corridorSegments }
                .map { segmentsList ->
                    segmentsList.ifEmpty { return@map listOf() }

                    buildList {
                        add(segmentsList.first().startPointLeft)
                        segmentsList.forEachIndexed { index, segment ->
                            if (index >= segmentsList.size - 1) {
                                add(segment.endPointLeft)
                            } else {
                                val nextLine = segmentsList[index + 1].segLeft
                                // Adjacent offset lines are extended to meet, so an edge stays
                                // continuous at a bend. If they do not meet, the current segment's
                                // own end point is used.
                                val intersectionPoint = segment.segLeft.extendedIntersect(nextLine)

                                add(intersectionPoint ?: segment.endPointLeft)
                            }
                        }
                    }
                    .toSegments()
                }
            )
        } catch (e: Exception) {
            Log.d(tag, "Exception when calculating leftCorridorLine", e)
            Log.d(tag, "- creation code:")
            Log.d(tag, this@RouteCorridor.ktConstructor())
            throw e
        }
    }

    @delegate:Transient
    val rightCorridorLine by lazy {
        try {
            combinedSegmentPoints(routeParts.map { it.corridorSegments }
                .map { segmentsList ->
                    segmentsList.ifEmpty { return@map listOf() }

                    buildList {
                        add(segmentsList.first().startPointRight)
                        segmentsList.forEachIndexed { index, segment ->
                            if (index >= segmentsList.size - 1) {
                                add(segment.endPointRight)
                            } else {
                                val nextLine = segmentsList[index + 1].segRight
                                val intersectionPoint = segment.segRight.extendedIntersect(nextLine)

                                add(intersectionPoint ?: segment.endPointRight)
                            }
                        }
                    }
                        .toSegments()
                }
            )
        } catch (e: Exception) {
            Log.d(tag, "Exception when calculating rightCorridorLine", e)
            Log.d(tag, "- creation code:")
            Log.d(tag, this@RouteCorridor.ktConstructor())
            throw e
        }
    }

    @delegate:Transient
    private val corridorBoxes by lazy {
        routeParts.map { it.corridorSegments }
    }

    @delegate:Transient
    private val endConnectionLine by lazy {
        // A short line across the corridor end, from the last segment's left end to its right end.
        // It is null if there are no parts or if the last part has no segments, even when earlier
        // parts do have segments.
        routeParts.takeIf { it.isNotEmpty() }
            ?.last()
            ?.corridorSegments
            ?.takeIf { it.isNotEmpty() }
            ?.last()
            ?.run { SegmentLatLon(endPointLeft, endPointRight) }
    }

    @delegate:Transient
    private val startConnectionLine by lazy {
        routeParts.takeIf { it.isNotEmpty() }
            ?.first()
            ?.corridorSegments
            ?.takeIf { it.isNotEmpty() }
            ?.first()
            ?.run { SegmentLatLon(startPointLeft, startPointRight) }
    }


    @delegate:Transient
    val combinedShape by lazy {
        // Walks down the left edge and back up the right edge to form one outline. It is empty if
        // either edge is empty.
        leftCorridorLine.takeIf { it.isNotEmpty() }?.let { leftLine ->
            rightCorridorLine.takeIf { it.isNotEmpty() }?.let { rightLine ->
                leftLine + rightLine.reversed()
            }
        } ?: listOf()
    }



    /**
     * Walks the parts in order and collects points into one polyline. intersectingSegmentIndex
     * links one part to the next: it holds the index in the next part where the current path
     * crossed into it, or -1 when the next part starts from its first segment.
     */
    private fun combinedSegmentPoints(segInputShapes: List<List<SegmentLatLon>>) =
        mutableListOf<LatLonD>()
            .apply {
                var intersectingSegmentIndex = -1

                // Returns the first segment in list order that seg touches, and records its index.
                // For an overlapping stretch it uses the start of the overlap.
                fun List<SegmentLatLon>.intersectingPoint(seg: SegmentLatLon): LatLonD? {
                    forEachIndexed { index, resultingSeg ->
                        seg.intersects(resultingSeg)?.let {
                            intersectingSegmentIndex = index
                            return when(it) {
                                is SegmentLatLon.Intersection.Point -> it.point
                                is SegmentLatLon.Intersection.Line -> it.segment.start
                            }
                        }
                    }
                    return null
                }

                segInputShapes.forEachIndexed { setIndex, segments ->
                    if (setIndex < segInputShapes.size - 1) {
                        val nextSegmentList = segInputShapes[setIndex + 1]

                        // After a crossing, the next part resumes at the crossed segment. Its
                        // start point is skipped, so the path runs from the crossing point
                        // straight to that segment's end.
                        for (segmentIndex in when {
                            intersectingSegmentIndex >= 0 -> intersectingSegmentIndex
                            else -> 0
                        } until segments.size) {

                            val segment = segments[segmentIndex]
                            // These checks run only when a part is entered fresh at a new
                            // point. If the step from the last point to this start crosses the
                            // end line, building stops and all later points are dropped.
                            if (segmentIndex == 0 && intersectingSegmentIndex == -1 && (isEmpty() || last() != segment.start)) {
                                if (isNotEmpty()) {
                                    if (
                                        endConnectionLine?.let {
                                            SegmentLatLon(last(), segment.start).intersects(it)
                                        } != null
                                    ) {
                                        return@apply
                                    }
                                }

                                add(segment.start)
                            }

                            // Where this edge first meets the next part's edge, the path switches
                            // to that part. The rest of the current part is cut off.
                            val intersectionPoint = nextSegmentList.intersectingPoint(segment)
                            if (intersectionPoint != null) {
                                add(intersectionPoint)
                                break
                            }

                            val endIntersection = endConnectionLine?.let { segment.intersects(it) }
                            if (endIntersection != null) {
                                add(when (endIntersection) {
                                    is SegmentLatLon.Intersection.Line -> endIntersection.segment.end
                                    is SegmentLatLon.Intersection.Point -> endIntersection.point
                                })
                                // Setting the index to the next part's size gives that part an
                                // empty loop range, so none of its points are added after the end
                                // line is reached.
                                intersectingSegmentIndex = nextSegmentList.size
                                break
                            }

                            add(segment.end)
                            intersectingSegmentIndex = -1
                        }
                    } else {
                        // The last part has nothing to switch to, so every remaining segment end
                        // is added without crossing or end-line checks.
                        for (segmentIndex in when {
                            intersectingSegmentIndex >= 0 -> intersectingSegmentIndex
                            else -> 0
                        } until segments.size) {
                            val segment = segments[segmentIndex]
                            if (segmentIndex == 0 && intersectingSegmentIndex == -1 && (isEmpty() || last() != segment.start)) {
                                if (isNotEmpty()) {
                                    if (
                                        endConnectionLine?.let {
                                            SegmentLatLon(last(), segment.start).intersects(it)
                                        } != null
                                    ) {
                                        return@apply
                                    }
                                }

                                add(segment.start)
                            }
                            add(segment.end)
                            intersectingSegmentIndex = -1
                        }

                    }
                }
            }.toList()

    fun getLatLonForAlongTrack(alongTrack: Double): LatLonD? {
        // Values outside the corridor's along-track range give null before any segment is
        // searched.
        if (alongTrack < alongTrackStart) return null
        if (alongTrack > alongTrackEnd) return null

        // At a shared boundary both neighbouring segments match, and the earlier one wins. With
        // spans 0 to 5 and 5 to 12, the value 5 resolves on the first span.
        val segment = corridorSegments.filter { segment -> segment.alongTrackStart <= alongTrack && segment.alongTrackEnd >= alongTrack }
        return if (segment.isNotEmpty()) {
            segment.first().latLonFor(alongTrack)
        } else {
            null
        }
    }

    /**
     * Produces Kotlin source that calls the primary constructor. It uses the filtered segments and
     * a Double alongTrackStart, so filtering again leaves the segments the same and the start
     * position is kept as is.
     */
    fun ktConstructor() = "RouteCorridor(" +
            "listOf(" + filteredRouteSegments.joinToString(",\n") {
                "listOf(" + it.joinToString(",\n") {
                    "SegmentLatLon(" +
                            "LatLonD(${it.start.component1()}, ${it.start.component2()}), " +
                            "LatLonD(${it.end.component1()}, ${it.end.component2()}))"
                } + ")"
            } + ")" + ",\n" +
            "$corridorWidth,\n" +
            "${alongTrackStart})"
}
