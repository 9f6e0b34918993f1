@file:JvmName("MosFcstKt")

package com.dalnetec.pilot.data.aviationMos

/*
 * finds the difference in deltas between the forecasts times so we can determine the valid time of the given forecast
 */
fun forecastValidTimesFor(forecasts: List<AviationMosForecastData>): List<Long>? {
    // At least two entries are needed to measure a gap, so fewer gives null.
    if (forecasts.size < 2) {
        return null
    }

    val validTimes = mutableListOf<Long>()
    var lastDeltaTime = 0L
    for (i in 0 until forecasts.size) {
        if (i < forecasts.size - 1) {
            // Each valid time is the gap to the next entry, e.g. entries at 0 and 3600000 give
            // 3600000.
            val nextDelta = forecasts[i + 1].forecastTime.time - forecasts[i].forecastTime.time
            lastDeltaTime = nextDelta
            validTimes.add(nextDelta)
        } else if (lastDeltaTime > 0) {
            // just use the last delta found to add a validTime
            validTimes.add(lastDeltaTime)
        }
    }

   return validTimes
}
