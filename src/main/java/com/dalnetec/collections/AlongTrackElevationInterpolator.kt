/*
 * Finds the stretches of an along-track terrain profile that lie at or below a sloping water line.
 * The sorted profile keys are paired into segments once, lazily. intersectWithTerrainElevation
 * sweeps those segments against the line through the water range's end elevations: a range opens
 * where terrain goes under and closes where it rises out. Elevations between samples come from
 * interpolate, reached through getElevation, which caches them.
 */
package com.dalnetec.collections

import com.dalnetec.geometry.Line
import com.dalnetec.geometry.LineSegmentD
import com.dalnetec.geometry.LineSegmentD.Intersection
import java.util.SortedMap
import kotlin.math.roundToInt

class AlongTrackElevationInterpolator(val srcMap: SortedMap<Double, Int>) {
    private val cachedMap: MutableMap<Double, Double> by lazy { mutableMapOf<Double, Double>() }
    val keys: List<Double> by lazy { srcMap.keys.toList() }
    /**
     * Each key is joined to the next, so n keys give n - 1 segments in ascending order, and an
     * empty or single-key map gives none; the sweep in getRange relies on that order.
     */
    val segments: List<LineSegmentD> by lazy {
        val segs = mutableListOf<LineSegmentD>()
        keys.forEachIndexed { i, at ->
            val seg = if (i < keys.size - 1) {
                val atNext = keys[i + 1]
                srcMap[at]?.let { elevAt ->
                    PointD(at, elevAt.toDouble()).let { pt1 ->
                        srcMap[atNext]?.let { elevAtNext -> PointD(atNext, elevAtNext.toDouble()) }
                            ?.let { pt2 ->
                                LineSegmentD(pt1, pt2)
                            }
                    }
                }
            } else {
                null
            }
            seg?.let { segs.add(it) }
        }
        segs
    }

    fun intersectWithTerrainElevation(waterRange: WaterRange): List<WaterRange> {
        val ranges = getRange(
            waterRange.elevationStart,
            waterRange.elevationEnd,
            waterRange.alongTrackStart,
            waterRange.alongTrackEnd
        )

        // A null from getRange, when the start elevation or the water line cannot be found,
        // becomes an empty list.
        return ranges?.map {
            WaterRange(it.start, it.end, it.elevationStart, it.elevationEnd)
        } ?: emptyList()
    }

    private fun getRange(
        waterStartElevation: Int,
        waterEndElevation: Int,
        startBound: Double,
        endBound: Double
    ): List<RangeWithElevation>? {
        // Without a terrain elevation at startBound no ranges are computed; mean, the fallback
        // water height, truncates, so 3 and 6 give 4.
        return getElevation(startBound)?.let { startElevation ->
            val mean = (waterStartElevation + waterEndElevation) / 2

            // Creates a line representing the water level.
            Line.fromPoints(
                PointD(startBound, waterStartElevation.toDouble()),
                PointD(endBound, waterEndElevation.toDouble())
            )?.let { line ->

                var startAt = if (startElevation > waterStartElevation) {
                    // starting above the water
                    null
                } else {
                    // Terrain at or under the water's start elevation means a range is already
                    // open at startBound.
                    startBound
                }

                // checks if the point is at or below the water line
                val isInWater = { pt: PointD ->
                    pt.y <= ((line.yForX(pt.x)?.roundToInt()
                        ?: mean) + 0)
                }
                // Submerged only if both endpoints are at or below the rounded water elevation at
                // their x.
                val intersectedWater =
                    { seg: LineSegmentD -> isInWater(seg.start) && isInWater(seg.end) }
                val startsInWater =
                    { seg: LineSegmentD -> isInWater(seg.start) }
                // Segments that only partly overlap the bounds are kept, so the first and last may
                // extend past them.
                val withinBounds =
                    { seg: LineSegmentD -> seg.start.x <= endBound && seg.end.x >= startBound }
                val getElevationAt = { at: Double ->
                    (line.yForX(at)?.roundToInt() ?: mean) + 0
                }

                val ranges = mutableListOf<ClosedRange<Double>>()
                segments
                    .filter(withinBounds)
                    .forEach { seg ->
                        // Where the segment meets the water line
                        val intersection = seg.intersectPoint(line)
                        when {
                            // Entering or exiting
                            intersection is Intersection.Point -> {
                                // A point crossing toggles state: it closes the open range there
                                // or opens a new one.
                                if (intersection.point.x < startBound) {
                                    // Crossings before the start bound are already reflected in
                                    // startAt.
                                } else if (startAt != null) {
                                    ranges += (startAt!!..intersection.point.x)
                                    startAt = null
                                } else {
                                    startAt = intersection.point.x
                                }
                            }
                            // Fully underwater
                            intersection is Intersection.Line -> {
                                // Add startAt if none has been started
                                startAt = startAt ?: intersection.segment.start.x
                            }
                            // Fully within the water
                            intersectedWater(seg) -> {
                                // Without a point crossing, a submerged segment opens a range at
                                // its start unless one is open.
                                startAt = startAt ?: seg.start.x
                            }
                            // Fully on land
                            startAt != null -> {
                                // The range closes at the start of the first dry segment, and a
                                // zero-length range is dropped.
                                if (startAt!! < seg.start.x) {
                                    ranges += startAt!!..seg.start.x
                                }
                                startAt = null
                            }
                            // not defined?
                            else -> {
                                // Don't know. Do nothing.
                            }
                        }
                    }

                // A range still open after the last segment closes at endBound.
                if (segments.isNotEmpty() && startAt != null && startAt!! < endBound) {
                    ranges += startAt!!..endBound
                }

                // Each range's elevations come from the water line at its ends, not from the
                // terrain.
                ranges
                    .map { range ->
                        val elevationStart = getElevationAt(range.start)
                        val elevationEnd = getElevationAt(range.endInclusive)
                        RangeWithElevation(range.start, range.endInclusive, elevationStart, elevationEnd)
                    }
            }
        }
    }

    /**
     * Tries an exact sample, then the cache, then interpolation; the cache keeps unrounded values,
     * and NaN becomes null without being cached.
     */
    fun getElevation(alongTrack: Double): Int? {
        return srcMap[alongTrack]
            ?: cachedMap[alongTrack]?.roundToInt()
            ?: interpolate(alongTrack)?.takeIf { interp -> !interp.isNaN() }?.also { interp ->
                cachedMap[alongTrack] = interp
            }?.roundToInt()
    }

    /**
     * Linear interpolation between the nearest keys strictly below and above alongTrack; with 0→10
     * and 10→30, alongTrack 5 gives slope 2, intercept 10, result 20. An empty map gives null.
     */
    fun interpolate(alongTrack: Double): Double? {
        // Keys at or above alongTrack score Double.MAX_VALUE; if all do, minByOrNull returns the
        // first, smallest key.
        val start = srcMap.keys.minByOrNull(selector = {
            (alongTrack - it)
                .let { diff -> if (diff > 0) diff else Double.MAX_VALUE }
        })
        if (start != null) {
            // Past the last key, end falls back to the first key, so with 0→10 and 10→30,
            // alongTrack 15 extrapolates to 40.
            val end = srcMap.keys.minByOrNull(selector = {
                (it - alongTrack)
                    .let { diff -> if (diff > 0) diff else Double.MAX_VALUE }
            })
            if (end != null) {
                val elevationStart = srcMap[start]
                if (elevationStart != null) {
                    val elevationEnd = srcMap[end]
                    if (elevationEnd != null) {
                        // Below the first key, start and end are both that key, so 0.0 / 0.0 gives
                        // NaN, which getElevation filters out.
                        val slope = (elevationEnd - elevationStart) / (end - start)
                        val yIntercept = elevationStart - (slope * start)

                        return (slope * alongTrack) + yIntercept
                    }
                }
            }
        }

        return null
    }

    companion object {
        const val TAG = "AlongTrackElevationInterpolator"

        // Use to change the "snugness" for checking if the line is actually in the water
        const val BUFFER_VALUE = 0

        // Use for development only
        const val DEBUG = false
    }

    /**
     * One submerged stretch: along-track start and end plus the water elevation at each end.
     */
    data class RangeWithElevation(
        val start: Double,
        val end: Double,
        val elevationStart: Int,
        val elevationEnd: Int
    )
}
