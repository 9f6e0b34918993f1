/*
 * Checks the downloaded airport map layer on disk against the download manifest. Every check lists
 * the .zip archives in the directory returned by MapUtil.getAirportLayerPath() and reads each
 * archive's version with findVersionInName. The expiry and currency checks also take the manifest
 * entry's URL, strip it to its last path segment and parse that version too. All three report
 * false when the directory can't be listed.
 */
package com.talnebex.go.maps.overlays.airports

import com.talnebex.go.downloadsXML.DownloadsXMLManager
import com.talnebex.go.maps.utilitly.MapUtil
import java.io.File

class AirportsLayerStatus {
    companion object {

        /**
         * True as soon as any entry in the layer directory has a name ending in .zip, whether or
         * not its name carries a version.
         */
        fun isLayerDownloaded(): Boolean {
            val dir = File(MapUtil.getAirportLayerPath())

            val files = dir.listFiles() ?: return false

            var foundFile = false

            files.forEach {
                if (it.name.endsWith(".zip")) {
                    foundFile = true
                    return@forEach
                }
                return@forEach
            }
            return foundFile
        }

        /**
         * Expired only when the manifest lists a higher version than the highest local one, e.g.
         * listed 12 against local 10 and 11 gives 12 > 11, so true.
         */
        @JvmStatic
        fun isLayerExpired(): Boolean {
            val downloadsXMLManager = DownloadsXMLManager()

            //Early exit if no download info is available
            val root = downloadsXMLManager.root ?: return false

            val airportLayerXML = root.findFile("Maps-Layers-Airports Layer")
            val lastModifiedFile = airportLayerXML.url.substringAfterLast("/")

            val lastModifiedFileNumber = findVersionInName(lastModifiedFile)

            val dir = File(MapUtil.getAirportLayerPath())
            val files = dir.listFiles()

            //Early exit if no local files exist
            if (files == null) return false

            // Starts at 0 so that zips whose names don't parse, and which also yield 0, never
            // raise the maximum.
            var localMaxFileNumber = 0

            //Finds the local file with the highest number
            files.forEach {
                if (it.name.endsWith(".zip")) {
                    val thisFileNumber = findVersionInName(it.name)
                    if (thisFileNumber > localMaxFileNumber) {
                        localMaxFileNumber = thisFileNumber
                    }
                }
            }

            //Early exit if no zip files exist
            if (localMaxFileNumber == 0) return false

            return lastModifiedFileNumber > localMaxFileNumber
        }

        /**
         * Unlike isLayerExpired, this needs an exact version match with any local zip, not a
         * comparison with the highest one.
         */
        @JvmStatic
        fun isLayerCurrent(): Boolean {
            val downloadsXMLManager = DownloadsXMLManager()

            //Early exit if no download info is available
            val root = downloadsXMLManager.root ?: return false

            val airportLayerXML = root.findFile("Maps-Layers-Airports Layer")
            val lastModifiedFile = airportLayerXML.url.substringAfterLast("/")

            val lastModifiedFileNumber = findVersionInName(lastModifiedFile)

            val dir = File(MapUtil.getAirportLayerPath())

            val files = dir.listFiles() ?: return false

            //If a version in the storage directory matches the
            //    version listed for download return true

            files.forEach {
                if (it.name.endsWith(".zip")) {
                    val fileNumber = findVersionInName(it.name)
                    if (lastModifiedFileNumber == fileNumber) {
                        return true
                    }
                }
            }

            return false
        }

        /**
         * The whole name must match, so "AirportsLayer42.zip" gives 42, while any name that
         * doesn't match gives 0.
         */
        private fun findVersionInName(name: String): Int {
            val matchResult = Regex("AirportsLayer(\\d+).zip").matchEntire(name)
            return if (matchResult != null) {
                matchResult.destructured.match.groupValues[1].toInt()
            } else {
                0
            }
        }
    }
}
