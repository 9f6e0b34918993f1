package com.talnebex.go.maps.edit_route

import com.talnebex.go.airports.structs.Airport

/**
 * The input is uppercased first, so lowercase codes and n/s/e/w hemispheres are accepted.
 */
fun validateAirport(airportIdIn: String): Boolean {
    var airportId: String = airportIdIn.toUpperCase()

    // A three-letter code gets a K prefix, e.g. "jfk" becomes "KJFK".
    if (airportId.length == 3) airportId = "K$airportId"

    if (airportId.length == 4) {
        val apt = Airport(airportId)
        if (apt.id != null) return true
        else if (airportId.startsWith("KY")) airportId = "CY" + airportId.substring(2)
        val apt2 = Airport(airportId)
        if (apt2.id != null) return true
    }
    else if (airportId.length == 12) {
        // A 12-character position has 4 digits, a hemisphere letter, a slash, 5 digits and a
        // hemisphere letter, e.g. "4051N/07358W".
        val latlon = Regex("^[0-9]{4}[N|S]/[0-9]{5}[E|W]$").matches(airportId)
        if (latlon) return true
    }
    return false
}
