/*
 * Lays segments end to end along the track, deriving total distance and end offset lazily.
 */
package com.dalnetec.collections

data class RouteCorridorPart(
	val segments: List<SegmentLatLon>,
	val corridorWidth: Double,
	val alongTrackStart: Double = 0.0
	) {

	val distance by lazy{ corridorSegments.sumByDouble { it.distance } }
	val alongTrackEnd by lazy { alongTrackStart + distance }
	val corridorSegments by lazy{
		// Advanced inside apply, so distances 3 and 4 from 0 give starts 0 and 3.
		var startAlongTrack = alongTrackStart
		segments.map { seg ->
			RouteCorridorSegment(seg,corridorWidth, startAlongTrack).apply{
				startAlongTrack+=this.distance
			}
		}
	}
}
