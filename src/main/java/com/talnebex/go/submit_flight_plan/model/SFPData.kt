package com.talnebex.go.submit_flight_plan.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A flight plan as filled in for filing, kept in the sfpData table (also when filing failed, with
 * the reason, so it can be sent again).
 */
@Entity(tableName = "sfpData")
class SFPData {
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0

    var fpId: String? = null

    @ColumnInfo(name = "dep_airport")
    var departureAirport: String? = null

    @ColumnInfo(name = "arr_airport")
    var arrivalAirport: String? = null

    var route: String? = null

    @ColumnInfo(name = "dep_time")
    var departureTime: String? = null

    @ColumnInfo(name = "dep_date")
    var departureDate: String? = null

    var type: String? = null
    var pic: String? = null
    var sic: String? = null
    var aircraft: String? = null
    var callsign: String? = null
    var souls: String? = null

    @ColumnInfo(name = "alt_airport")
    var alternateAirport: String? = null

    @ColumnInfo(name = "sug_alt_airport")
    var sugAltAirport: String? = null

    var remarks: String? = null

    @ColumnInfo(name = "clearance_fix")
    var clearanceFix: String? = null

    var file: String? = null
    var failed: Boolean = false
    var reasonForFailure: String? = null
}
