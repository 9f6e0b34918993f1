package com.talnebex.go.garminData

/**
 * Event to indicate queue was refreshed and needs to update the display
 */
class GarminDownloadRefreshEvent(var completed: List<String>, var failed: List<String>, var running: List<String>) {

    /**
     * Java-visible fields referring to the same lists passed to the constructor.
     */
    @JvmField
    val completedURLs: List<String> = completed
    @JvmField
    val failedURLs: List<String> = failed
    @JvmField
    val runningURLs: List<String> = running

}
