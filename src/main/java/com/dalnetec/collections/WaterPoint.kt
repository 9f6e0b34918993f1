/*
 * Describes a point at an along-track distance and a coordinate, labelled by its subclass as
 * Entrance, Exit or Uncategorized. Equality and hashing combine distance, coordinate and label, so
 * an Entrance and an Exit at the same spot are different points. Each subclass's copy constructor
 * relabels any existing point while keeping its distance and coordinate.
 */
package com.dalnetec.collections

sealed class WaterPoint(val alongTrackDist: Double, val latLon: LatLonD, val type: String) {

    /**
     * Float copy, computed once on first access.
     */
    val alongTrackDistF by lazy{ alongTrackDist.toFloat() }

    class Entrance(distFromRouteStart: Double, latLon: LatLonD) : WaterPoint(distFromRouteStart, latLon, "Entrance") {
        constructor(src: WaterPoint) : this(src.alongTrackDist, src.latLon)
    }

    class Exit(distFromRouteStart: Double, latLon: LatLonD) : WaterPoint(distFromRouteStart, latLon, "Exit") {
        constructor(src: WaterPoint) : this(src.alongTrackDist, src.latLon)
    }

    class Uncategorized(distFromRouteStart: Double, latLon: LatLonD) : WaterPoint(distFromRouteStart, latLon, "Uncategorized") {
        constructor(src: WaterPoint) : this(src.alongTrackDist, src.latLon)
        }

    override fun equals(other: Any?): Boolean {
        // The safe cast yields null for anything that isn't a WaterPoint, which makes equals
        // return false.
        val prevPoint = other as? WaterPoint
        return (prevPoint != null) && (prevPoint.alongTrackDist == alongTrackDist) && (prevPoint.latLon == latLon) && (prevPoint.type == type)
    }

    override fun hashCode(): Int {
        // The distance hash is seeded with 31 before the coordinate and type hashes are folded in.
        var result = alongTrackDist.hashCode() + 31
        result = 31 * result + latLon.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString() = "WaterPoint($alongTrackDist,$latLon,$type)"
}
