/*
 * Groups five independent boolean flags about a map selection, all false until set.
 */
package com.talnebex.go.garminData

class MapSelectionStatus {
    @JvmField var hasFutureAvailable = false
    @JvmField var hasCurrent = false
    @JvmField var hasFuture = false
    @JvmField var hasCurrentFuture = false
    @JvmField var hasExpired = false
}
