/*
 * Names the states of a download: absent, queued, downloading, or which cycles are stored.
 */
package com.talnebex.go.downloads.update

enum class DownloadStatus {
    NotDownloaded,
    Current,
    Expired,
    Future,
    CurrentExpired,
    CurrentFuture,
    Queued,
    Downloading
}
