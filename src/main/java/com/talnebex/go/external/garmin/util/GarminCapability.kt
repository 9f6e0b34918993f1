package com.talnebex.go.external.garmin.util

import com.dalnetec.pilot.connext.types.CxpIdType

class GarminCapability (supportIds :Set<CxpIdType>) {
    var fileTypes :MutableList<CxpIdType>
    var hasBattery :Boolean
    var hasADSB :Boolean
    var hasGPS :Boolean
    var hasAHRS :Boolean
    var hasRoutes :Boolean
    init {
        // Working copy of the declared ids; the caller's set is only read.
        val finalSupportIds = supportIds.toMutableSet()
        // Order is product data, battery, ADS-B, GPS, then one attitude type. The groups share no
        // type, so nothing repeats.
        this.fileTypes = ArrayList<CxpIdType>()
        // Always include CXP_ID_PRODUCT_DATA, even if the device didn't declare it.
        this.fileTypes.add(CxpIdType.CXP_ID_PRODUCT_DATA)
        hasBattery = addIfSupported(fileTypes, finalSupportIds, arrayOf(CxpIdType.CXP_ID_BATTERY_STATUS))
        hasADSB = addIfSupported(fileTypes, finalSupportIds, arrayOf(CxpIdType.CXP_ID_ENHANCED_TRAFFIC_STATE, CxpIdType.CXP_ID_UAT_GRND_UPLINK_LOG_1HZ))
        hasGPS = addIfSupported(fileTypes, finalSupportIds, arrayOf(CxpIdType.CXP_ID_GPGGA_1HZ, CxpIdType.CXP_ID_GPRMC_1HZ))
        // At most one attitude type is added, preferring 10 Hz over 5 Hz over source, even when
        // several are declared.
        hasAHRS = addBestIfSupported(fileTypes, finalSupportIds, CxpIdType.CXP_ID_ATTITUDE_OUT_10HZ, CxpIdType.CXP_ID_ATTITUDE_OUT_5HZ, CxpIdType.CXP_ID_ATTITUDE_SOURCE)
        // Route support is only detected; its types are not added to fileTypes.
        hasRoutes = addIfSupported(null, finalSupportIds, arrayOf(CxpIdType.CXP_ID_FLIGHT_PLAN_SUPPORTED_ELEMENTS, CxpIdType.CXP_ID_FLIGHT_PLAN_UPLOAD_TO_AVIONICS, CxpIdType.CXP_ID_FLIGHT_PLAN_DOWNLOAD_FROM_AVIONICS, CxpIdType.CXP_ID_FPL_USER_WAYPOINT_LIST, CxpIdType.CXP_ID_FLIGHT_PLAN_DIRECT_TO_DOWNLOAD, CxpIdType.CXP_ID_FLIGHT_PLAN_TARGET_NAVIGATOR))
    }

    // Returns true if any of the specified types are in the supportIds.
    // Every specified type that is in the supportIds is added to fileTypes, when fileTypes is given.
    private fun addIfSupported(fileTypes: MutableList<CxpIdType>?, supportIds: Set<CxpIdType>, ids: Array<CxpIdType>): Boolean {
        // Built from ids, so matches keep the order given in ids and repeated ids collapse to one.
        val matches = ids.toMutableSet()
        matches.retainAll(supportIds)
        if (fileTypes != null) {
            for (type in matches) {
                fileTypes.add(type)
            }
        }
        // An empty ids array or no overlap with supportIds gives false.
        return matches.size > 0
    }

    // Returns true if any of the specified types are in the supportIds.  Only the first type
    // found (in priority order a, b, then c) is added to fileTypes.
    private fun addBestIfSupported(fileTypes: MutableList<CxpIdType>, supportIds: Set<CxpIdType>, a: CxpIdType, b: CxpIdType, c: CxpIdType): Boolean {
        var foundA = false
        var foundB = false
        var foundC = false
        // Only flags are set here, so the order of supportIds does not affect which type wins.
        for (type in supportIds) {
            if (type == a) {
                foundA = true
            } else if (type == b) {
                foundB = true
            } else if (type == c) {
                foundC = true
            }
        }
        if (foundA) {
            fileTypes.add(a)
        } else if (foundB) {
            fileTypes.add(b)
        } else if (foundC) {
            fileTypes.add(c)
        } else {
            return false
        }
        return true
    }

}
