package com.dalnetec.pilot.swiftport.conversion

/** A 2D point in double precision, with float copies for android.graphics. */
interface KPoint {
    val x: Double
    val y: Double
    val fx: Float
    val fy: Float

    /** The point mapped through transform. */
    fun applying(transform: CGAffineTransform): KPoint

    /** The point moved by (x, y). */
    fun translated(x: Double, y: Double): KPoint
}
