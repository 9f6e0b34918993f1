/*
 * Holds a geographic point with an integer elevation; latLon is built from lat and lon on first
 * access.
 */
package com.dalnetec.collections

data class ElevationPoint(
    val lat: Double,
    val lon: Double,
    val elevation: Int,
) {
    constructor(latLon: LatLonD, elevation: Int) : this(
        lat = latLon.lat,
        lon = latLon.lon,
        elevation = elevation
    )

    val latLon: LatLonD by lazy { LatLonD(lat, lon) }
}
