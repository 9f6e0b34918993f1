/*
 * Holds one logbook entry as mutable fields that a caller fills in before LogBookRepository turns
 * it into a query string with SaveQueryStringBuilder. Most fields are nullable and start as null,
 * and the companion holds fixed lists of option strings.
 */
package com.talnebex.go.tools.elog.model

import com.talnebex.go.tools.elog.util.Condition
import java.io.Serializable

class Log : Serializable {
    var isOfflineSave: Boolean = false

    var tailNumber: String? = null
    /**
     * AircraftProfile is also Serializable, so it can be carried inside a serialized Log.
     */
    var aircraftProfile: AircraftProfile? = null
    var make: String? = null

    var deptAirport: String? = null
    var enrouteAirports: String? = null
    var arriveAirport: String? = null

    /**
     * The date and flight time are kept as raw strings, and no format is checked here.
     */
    var dateStr: String? = null
    var flightTime: String? = null

    var part: String? = null
    var flightType: String? = null
    var inCharge: String? = null
    /**
     * isCaptain and isStudent are plain flags; this class keeps no rule linking them to inCharge
     * or pilotType.
     */
    var isCaptain: Boolean = false
    var isStudent: Boolean = false

    var pilotName: String? = null
    var pilotType: String? = null
    var license: String? = null

    /* PILOT FLIGHT TIME */

    var dualRec: Condition? = null
    var crossCountry: Condition? = null
    var longCrossCountry: Condition? = null
    var night: Condition? = null
    var IFR: Condition? = null
    var VFR: Condition? = null
    var day: Condition? = null
    var solo: Condition? = null
    var dualGiven: Condition? = null
    var actualInstr: Condition? = null
    var simulatorInstr: Condition? = null
    var trainingDevice: Condition? = null

    var nightLanding: Condition? = null
    var dayLanding: Condition? = null
    var approachCnt: Condition? = null
    var approachType: Condition? = null

    var remarks: Condition? = null


    companion object {
        /**
         * The two part lists share no entry.
         */
        val regularPartTypes: Array<String> = arrayOf("Part 91", "Part 121", "Part 135")
        val studentPartTypes: Array<String> = arrayOf("Part 61", "Part 141")
        val flightTypes: Array<String> = arrayOf("General Aviation", "Corporate", "Air Taxi", "Scheduled Air Carrier")
        val titledPilotTypes: Array<String> = arrayOf("Captain", "First Officer")
        val generalPilotTypes: Array<String> = arrayOf("Pilot", "Flight Instructor")
        val inChargeTypes: Array<String> = arrayOf("PIC", "SIC", "Student", "PIC/Student")
    }
}
