package com.talnebex.go.maps.mos.model

/**
 * One airport's record of mos_data.json as Gson reads it: the position as text and the forecast
 * lines ("|"-separated fields).
 */
class MOSRawData {
    var airportID: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var wxData: List<String>? = null
}
