/*
 * Keeps one shared repository around the app Root, plus the companion's ADS-B GPS preference key,
 * integer protocol codes and the DEVICE catalogue. Each DEVICE entry pairs a display name with one
 * of those protocol codes and a port. GetUseADSBGPS reads the flag through Static.root, not
 * through the instance's root.
 */
package com.talnebex.go.external

import com.talnebex.go.Root
import com.talnebex.go.Static

class ExternalRepository private constructor(private val root: Root) {
    fun getRoot(): Root {
        return this.root
    }

    companion object {

        private var mInstance: ExternalRepository? = null
        var USE_INTERNAL_GPS_KEY = "kUseADSBGPSKey"
            private set


        /**
         * Builds the instance lazily on the first call; later calls return that first instance and
         * ignore the root they pass.
         */
        fun getInstance(root: Root): ExternalRepository {
            if (mInstance == null)
                mInstance = ExternalRepository(root)

            return mInstance!!
        }

        /**
         * The protocol codes run from 0 to 6 and are what DEVICE entries store as their protocol.
         */
        val GPS: Int = 0
        var BLUETOOTH: Int = 1
            private set
        var WIFI: Int = 2
            private set
        var AVIONICS: Int = 3
            private set
        var GARMIN_BT: Int = 4
            private set
        var CUSTOM: Int = 5
            private set
        var SIM: Int = 6
            private set

        /**
         * Returns true when the key has never been stored, so the ADS-B GPS choice starts out on.
         */
        fun GetUseADSBGPS(): Boolean {
            return Static.root.getter.getBoolean(USE_INTERNAL_GPS_KEY, true)
        }

        /**
         * Every WIFI entry carries port 4000 or 43211, and every other entry carries -1.
         */
        enum class DEVICE private constructor(private val deviceName: String, private val protocol: Int, private val port: Int) {
            GPSSOURCE("Android GPS", GPS, -1),
            GARMIN("Garmin", GARMIN_BT, -1),
            STRATUS("Stratus 3", WIFI, 4000),
            AVIDYNE("Avidyne", AVIONICS, -1),
            XGPS170("Dual XGPS170/190", BLUETOOTH, -1),
            DYNON("Dynon", AVIONICS, -1),
            FREEFLIGHT("FreeFlight", WIFI, 4000),
            PATHFINDER("Pathfinder", WIFI, 43211),
            ILEVIL("iLevil SW", WIFI, 43211),
            L3("L-3 Lynx (4000)", WIFI, 4000),
            L3_2("L-3 Lynx (43211)", WIFI, 43211),
            SKYGUARD("SkyGuard", WIFI, 43211),
            STRATUX("Stratux", WIFI, 4000),
            PINGBUDDY("Ping Buddy", WIFI, 4000),
            CUSTOMUNIT("Custom Unit", CUSTOM, -1),
            XPLANE("X-Plane", SIM, -1),
            FSX("FSX & Prepar3D", SIM, -1);

            fun getDeviceName(): String {
                return this.deviceName
            }

            fun getProtocol(): Int {
                return this.protocol
            }

            fun getPort(): Int {
                return this.port
            }
        }
    }

}
