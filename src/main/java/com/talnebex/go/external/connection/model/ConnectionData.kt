/*
 * Plain mutable holders for data read from a connected unit: Product holds identity, firmware and
 * feature flags, ADSB holds per-product counts and receive timestamps, and AHRS holds attitude
 * values.
 */
package com.talnebex.go.external.connection.model

class ConnectionData {
    class Product() {
        var lastUpdate: Long? = null
        var prodName: String? = null
        var prodFirmware: String? = null
        var serialNumber: String? = null
        var hasADSB: Boolean = false
        var hasAHRS: Boolean = false
        var hasRoutes: Boolean = false
        /**
         * GarminPresenter does not fill this field, so it stays null there.
         */
        var heartbeat: String? = null


    }

    class ADSB {
        class Traffic() {
            var trafficCount: Int = 0
            var trafficTimestamp: Long = 0
        }
        var conusBlocks: Int = 0
        var regionalBlocks: Int = 0
        var tafsCount: Int = 0
        var notamsCount: Int = 0
        var pirepsCount: Int = 0
        var metarsCount: Int = 0
        var towersCount: Int = 0
        var conusTimestamp: Long = 0
        var regionalTimestamp: Long = 0
        var tafsTimestamp: Long = 0
        var metarsTimestamp: Long = 0
        var notamsTimestamp: Long = 0
        var pirepsTimestamp: Long = 0
        var towersTimestamp: Long = 0
    }

    class AHRS {
        /**
         * Null means no reading has been set, unlike the ADSB counts, which start at 0.
         */
        var pitch: Double? = null
        var roll: Double? = null
        var heading: Double? = null
    }
}
