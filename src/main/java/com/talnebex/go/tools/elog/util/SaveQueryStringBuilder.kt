/*
 * Flattens a Log into one caret-separated string of positional columns for saving. A header of
 * identifying fields and flight time comes first. After it, every category, condition, role, part,
 * flight type, pilot and performance column holds the flight time, a condition's text or 0, so
 * meaning comes from position alone. Each helper returns a run of caret-terminated columns, and
 * they are appended in a fixed order. Only the closing remarks lack a trailing caret.
 */
package com.talnebex.go.tools.elog.util

import com.talnebex.go.tools.elog.model.Log

class SaveQueryStringBuilder {
    fun build(log: Log): String {
        val builder = StringBuilder()
        builder.append(log.license).append("^").append(log.dateStr).append("^")
                .append(log.make).append("^").append(log.tailNumber).append("^")
                .append(log.deptAirport).append("^").append(log.enrouteAirports).append("^")
                .append(log.arriveAirport).append("^").append(log.flightTime).append("^")
        // Ten aircraft category columns start here. aircraftProfile must be non-null here and in
        // getPerformanceStr. With flight time 1.5 and only ASEL set, the run is
        // 1.5^0^0^0^0^0^0^0^0^0^.
        builder.append(getValueStr(log, log.aircraftProfile!!.isASEL))
        builder.append(getValueStr(log, log.aircraftProfile!!.isAMEL))
        builder.append(getValueStr(log, log.aircraftProfile!!.isASES))
        builder.append(getValueStr(log, log.aircraftProfile!!.isAMES))
        builder.append(getValueStr(log, log.aircraftProfile!!.isHeli))
        builder.append(getValueStr(log, log.aircraftProfile!!.isExperimental))
        builder.append(getValueStr(log, log.aircraftProfile!!.isLightSport))
        builder.append(getValueStr(log, log.aircraftProfile!!.isGlider))
        builder.append(getValueStr(log, log.aircraftProfile!!.isBallon))
        // The last category flag chains into sixteen condition columns, then the in-charge, part,
        // flight type, pilot and performance runs. Each condition must be non-null.
        builder.append(getValueStr(log, log.aircraftProfile!!.isLightAir))
                .append(getConditionStr(log.day))
                .append(getConditionStr(log.night))
                .append(getConditionStr(log.dayLanding))
                .append(getConditionStr(log.nightLanding))
                .append(getConditionStr(log.IFR))
                .append(getConditionStr(log.VFR))
                .append(getConditionStr(log.actualInstr))
                .append(getConditionStr(log.simulatorInstr))
                .append(getConditionStr(log.trainingDevice))
                .append(getConditionStr(log.approachCnt))
                .append(getConditionStr(log.approachType))
                .append(getConditionStr(log.crossCountry))
                .append(getConditionStr(log.longCrossCountry))
                .append(getConditionStr(log.solo))
                .append(getConditionStr(log.dualGiven))
                .append(getConditionStr(log.dualRec))

                .append(getInChargeStr(log))
                .append(getPartStr(log))
                .append(getFlightTypeStr(log))
                .append(getPilotTypeStr(log))
                .append(getPerformanceStr(log))
                .append(log.remarks!!.text)

        return builder.toString()

    }

    private fun getInChargeStr(log: Log):String {
        val builder = StringBuilder()
        // There are two columns, one for each of the first two inChargeTypes. If inCharge equals
        // inChargeTypes[0] and flight time is 1.5, the result is 1.5^0^, and an unmatched value
        // gives 0^0^.
        for (item in 0 until 2){
            if (log.inCharge == Log.inChargeTypes[item]) builder.append(log.flightTime)
            else builder.append("0")
            builder.append("^")
        }
        return builder.toString()
    }

    private fun getPartStr(log: Log): String {
        val builder = StringBuilder()
        // Students get one column per studentPartTypes entry, then three zero columns. Others get
        // two leading zero columns, then one column per regularPartTypes entry. Only the matching
        // part receives the flight time.
        val partTypes = if (log.isStudent) {
            Log.studentPartTypes
        } else {
            builder.append("0^0^")
            Log.regularPartTypes
        }
        for (item in partTypes){
            if (log.part == item) builder.append(log.flightTime)
            else builder.append("0")
            builder.append("^")
        }
        if (log.isStudent) builder.append("0^0^0^")
        return builder.toString()
    }

    private fun getFlightTypeStr(log: Log):String {
        val builder = StringBuilder()
        // Indices 1 to 3 produce three columns, so flightTypes needs at least four entries. A
        // flightType equal to flightTypes[0] yields 0^0^0^.
        for (i in 1..3){
            if (log.flightType == Log.flightTypes[i]) builder.append(log.flightTime)
            else builder.append("0")
            builder.append("^")
        }
        return builder.toString()
    }

    private fun getPilotTypeStr(log: Log):String {
        val builder = StringBuilder()
        // Captains get one column per titledPilotTypes entry plus a trailing zero. Everyone else
        // gets two zero columns, then the flight time only when pilotType is generalPilotTypes[1];
        // for example, a non-captain of that type with 1.5 gives 0^0^1.5^.
        if (log.isCaptain){
             for (type in Log.titledPilotTypes) {
                 if (log.pilotType == type) builder.append(log.flightTime) else builder.append("0")
                 builder.append("^")
             }
             builder.append("0^")
        } else {
            builder.append("0^0^")
            if (log.pilotType == Log.generalPilotTypes[1]) builder.append(log.flightTime).append("^")
            else builder.append("0^")
        }
        return builder.toString()
    }

    private fun getPerformanceStr(log: Log): String {
        val builder = StringBuilder()
        // Nine performance columns follow in this fixed order, using the same flag rule as the
        // category columns.
        builder.append(getValueStr(log, log.aircraftProfile!!.hp))
        builder.append(getValueStr(log, log.aircraftProfile!!.complex))
        builder.append(getValueStr(log, log.aircraftProfile!!.tailWheel))
        builder.append(getValueStr(log, log.aircraftProfile!!.amphibian))
        builder.append(getValueStr(log, log.aircraftProfile!!.turboProp))
        builder.append(getValueStr(log, log.aircraftProfile!!.jet))
        builder.append(getValueStr(log, log.aircraftProfile!!.pressurized))
        builder.append(getValueStr(log, log.aircraftProfile!!.multiEngine))
        builder.append(getValueStr(log, log.aircraftProfile!!.heavy))
        return builder.toString()
    }

    /**
     * This is the shared column rule: the flight time when the flag is set, otherwise 0. Flight
     * time must be non-null when the flag is true.
     */
    private fun getValueStr(log: Log, flag: Boolean):String {
        return if (flag){
            StringBuilder().append(log.flightTime!!).append("^").toString()
        }else{
            "0^"
        }
    }

    private fun getConditionStr(condition: Condition?): String {
        // A checked condition contributes its own text rather than the flight time.
        return if (condition!!.checked) condition.text+"^" else "0^"
    }
}
