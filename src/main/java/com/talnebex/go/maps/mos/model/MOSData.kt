/*
 * Holds one airport's MOS values as string-keyed maps per category, plus its coordinates and id.
 * Every field starts empty or null.
 */
package com.talnebex.go.maps.mos.model

class MOSData {
    var ceiling: MutableMap<String, String> = mutableMapOf()
    var visibility: MutableMap<String, String> = mutableMapOf()
    var windSpeed: MutableMap<String, String> = mutableMapOf()
    var temperature: MutableMap<String, String> = mutableMapOf()

    var latitude: Double? = null
    var longitude: Double? = null

    var airportid: String? = null
}
