package com.dalnetec.pilot.download

/**
 * Represents a row in the download table.
 */
data class DownloadRow(
    val id: Long,
    val title: String?,
    var status: Int,
    val reason: Int,
    var bytesDownloaded: Long,
    var bytesTotal: Long,
    val remoteUri: String?,
    val localUri: String?
)
