/*
 * Sends logbook logins and entries to the logbook API, and keeps unsent entries in elog.dat under
 * Source.Dirs.bin with one query string per line. An offline save reads that file in full and
 * rewrites it. A later createLogEntryObservable sends the new entry, then every stored line, and
 * empties the file once all requests complete. The returned observables subscribe on the IO
 * scheduler, so nothing is sent until a caller subscribes.
 */
package com.talnebex.go.tools.elog

import com.talnebex.go.Source
import com.talnebex.go.tools.elog.model.Log
import com.talnebex.go.tools.elog.util.SaveQueryStringBuilder
import com.talnebex.go.util.retrofit.ApiUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.ResponseBody

class LogBookRepository private constructor() {

    fun createLogBookLoginObservable(license: String, password: String): Observable<ResponseBody> {
        val api = ApiUtils.getLogBookApi()
        // concat subscribes to the profiles request only after login completes, and a login error
        // ends the stream before profiles are requested.
        val elogLogin = api.postElogBookLogin("GET", license, password)
        val aircraftProfiles = api.getAircraftProfiles("GET", license, password)
        return Observable.concat(elogLogin, aircraftProfiles).subscribeOn(Schedulers.io())
    }

    fun createLogEntryObservable(license: String, password: String, log: Log): Observable<ResponseBody> {
        val api = ApiUtils.getLogBookApi()
        val observables = mutableListOf<Observable<ResponseBody>>()

        // The new entry goes first in the list, so it is sent before any stored ones.
        val logEntry = api.saveLogBook(license, password, SaveQueryStringBuilder().build(log))
        observables.add(logEntry)

        // Re-send whatever was stored on disk while offline
        for (queryString in getOfflineLogs()) {
            // Stored lines are already-built query strings and are sent unchanged; if any request
            // errors, concat stops and doOnComplete does not run, so the file is left as it was.
            val observable = api.saveLogBook(license, password, queryString)
            observables.add(observable)
        }

        // Stored entries are cleared only after every request has completed, because clearing
        // rewrites elog.dat with an empty list.

        return Observable.concat(observables).doOnComplete { clearOfflineLogs() }.subscribeOn(Schedulers.io())
    }

    private fun clearOfflineLogs() {
        saveOfflineLogs(emptyList())
    }

    fun saveOfflineLog(log: Log) {
        val queryString = SaveQueryStringBuilder().build(log)
        // The whole file is read and then rewritten with the new line last.
        saveOfflineLogs(getOfflineLogs() + queryString)
    }

    private fun getOfflineLogs(): List<String> {
        val logs = mutableListOf<String>()
        val file = File(Source.Dirs.bin, offlineFileName)
        if (file.exists()) {
            file.bufferedReader().use {
                // Blank lines are skipped, and a missing file gives an empty list.
                logs.addAll(it.readLines().filter { line -> line.isNotEmpty() })
            }
        }
        return logs
    }

    /**
     * Rewrites elog.dat from scratch, since bufferedWriter truncates it, and each entry is written
     * on its own line. IO failures are printed and ignored.
     */
    private fun saveOfflineLogs(offlineLogs: List<String>) {
        try {
            val file = File(Source.Dirs.bin, offlineFileName)
            // Source.Dirs.bin is created first so that createNewFile has a parent directory.
            if (!file.exists()) {
                val path = File(Source.Dirs.bin)
                path.mkdirs()
                file.createNewFile()
            }
            file.bufferedWriter().use {
                for (aLog in offlineLogs) {
                    it.append(aLog).append('\n')
                }
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var mInstance: LogBookRepository? = null

        /**
         * The instance is created on first access and reused after that.
         */
        val instance: LogBookRepository
            get() {
                if (mInstance == null) {
                    mInstance = LogBookRepository()
                }
                return mInstance!!
            }

        /**
         * Within this class only offlineFileName is used; the other keys are only declared here.
         */
        const val kLogBookAircraftIndex = "kLogBookAircraftIndex"
        const val kLogBookProfiles = "kLogBookProfiles"
        const val kLogBookUser = "kLogBookUser"
        const val kLogBookPass = "kLogBookPass"
        const val kLogBookLic = "kLogBookLic"
        const val offlineFileName = "elog.dat"
    }
}
