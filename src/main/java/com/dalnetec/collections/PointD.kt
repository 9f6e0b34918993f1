package com.dalnetec.collections

/** A point on the plane in double precision. */
data class PointD(val x: Double, val y: Double) {

    operator fun times(scale: Double): PointD = PointD(x * scale, y * scale)

    /** The point read as x = lon, y = lat. */
    fun toLatLon(): LatLonD = LatLonD(y, x)
}
