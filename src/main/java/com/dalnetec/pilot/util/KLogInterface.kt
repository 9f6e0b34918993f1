package com.dalnetec.pilot.util

/** A class that logs through the KLog extensions under its own tag, when enabled. */
interface KLog {
    val logTag: String
    val logEnabled: Boolean
}
