/*
 * Holds an inclusive along-track interval with end positions, and folds every list entry that
 * overlaps it into one enclosing interval.
 */
package com.dalnetec.collections

data class SegmentLatLonAlongTrackRange(
	val start: Double,
	val end: Double,
	val startLatLon: LatLonD,
	val endLatLon: LatLonD,
	val startLatLonElev: LatLonD,
	val endLatLonElev: LatLonD
) {

	fun containsAlongTrack(alongTrackValue: Double) = alongTrackValue >= start && alongTrackValue <= end

	/**
	 * Only tests whether the other range's ends lie inside this one, so [0,10] overlaps [2,3] but
	 * not the reverse.
	 */
	fun overlaps(alongTrackRange: SegmentLatLonAlongTrackRange) =
			(containsAlongTrack(alongTrackRange.start) || containsAlongTrack(alongTrackRange.end))

	fun mergeWith(ranges: List<SegmentLatLonAlongTrackRange>): List<SegmentLatLonAlongTrackRange> {

		if (ranges.isEmpty()) return listOf(this)

		val (overlapping , nonOverlapping) = ranges.partition { it.overlaps(this) || overlaps(it) }

		val newRange = (overlapping+this).getMinMax()
						?.run { listOf(this) }
						?: (overlapping+this)
		return nonOverlapping + newRange

	}

}
