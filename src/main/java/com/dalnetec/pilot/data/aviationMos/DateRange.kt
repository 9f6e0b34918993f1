/*
 * Holds a mutable pair of Dates that mark a range's start and end.
 */
package com.dalnetec.pilot.data.aviationMos

import java.util.Date

data class DateRange(
        var start: Date,
        var end: Date
)
