/*
 * Represents a segment between two points and finds where it meets an infinite Line or another
 * segment. Slope, intercept, bounds and the underlying Line are lazy, computed once on first use
 * and then shared by both intersection methods. A result is a single point, or the shared
 * sub-segment for collinear overlaps, or null.
 */
package com.dalnetec.geometry

import com.dalnetec.collections.PointD

data class LineSegmentD(
        val start: PointD,
        val end: PointD) {

    constructor(startX: Double, startY: Double, endX: Double, endY: Double): this(PointD(startX, startY), PointD(endX, endY))

    sealed class Intersection {
        data class Point(val point: PointD): Intersection()
        data class Line(val segment: LineSegmentD): Intersection()
    }

    /**
     * This is null when start equals end, so every call through line gives null for a zero-length
     * segment.
     */
    val line by lazy { Line.fromPoints(start, end) }
    /**
     * For example, (1,3)-(3,7) gives Normal(2.0), and equal x values give Vertical.
     */
    val m: Slope by lazy { if (end.x == start.x) Slope.Vertical else Slope.Normal(((end.y - start.y) / (end.x - start.x))) }
    // y-intercept; NaN for a vertical segment
    val b: Double by lazy { if (m == Slope.Vertical) Double.NaN else (start.y - m * start.x) }
    val minX by lazy { minOf(start.x, end.x) }
    val maxX by lazy { maxOf(start.x, end.x) }
    val minY by lazy { minOf(start.y, end.y) }
    val maxY by lazy { maxOf(start.y, end.y) }
    private val isVertical by lazy { m is Slope.Vertical }

    private fun yForX(x: Double): Double? = line?.yForX(x)

    fun intersectPoint(other: Line): Intersection? {

        when (other) {
            is Line.Normal -> {

                // A Normal line equal to the segment's own line, with the same m and b, contains
                // the whole segment.
                if (line == other) {
                    return Intersection.Line(this)
                }

                line?.intersect(other)?.let {
                    // The point must lie within the segment's x range, and its y range when vertical.
                    if (minX <= it.x && maxX >= it.x && (!isVertical || (minY <= it.y && maxY >= it.y))) {
                        return Intersection.Point(it)
                    }
                }

                return null
            }
            is Line.Vertical -> {
                // The segment must span the vertical line's x. Its y then comes from the segment's
                // own line, which yields null when the segment is itself vertical.
                if (minX <= other.x && maxX >= other.x) {
                    val x = other.x

                    line?.yForX(other.x)?.let { y ->
                        return Intersection.Point(PointD(x, y))
                    }
                }

                return null
            }
        }
    }

    fun intersects(other: LineSegmentD): Intersection? {

        // Bounding boxes that don't overlap can't intersect.
        if (maxX < other.minX || minX > other.maxX ||
                maxY < other.minY || minY > other.maxY) {
            return null
        }

        if (m == other.m) {
            // Vertical pairs share their common y stretch; parallel lines with different intercepts give null. For example,
            // (0,0)-(4,4) and (2,2)-(6,6) share the stretch (2,2)-(4,4).
            if (m == Slope.Vertical) {
                // Overlapping bounding boxes already force both vertical segments onto the same x.
                return Intersection.Line(LineSegmentD(start.x, maxOf(minY, other.minY), start.x, minOf(maxY, other.maxY)))
            }
            // The collinear overlap is clipped to the shared x range. For example, (0,1)-(2,3) and
            // (1,2)-(5,6) give x from 1 to 2 and y from 2 to 3.
            return if (b == other.b && m != Slope.Vertical) {
                val x1 = maxOf(minX, other.minX)
                val y1 = m * x1 + b
                val x2 = minOf(maxX, other.maxX)
                val y2 = m * x2 + b

                Intersection.Line(LineSegmentD(x1, y1, x2, y2))
            } else {
                null
            }
        }

        if (isVertical) {
            if (other.isVertical) {
                return null
            }

            // The crossing's y is the other segment's y at this x, and it must fall within both
            // segments' y ranges.
            val y = other.yForX(start.x)

            return when {

                y != null && y < minY -> null
                y != null && y > maxY -> null
                other.yForX(start.x) != null && other.yForX(start.x)!! < other.minY -> null
                other.yForX(start.x) != null && other.yForX(start.x)!! > other.maxY -> null
                else -> {
                    if (y != null) {
                        Intersection.Point(PointD(start.x, y))
                    } else {
                        null
                    }
                }
            }
        }

        if (other.isVertical) {
            // This mirrors the branch above with the roles swapped: y comes from this segment's
            // line at the vertical segment's x.
            val y = yForX(other.start.x)

            return when {

                y != null && y < minY -> null
                y != null && y > maxY -> null
                yForX(other.start.x) != null && yForX(other.start.x)!! < other.minY -> null
                yForX(other.start.x) != null && yForX(other.start.x)!! > other.maxY -> null
                else -> {
                    if (y != null) {
                        Intersection.Point(PointD(other.start.x, y))
                    } else {
                        null
                    }
                }
            }
        }

        // Neither slope is vertical here, so Slope.minus returns a plain difference. For
        // (0,0)-(4,4) and (0,4)-(4,0), x = 4 / 2 = 2 and y = 2.
        val x = (other.b - b) / (m - other.m)
        val y = m * x + b

        // The lines may cross outside either segment, so the point must lie inside both bounding
        // boxes.
        return when {
            x < minX -> null
            x > maxX -> null
            x < other.minX -> null
            x > other.maxX -> null
            y < minY -> null
            y > maxY -> null
            y < other.minY -> null
            y > other.maxY -> null
            else -> Intersection.Point(PointD(x, y))
        }
    }
}
