/*
 * Immutable point with double coordinates; transforming or translating returns a new point, and
 * float views are computed once, on first use.
 */
package com.dalnetec.pilot.swiftport.conversion

import android.graphics.PointF

data class CGPoint(override val x: Double, override val y: Double) : KPoint {

    val pointF by lazy { PointF(x.toFloat(), y.toFloat()) }
    override val fx: Float by lazy { x.toFloat() }
    override val fy: Float by lazy { y.toFloat() }

    override fun applying(transform: CGAffineTransform): CGPoint {
        val array = floatArrayOf(x.toFloat(), y.toFloat())
        // mapPoints overwrites the array in place, so the mapped coordinates are read back from
        // it, narrowed through Float.
        transform.matrix.mapPoints(array)
        return CGPoint(array[0].toDouble(), array[1].toDouble())
    }
    override fun translated(x: Double, y: Double): CGPoint = CGPoint(this.x + x, this.y + y)

    companion object {
        val zero by lazy { CGPoint(0.0, 0.0) }
    }
}
