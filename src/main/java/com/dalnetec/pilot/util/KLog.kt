/*
 * Debug-log helpers on KLog, writing under logTag only while logEnabled is set.
 */
package com.dalnetec.pilot.util

import com.dalnetec.util.Log

fun KLog.logd(msg: String, throwable: Throwable) {
    if (logEnabled) Log.d(logTag, msg, throwable)
}
fun KLog.logd(msg: String, includeStackTrace: Boolean = false) {
    if (logEnabled) {
        when (includeStackTrace) {
            // A new Throwable captures the current stack for the log.
            true -> Log.d(logTag, msg, Throwable())
            false -> Log.d(logTag, msg)
        }
    }
}
