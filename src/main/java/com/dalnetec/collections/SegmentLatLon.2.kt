package com.dalnetec.collections

fun List<SegmentLatLon>.toPoints(connectSegmentsIfNecessary: Boolean = true) : List<LatLonD> {
    var lastPoint: LatLonD? = null

    // Start is re-emitted only when connecting and it differs from the previous end.
    fun SegmentLatLon.let() = when {
        lastPoint == null -> { lastPoint = end; listOf(start, end) }
        !connectSegmentsIfNecessary || (lastPoint == start) -> { lastPoint = end; listOf(end) }
        else -> { lastPoint = end; listOf(start, end) }
    }

    return map { it.let() }.flatten()
}
