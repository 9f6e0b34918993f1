/*
 * Orders nav logs by date, then departure, arrival and plane id. compare returns zero exactly when
 * NavLog.equals is true.
 */
package com.talnebex.go.navlogs.util

import com.talnebex.go.navlogs.model.NavLog

class NavLogComparator : Comparator<NavLog> {
    override fun compare(lhs: NavLog, rhs: NavLog): Int {
        // All four fields must be non-null on both logs, or !! throws.
        var compare = lhs.date!!.compareTo(rhs.date!!)
        if (compare != 0) {
            return compare
        }
        compare = lhs.departureAirport!!.compareTo(rhs.departureAirport!!)

        if (compare != 0) {
            return compare
        }

        compare = lhs.arrivalAirport!!.compareTo(rhs.arrivalAirport!!)

        if (compare != 0) {
            return compare
        }

        compare = lhs.planeId!!.compareTo(rhs.planeId!!)

        return compare
    }
}
