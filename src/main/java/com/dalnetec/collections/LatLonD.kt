package com.dalnetec.collections

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A latitude/longitude pair in degrees. On the plane it maps to x = lon, y = lat.
 */
data class LatLonD(val lat: Double, val lon: Double) {

    /** Plane coordinates: x = lon, y = lat. */
    val x: Double get() = lon
    val y: Double get() = lat

    /** Plane point: x = lon, y = lat. */
    val xy: PointD get() = PointD(lon, lat)

    val str: String get() = String.format(java.util.Locale.US, "%.6f,%.6f", lat, lon)

    /** Great-circle distance in nautical miles. */
    fun distanceNmTo(other: LatLonD): Double = distanceBetween(this, other)

    /** Distance in nautical miles to the line through the segment (see SegmentLatLon.distanceNmTo). */
    fun distanceNmTo(segment: SegmentLatLon): Double = segment.distanceNmTo(this)

    /** Plane (x = lon, y = lat) distance in degrees. */
    fun distXY(other: LatLonD): Double = Math.hypot(other.lon - lon, other.lat - lat)

    /** True when the point lies on the segment's line or to its left, looking from start to end. */
    fun isOnOrLeftOf(segment: SegmentLatLon): Boolean =
        (segment.end.x - segment.start.x) * (y - segment.start.y) -
            (segment.end.y - segment.start.y) * (x - segment.start.x) >= 0.0

    /** Even-odd rule on the plane (x = lon, y = lat); the polygon closes from last to first. */
    fun isInsidePolygon(polygon: List<LatLonD>): Boolean {
        if (polygon.size < 3) return false
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val pi = polygon[i]
            val pj = polygon[j]
            if ((pi.lat > lat) != (pj.lat > lat) &&
                lon < (pj.lon - pi.lon) * (lat - pi.lat) / (pj.lat - pi.lat) + pi.lon
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }

    companion object {
        /** Mean earth radius (6371 km) in nautical miles. */
        const val EARTH_RADIUS_NM = 6371.0 / 1.852

        /** Great-circle (haversine) distance between two points in nautical miles. */
        @JvmStatic
        fun distanceBetween(a: LatLonD, b: LatLonD): Double {
            val lat1 = Math.toRadians(a.lat)
            val lat2 = Math.toRadians(b.lat)
            val dLat = lat2 - lat1
            val dLon = Math.toRadians(b.lon - a.lon)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * EARTH_RADIUS_NM * asin(sqrt(h.coerceIn(0.0, 1.0)))
        }
    }
}

/** The vertex centroid: the mean of the points (null for no points). */
fun List<LatLonD>.getVCentroid(): LatLonD? =
    if (isEmpty()) null else LatLonD(sumOf { it.lat } / size, sumOf { it.lon } / size)

/** Segments joining each point to the next. */
fun List<LatLonD>.toSegments(): List<SegmentLatLon> = zipWithNext { a, b -> SegmentLatLon(a, b) }

/** The point nearest (on the plane) to the given one, or null for no points. */
fun List<LatLonD>.closestTo(point: LatLonD): LatLonD? = minByOrNull { it.distXY(point) }
