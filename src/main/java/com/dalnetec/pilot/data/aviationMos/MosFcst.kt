package com.dalnetec.pilot.data.aviationMos

/*
    combines both the LAMP and MAV forecasts with preference to the LAMP forecasts... but allow for a MAV forecast to extend
    the period if the LAMP forecast isn't available that far out
 */
data class MosFcst @JvmOverloads constructor(
    var lampForecast: AviationMosForecast? = null,
    var mavForecast: AviationMosForecast? = null
) {
    /**
     * Computed once on first access, so later changes to lampForecast or mavForecast are not
     * reflected here.
     */
    val combinedMavLamp: AviationMosForecast by lazy { combineMosMavLampFromCurrentData() }

    fun combineMosMavLampFromCurrentData(): AviationMosForecast {
        if (lampForecast == null && mavForecast == null) {
            return AviationMosForecast()
        }

        if (lampForecast == null && mavForecast != null) {
            // Returns the MAV forecast object itself, filled in place, so the filled precipProb06
            // values also show through mavForecast.
            return mavForecast!!.apply {
                fun AviationMosForecastData.handlePrecipData(afterData: AviationMosForecastData?) {
                    // Only a missing value is filled; an existing value is kept.
                    if (precipProb06 == null) {
                        precipProb06 = afterData?.precipProb06
                    }
                }
                // Only MAV data: every odd entry without 6 hour precip
                // takes the value of the entry before it
                forecasts.forEachIndexed { index, forecastData ->
                    if (index % 2 == 1) {
                        forecastData.handlePrecipData(forecasts[index - 1])
                    }
                }
            }
        }

        if (lampForecast != null && mavForecast == null) {
            return lampForecast!!
        }

        val combinedMosForecast = AviationMosForecast()
        // Always true here, since every other combination has already returned.
        if (lampForecast != null && mavForecast != null) {
            combinedMosForecast.apply {
                // Identity and run times come from LAMP, but expiry comes from MAV, whose entries
                // may run past the end of the LAMP data.
                stationId = lampForecast!!.stationId
                lat = lampForecast!!.lat
                lon = lampForecast!!.lon
                modelRunTime = lampForecast!!.modelRunTime
                receiveTime = lampForecast!!.receiveTime
                expireTime = mavForecast!!.expireTime
                forecasts = forecastDataToUseFrom(lampForecast!!, mavForecast!!)
            }
        }

        return combinedMosForecast
    }

    /*
        pull data from both the lamp forecast and the mav forecast - preferring the lamp forecast until it is out
     */
    fun forecastDataToUseFrom(
        mosLamp: AviationMosForecast,
        mavForecast: AviationMosForecast
    ): List<AviationMosForecastData> {
        val combinedData = mutableListOf<AviationMosForecastData>()
        // The time of the last LAMP entry decides which MAV entries are appended.
        mosLamp.forecasts.lastOrNull()?.let { lastLampForecast ->
            val mosFcstLamp = mosLamp.forecasts
            // 6 hour precip is only taken from the MAV data
            mosFcstLamp.forEach { it.precipProb06 = null }
            combinedData.addAll(mosFcstLamp)

            val mavFcstLamp = mavForecast.forecasts
            if (mavFcstLamp.isEmpty()) {
                // With no MAV entries, the result is just the LAMP entries.
                return combinedData
            }
            // every odd MAV entry without 6 hour precip takes the value of the entry before it
            mavFcstLamp.forEachIndexed { index, forecastData ->
                if (index % 2 == 1) {
                    if (forecastData.precipProb06 == null) {
                        forecastData.precipProb06 = mavFcstLamp[index - 1]?.precipProb06
                    }
                }
            }

            mavFcstLamp.forEach { mavForecast ->
                mavForecast?.let {
                    // Only strictly later times are added, so a MAV entry at the same time as the
                    // last LAMP entry is dropped.
                    if (it.forecastTime > lastLampForecast.forecastTime) {
                        // MAV data past the end of the LAMP data extends the period, without its 1 hour precip
                        it.precipProb01 = null
                        combinedData.add(it)
                    }
                }
            }
        }

        return combinedData
    }

    /**
     * When LAMP has a forecasts list, its emptiness decides the result; MAV is checked only when
     * lampForecast or its list is null.
     */
    fun hasData(): Boolean =
        lampForecast?.forecasts?.isNotEmpty() ?: (mavForecast?.forecasts?.isNotEmpty() ?: false)
}
