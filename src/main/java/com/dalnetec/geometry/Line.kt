/*
 * Models infinite lines either in slope-intercept form or as a vertical x position, and intersects
 * them pairwise. Each variant's intersect dispatches on the other line's variant. fromPoints picks
 * Vertical when the two x values match.
 */
package com.dalnetec.geometry

import com.dalnetec.collections.PointD

sealed class Line {

    abstract val slope: Slope

    data class Normal(val m: Double, val `b`: Double): Line() {

        override val slope: Slope = Slope.Normal(m)

        override fun intersect(other: Line?): PointD? {
            return when (other) {
                null -> null
                is Normal -> {
                    // This solves m*x + b = other.m*x + other.b. For y = x and y = -x + 4, x = 4 /
                    // 2 = 2 and y = 2.
                    val x = (other.b - b) / (m - other.m)
                    val y = m * x + b
                    PointD(x, y)
                }
                is Vertical -> PointD(other.x, m * other.x + b)
            }
        }
    }

    data class Vertical(val x: Double): Line() {

        override val slope: Slope = Slope.Vertical

        override fun intersect(other: Line?): PointD? {
            return when (other) {
                is Normal -> PointD(x, other.m * x + other.`b`)
                else -> null
            }
        }
    }

    fun yForX(x: Double): Double? = when(this) {
        is Normal -> m * x + b
        is Vertical -> null
    }

    abstract fun intersect(other: Line?): PointD?

    companion object {
        // Returns null when both points coincide, since no unique line passes through them.
        fun fromPoints(point1: PointD, point2: PointD): Line? = when {
            point1 == point2 -> null
            point1.x == point2.x -> Vertical(point1.x)
            else -> {
                // For (1,3) and (3,7), m = 4 / 2 = 2 and b = 3 - 1*2 = 1.
                val m = (point2.y - point1.y) / (point2.x - point1.x)
                val b = point1.y - point1.x * m
                Normal(m, b)
            }
        }
    }
}
