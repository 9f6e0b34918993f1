package com.dalnetec.util.math

import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * This file contains utility functions commonly used in arithmetic, analytic, and algorithmic logic.
 */

fun Double.toDegrees(): Double = Math.toDegrees(this)

/**
 * Takes a list of [ClosedRange]s and merges overlapping [ClosedRange]s.
 */
fun mergeRanges(ranges: List<ClosedRange<Double>>): List<ClosedRange<Double>> =
    ranges.let {
        // Accumulates merged ranges; e.g. [1,3], [5,7], [2,6] gives [1,7].
        val wip = mutableListOf<ClosedRange<Double>>()

        it.forEach { nextRange ->
            when {
                wip.isEmpty() -> wip.add(nextRange)
                else -> wip.filter { it overlaps nextRange }.let {
                    when {
                        it.isNotEmpty() -> {
                            val mergedRange = nextRange.mergeWith(it)
                            wip.removeAll(it)
                            wip.add(mergedRange)
                        }
                        else -> wip.add(nextRange)
                    }
                }
            }
        }

        wip.toList()
    }

/**
 * Takes a [ClosedRange] and merges with a list of overlapping [ClosedRange]s.
 */
fun ClosedRange<Double>.mergeWith(overlappingRanges: List<ClosedRange<Double>>): ClosedRange<Double> =
    when {
        overlappingRanges.isEmpty() -> this
        // Throws IllegalStateException if any given range fails the overlaps check against this
        // one.
        !overlappingRanges.all { it overlaps this } -> throw IllegalStateException("Error... cannot merge $this with $overlappingRanges due to at least one range not overlapping with $this.")
        else -> {
            val mergedRanges = overlappingRanges + this

            val lowest: Double = mergedRanges
                .map(ClosedRange<Double>::start)
                .minOrNull() ?: this.start

            val highest: Double = mergedRanges
                .map(ClosedRange<Double>::endInclusive)
                .maxOrNull() ?: this.endInclusive

            lowest..highest
        }
    }

/**
 * Endpoints are inclusive, so touching ranges count: 1..3 overlaps 3..5.
 */
infix fun ClosedRange<Double>.overlaps(range: ClosedRange<Double>): Boolean = (range.start in this) || (range.endInclusive in this) || (this.start in range)

/**
 * Takes a double and returns the double with the decimal value rounded to a decimal place that is provided.
 * E.g. 165.99999 will return 166 for 0 decimal places.
 *
 * @param decimalPlaces is the number of decimal places to round to
 */
fun Double.roundToDecimal(decimalPlaces: Int): Double {
    // E.g. 3.14159 with 2 places: 314.159 rounds to 314, giving 3.14. A negative count rounds to
    // tens, so 1234.0 with -1 gives 1230.0. NaN makes roundToLong throw.
    val tenToDecimal = 10.0.pow(decimalPlaces)
    return (this * tenToDecimal).roundToLong() / tenToDecimal
}

val Double.squared: Double
    get() { return this * this }

fun Double.squared(): Double = this * this

fun Float.squared(): Float = this * this

@JvmName("squaredOf")
fun squared(value: Double): Double = value * value
