/*
 * Builds a closed ring of segments from the points, plus the first and last points.
 */
package com.dalnetec.collections

data class LineLatLon(val points: List<LatLonD>){
	val segments: List<SegmentLatLon> by lazy { points.mapIndexedNotNull { index, latLonD ->
		val previousSeg = if (index < points.size - 1) points[index + 1] else points[0]
		if (latLonD != previousSeg) SegmentLatLon(latLonD, previousSeg) else null
	} }
	val start: LatLonD by lazy { points.first() }
	val end: LatLonD by lazy { points.last() }
}
