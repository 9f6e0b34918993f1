/*
 * Holds an outline as elevation points and lazily derives a lat/lon polygon and bounding extents
 * from them. Clipping delegates to that polygon and passes along the debug flag.
 */
package com.dalnetec.collections

data class WaterPolygon(val points: List<ElevationPoint>) {
    constructor(latLons: List<LatLonD>, elevation: Int) : this(latLons.map { ElevationPoint(it.lat, it.lon, elevation) })

    val polygonLatLon by lazy{ PolygonLatLon(points.map{ LatLonD(it.lat, it.lon) } ) }
    /**
     * Each extent is null when points is empty, and toString then prints null.
     */
    val minLat by lazy{ points.map{ it.lat }.minOrNull() }
    val minLon by lazy{ points.map{ it.lon }.minOrNull() }
    val maxLat by lazy{ points.map{ it.lat }.maxOrNull() }
    val maxLon by lazy{ points.map{ it.lon }.maxOrNull() }

    override fun toString() = "WaterPolygon(latRange $minLat --> $maxLat, lon range $minLon --> $maxLon)"

    /**
     * Declared outside the constructor, so it is not part of the data-class equals, hashCode or
     * copy.
     */
    var debug = false

    fun markDebug() {
        debug = true
    }

    /**
     * Call markDebug before this for the flag to take effect.
     */
    fun clipWith(boxPoly: PolygonLatLon): List<PolygonLatLon> = polygonLatLon.clipWith(boxPoly, debug)
 }
