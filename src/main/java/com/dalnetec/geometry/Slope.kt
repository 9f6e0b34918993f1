/*
 * Represents a line's slope as either a finite value or the vertical case. The minus and times
 * operators return Double so slope arithmetic reads like plain numbers, and any operation on
 * Vertical gives NaN.
 */
package com.dalnetec.geometry

sealed class Slope {

    data class Normal(val value: Double): Slope() {

        override fun minus(slope: Slope) = when (slope) {
            is Normal -> value - slope.value
            is Vertical -> Double.NaN
        }

        override fun times(num: Number) = value * num.toDouble()

    }

    object Vertical: Slope() {

        override fun minus(slope: Slope) = Double.NaN
        override fun times(num: Number) = Double.NaN
    }

    val isVertical: Boolean
        get() = this == Slope.Vertical

    abstract operator fun minus(slope: Slope): Double
    abstract operator fun times(num: Number): Double

    // Slope of a perpendicular line.
    fun inverse() = when (this) {
        is Normal -> if (value == 0.0) Vertical else Normal(-1 / value)
        is Vertical -> Normal(0.0)
    }
}
