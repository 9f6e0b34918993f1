/*
 * Models a span between two along-track distances, with an elevation at each end. Ranges can be
 * tested for coverage and overlap, merged, and flattened to one level. Intersection with terrain
 * is delegated to the interpolator.
 */
package com.dalnetec.collections

import kotlin.math.max
import kotlin.math.min

data class WaterRange(val alongTrackStart: Double,
                      val alongTrackEnd: Double,
                      val elevationStart: Int,
                      val elevationEnd: Int)
{
    /**
     * Gives both ends the same elevation.
     */
    constructor(alongTrackStart: Double, alongTrackEnd: Double, elevation: Int): this(alongTrackStart, alongTrackEnd, elevation, elevation)

    companion object {
        // Added by flattenElevation to the lower end's elevation.
        const val BUFFER_FT = 5
        const val ENABLE_FLATTEN = true
    }

    val alongTrackStartF: Float by lazy{ alongTrackStart.toFloat() }
    val alongTrackEndF: Float by lazy{ alongTrackEnd.toFloat() }
    val highestElevation: Int by lazy{ max(elevationStart, elevationEnd) }
    val lowestElevation: Int by lazy{ min(elevationStart, elevationEnd) }
    /**
     * The higher end, which overlaps and mergeWith use as the range's single elevation.
     */
    val elevation: Int by lazy{ highestElevation }
    
    fun intersectWith(elevationMap: AlongTrackElevationInterpolator) = elevationMap.intersectWithTerrainElevation(this)

    /**
     * For example, 0..100 at elevations 10..12 covers 20..50 at 5..10, because 10 >= 10 and the
     * span contains 20..50.
     */
    fun covers(other: WaterRange) = (lowestElevation >= other.highestElevation) && (alongTrackStart <= other.alongTrackStart) && (alongTrackEnd >= other.alongTrackEnd)

    fun overlaps(other: WaterRange): Boolean {
        // Both ranges' higher ends must match exactly.
        if (other.elevation != elevation) return false // only overlap if equal elevations
        // True only when one of other's endpoints lies inside this span, bounds included.
        if (other.alongTrackStart in alongTrackStart..alongTrackEnd) return true
        if (other.alongTrackEnd in alongTrackStart..alongTrackEnd) return true
        return false
    }

    fun mergeWith(other: WaterRange): WaterRange {
        val newStart = min(alongTrackStart, other.alongTrackStart)
        val newEnd = max(alongTrackEnd, other.alongTrackEnd)
        // Keeps this range's higher elevation for both ends and ignores other's.
        val newElevation = elevation
        return WaterRange(newStart, newEnd, newElevation)
    }

    fun flattenElevation(): WaterRange {
        if (ENABLE_FLATTEN) {
            // For example, elevations 20 and 12 become 17 at both ends.
            return WaterRange(alongTrackStart, alongTrackEnd, lowestElevation + BUFFER_FT)
        } else {
            return this
        }
    }
 }
