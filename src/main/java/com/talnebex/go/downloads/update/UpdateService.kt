/*
 * Works out which procedure cycles are stored on disk for a file and sums them up as one
 * DownloadStatus. Both status methods find a root directory a fixed number of levels above a known
 * path and treat each subdirectory name as a cycle number. They check whether the file exists
 * under each one and compare that number with the current cycle that Static's merge cycle gives
 * for the file's country. Expired, current and future finds are kept as three flags, which the
 * same priority order then maps to a status.
 */
package com.talnebex.go.downloads.update

import com.talnebex.go.Static
import com.talnebex.go.airports.structs.Procedure
import com.talnebex.go.downloads.objects.Item
import com.talnebex.go.downloadsXML.DownloadFile

import java.io.File

class UpdateService {

    /**
     * Companion members are called through the class name, as in UpdateService.zipFileStatus(file,
     * item).
     */
    companion object ProcedureStatus {
        fun zipFileStatus(file: DownloadFile, item: Item): DownloadStatus {
            if (file.url == null) return DownloadStatus.NotDownloaded
            val url = file.url
            // A url such as "/us/x/name.zip" splits into "", "us", "x" and "name.zip", which gives
            // country "us" and file name "name.zip"; fewer than four parts returns NotDownloaded.
            val parts = url.split("/")
            if (parts.size < 4) return DownloadStatus.NotDownloaded
            val country = parts[1]
            val fileName = parts[3]

            val current = currentProcedureCycle(country)

            var hasCurrent = false
            var hasExpired = false
            var hasFuture = false
            val fileLocation = File(item.path)
            if (fileLocation.parentFile == null) return DownloadStatus.NotDownloaded

            // Each subdirectory of the root is named after a cycle number
            val procedures = fileLocation.parentFile.parentFile
            // The root is two levels above item.path; list() gives null if the root can't be read,
            // and then no flag is set and the result is NotDownloaded.
            val downloadedCycles = procedures.list()
            downloadedCycles?.forEach { dir ->
                val subFile = File(procedures.path + "/" + dir + "/" + fileName)
                if (subFile.exists()) {
                    // A directory name that is not a whole number makes toInt throw, which ends
                    // the whole check.
                    val cycle = dir.toInt()
                    if (cycle < current) {
                        hasExpired = true
                    } else if (cycle == current) {
                        hasCurrent = true
                    } else if (cycle > current) {
                        hasFuture = true
                    }
                }
            }

            // The checks run in this order, so a future copy wins over an expired one: with
            // current cycle 5 and copies in 4, 5 and 6 the result is CurrentFuture, while copies
            // only in 4 and 6 give Expired.
            if (hasCurrent && hasFuture) return DownloadStatus.CurrentFuture
            else if (hasCurrent && hasExpired) return DownloadStatus.CurrentExpired
            else if (hasCurrent) return DownloadStatus.Current
            else if (hasExpired) return DownloadStatus.Expired
            else if (hasFuture) return DownloadStatus.Future
            return DownloadStatus.NotDownloaded
        }

        private fun downloadedProcedureFileStatus(procedure: Procedure): DownloadStatus {
            val file = procedure.file()
            val fileName = file.name
            val country = procedure.country(false)

            val current = currentProcedureCycle(country)

            var hasCurrent = false
            var hasExpired = false
            var hasFuture = false
            // Here the root is three levels above the procedure file, and each cycle keeps its
            // files in a "flat" subdirectory.
            val procedures = file.parentFile.parentFile.parentFile
            val downloadedCycles = procedures.list()
            downloadedCycles.forEach { dir ->
                val flatFile = File(procedures.path + "/" + dir + "/flat/" + fileName)
                if (flatFile.exists()) {
                    val cycle = dir.toInt()
                    if (cycle < current) {
                        hasExpired = true
                    } else if (cycle == current) {
                        hasCurrent = true
                    } else if (cycle > current) {
                        hasFuture = true
                    }
                }
            }


            if (hasCurrent && hasFuture) return DownloadStatus.CurrentFuture
            else if (hasCurrent && hasExpired) return DownloadStatus.CurrentExpired
            else if (hasCurrent) return DownloadStatus.Current
            else if (hasExpired) return DownloadStatus.Expired
            else if (hasFuture) return DownloadStatus.Future
            return DownloadStatus.NotDownloaded
        }

        /**
         * True only for exactly Expired; CurrentExpired, where a current copy also exists, gives
         * false.
         */
        private fun hasExpired(procedure: Procedure): Boolean {
            val status = downloadedProcedureFileStatus(procedure)
            return status == DownloadStatus.Expired
        }

        /**
         * Only "us", in any letter case, picks the US cycle; every other country, including an
         * empty string, uses the can_procedure cycle.
         */
        private fun currentProcedureCycle(country: String): Int {
            val cycleNumber = when (country.toLowerCase()) {
                "us" -> Static.getMergeCycle().us_procedure.cycle
                else -> Static.getMergeCycle().can_procedure.cycle
            }
            // The cycle value goes through toInt, so it must hold a plain whole number.
            return cycleNumber.toInt()
        }
    }
}
