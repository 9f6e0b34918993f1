package com.talnebex.go.garminData

/**
 * Progress of a Garmin download for the given URL.
 */
class GarminDownloadProgressEvent(var url: String, val downloaded: Long, val totalBytes: Long) {

}
