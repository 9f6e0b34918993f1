/*
 * Keeps a set of active download ids in memory and mirrors it to shared preferences as one
 * comma-joined string. The set is loaded once when the object initialises, each add or remove
 * rewrites the whole string, and all public calls are synchronized on the object.
 */
package com.dalnetec.pilot.download

import android.util.Log
import com.dalnetec.pilot.PilotApplication
import kotlin.jvm.JvmStatic

object DownloadIdTracker {
    private val TAG: String by lazy { DownloadIdTracker::class.java.simpleName }
    private val PREF_ACTIVE: String by lazy { "${TAG}.active" }
    private const val SEPARATOR = ","

    private const val DEBUG = false

    private val activeSet = readFromPrefs()


    @Synchronized private fun readFromPrefs(): MutableSet<Long> {
        // Pieces that don't parse as Long are dropped by mapNotNull.
        PilotApplication.getSharedPreferences().getString(PREF_ACTIVE, "")
            .split(",")
            .mapNotNull { it.toLongOrNull() }
            .apply {
                if (DEBUG) Log.i(TAG, "readFromPrefs: found $size active ids")
                // This return exits readFromPrefs itself, handing back a mutable copy of the
                // parsed ids.
                return toMutableSet()
            }
    }

    @Synchronized private fun saveToPrefs() {
        if (DEBUG) Log.i(TAG, "saveToPrefs: tracking ${activeSet.size} active ids")
        PilotApplication.getSharedPreferences().edit()
            .putString(
                PREF_ACTIVE,
                activeSet.joinToString(separator = SEPARATOR)
            ).apply()
    }

    @JvmStatic
    @Synchronized
    fun isActive(id: Long) : Boolean {
        return activeSet.contains(id).apply {
            if (DEBUG) Log.i(TAG, "isActive($id): $this")
        }
    }

    @JvmStatic
    @Synchronized
    fun add(id: Long) {
        activeSet.add(id)
        saveToPrefs()
    }

    @JvmStatic
    @Synchronized
    fun remove(id: Long) {
        activeSet.remove(id)
        saveToPrefs()
    }
}
