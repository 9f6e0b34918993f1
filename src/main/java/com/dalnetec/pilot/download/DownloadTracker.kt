package com.dalnetec.pilot.download

import android.app.DownloadManager
import com.dalnetec.pilot.PilotApplication

import kotlin.jvm.JvmStatic

/** Utility class for tracking downloads. */
@Suppress("MemberVisibilityCanBePrivate")
object DownloadTracker {

    private const val TAG = "DciFetch"
    private const val DEBUG = false

    private val downloadRows = mutableMapOf<Long, DownloadRow>()

    /** Retry counts by key. */
    private val retryMap = mutableMapOf<String, Int>()

    /**
     * Replaces all tracked rows with the given [dumped] rows, keyed by their id.
     */
    fun setRows(dumped: Array<DownloadRow>) {
        // Duplicate ids keep the last row in the array, and the map is built before the lock is
        // taken.
        val transformedRows = dumped.associateByTo(mutableMapOf(), DownloadRow::id)
        // Clearing and refilling under one lock means readers never see a half-replaced map.
        synchronized(downloadRows) {
            downloadRows.clear()
            downloadRows.putAll(transformedRows)
        }
    }

    /**
     * True if [queueId] is in the download queue or its tracked status is 1, 2 or 4
     * (or 8 when [includeSuccess] is set).
     */
    @JvmOverloads
    @JvmStatic
    fun isDownloading(queueId: Long, includeSuccess: Boolean = false): Boolean {
        // A queued id returns true without taking the lock; an untracked id falls through to
        // false.
        val inQueue = PilotApplication.getDownloadQueue().isDownloading(queueId)
        return inQueue || synchronized(downloadRows) {
            downloadRows[queueId]?.status?.let { status ->
                status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING ||
                    includeSuccess && status == DownloadManager.STATUS_SUCCESSFUL
            }
        } ?: false
    }

    /**
     * True if any tracked row for [url] has a status of 1, 2 or 4
     * (or 8 when [includeSuccess] is set).
     */
    @JvmOverloads
    @JvmStatic
    fun isDownloading(url: String, includeSuccess: Boolean = false): Boolean = synchronized(downloadRows) {
        // A row with a null remoteUri never matches, since url is non-null.
        downloadRows.asSequence()
            .filter { row ->
                row.value.status.let { status ->
                    status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING ||
                        includeSuccess && status == DownloadManager.STATUS_SUCCESSFUL
                }
            }
            .map { entry -> entry.value.remoteUri }
            .contains(url)
    }

    /**
     * True if any of the [queueIds] match the failed status (16).
     *
     * @param queueIds The list of queue IDs to check.
     * @return True if any queueIds have failed to download.
     */
    @JvmStatic
    fun anyFailed(queueIds: Collection<Long>?): Boolean {
        // Null or empty input returns false without taking the lock.
        if (queueIds.isNullOrEmpty()) return false
        synchronized(downloadRows) {
            val result = downloadRows.filterTo(mutableMapOf()) { entry ->
                entry.value.status == DownloadManager.STATUS_FAILED && queueIds.contains(entry.key)
            }
            return result.isNotEmpty()
        }
    }

    /**
     * Removes the failed downloads matching [url] and returns their queue ids.
     * @return The queue ids of the removed downloads.
     */
    @JvmStatic
    fun clearFailed(url: String?): List<Long> {
        url ?: return emptyList()
        if (url.isBlank()) return emptyList()
        // Ids are copied under the lock, so the listener and queue calls below run without holding
        // it.
        val uniqueIds = synchronized(downloadRows) {
            downloadRows
                .asSequence()
                .filter { it.value.status == DownloadManager.STATUS_FAILED && it.value.remoteUri == url }
                .map { it.key }
                .toList()
        }.toLongArray()

        PilotFetchListener.remove(*uniqueIds)
        PilotApplication.getDownloadQueue().removeId(*uniqueIds)

        PilotFetchListener.ping(true)
        return uniqueIds.toList()
    }

    /**
     * Increments the retry count for [key] and returns the new count.
     */
    @JvmStatic
    fun incrementRetry(key: String): Int {
        var retryCount: Int
        synchronized(retryMap) {
            // A missing key counts from 0, so the first call returns 1.
            retryCount = (retryMap[key] ?: 0).inc()
            retryMap[key] = retryCount
        }
        return retryCount
    }

    /**
     * Computes the total number of bytes downloaded for the list of [queueIds].
     *
     * @param queueIds The list of queue IDs for which the total number of bytes downloaded will be computed.
     * @return The total number of bytes downloaded for the given [queueIds].
     */
    @JvmStatic
    fun getTotalSizeDownloading(queueIds: Collection<Long>?): Long =
        if (queueIds.isNullOrEmpty()) 0L
        else synchronized(downloadRows) {
            // Ids with no tracked row add nothing; rows of 100 and 250 bytes give 350.
            downloadRows.asSequence()
                .filter { row -> queueIds.contains(row.key) }
                .map { row -> row.value.bytesDownloaded }
                .sum()
        }
}
