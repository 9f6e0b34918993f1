/*
 * Merges along-track ranges one at a time into an accumulated list, replacing every accumulated
 * range that overlaps the new one with a single span from getMinMax. Output keeps accumulation
 * order rather than sorting by position.
 */
@file:JvmName("SegmentLatLonAlongTrackRangeKt")

package com.dalnetec.collections

fun mergeRanges(ranges: List<SegmentLatLonAlongTrackRange>): List<SegmentLatLonAlongTrackRange> {
	val mergedRanges = mutableListOf<SegmentLatLonAlongTrackRange>()

	ranges.forEach { range ->
		if (mergedRanges.isEmpty()) mergedRanges.add(range)
		else {
			// Overlap is checked both ways, so a range enclosing or enclosed by the new one is
			// matched too.
			val rangesThatOverlap = mergedRanges.filter { it.overlaps(range) || range.overlaps(it) }
			if (rangesThatOverlap.isNotEmpty()) {
				val merged = range.mergeWith(rangesThatOverlap)
				mergedRanges.removeAll(rangesThatOverlap)
				mergedRanges.addAll(merged)
			} else mergedRanges.add(range)
		}
	}
	return mergedRanges.toList()
}

internal fun List<SegmentLatLonAlongTrackRange>.getMinMax(): SegmentLatLonAlongTrackRange? {

	var min: Pair<Double, LatLonD>? = null
	var max: Pair<Double, LatLonD>? = null

	forEach {
		// Strict comparisons keep the first range on ties; each bound carries its own range's
		// elevated position.
		if (min == null || it.start < min!!.alongTrack) min = Pair(it.start,it.startLatLonElev)
		if (max == null || it.end > max!!.alongTrack) max = Pair(it.end,it.endLatLonElev)
	}

	// Both position fields take the elevated positions, so [2,5] and [4,9] give [2,9] with the
	// first's start and second's end. Null only for an empty list.
	return if (min != null && max != null) SegmentLatLonAlongTrackRange(
			min!!.alongTrack,
			max!!.alongTrack,
			min!!.latLon,
			max!!.latLon,
			min!!.latLon,
			max!!.latLon
	)
		else null

}

private val Pair<Double, LatLonD>.alongTrack
	get() = first

private val Pair<Double, LatLonD>.latLon
	get() = second

private val Pair<SegmentLatLonAlongTrackRange,SegmentLatLonAlongTrackRange>.min
	get() = first

private val Pair<SegmentLatLonAlongTrackRange,SegmentLatLonAlongTrackRange>.max
	get() = second
