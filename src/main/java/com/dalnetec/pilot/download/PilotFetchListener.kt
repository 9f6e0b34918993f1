/*
 * Tracks every Fetch download in a map keyed by its long id and publishes sorted snapshots of the
 * rows to DownloadTracker and the event bus. Each listener callback goes through
 * updateProgressMap, which either flags a status change or just queues a publish message.
 * Publishing happens on a background HandlerThread and is held to about once per second unless
 * forced. Completed downloads are post-processed at once when their id is recognized; otherwise
 * they wait in unrecognizedDownloadIds until processUnrecognizedDownloads finds them recognized.
 * progressMap, standaloneIds and unrecognizedDownloadIds are each guarded by synchronizing on the
 * collection itself.
 */
package com.dalnetec.pilot.download

import android.app.DownloadManager
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.download.fetch.DciFetchService
import com.dalnetec.pilot.util.dbcDlm
import com.dalnetec.pilot.util.dlCat
import com.dalnetec.pilot.util.ebus
import com.dalnetec.pilot.util.prefs
import com.dalnetec.util.Log
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.dalnetec.pilot.download.FetchUtil.longId

internal object PilotFetchListener : FetchListener, Handler.Callback {

    /**
     * created is the download's creation time, used only to order rows in published snapshots.
     */
    data class DownloadRowContainer(val created: Long, val row: DownloadRow)

    /**
     * The only message `what` the handler acts on; handleMessage returns false for any other.
     */
    private const val MSG_SEND_UPDATE = 303

    // Debug this file by setting DEBUG to true.
    private const val DEBUG = false

    private const val DEBUG_LOG_PROGRESS = false

    /**
     * Set by reportStatus and cleared by the handler after publishing; it selects
     * DownloadUpdateStatusChangeMessage over DownloadUpdateMessage.
     */
    @Volatile
    private var statusChange = false

    /**
     * Set by ping(true) to skip the one-second throttle for the next publish.
     */
    @Volatile
    private var nextUpdateForce = false

    /**
     * Read and written only inside handleMessage, so only on the handler thread.
     */
    private var lastUpdateTime: Long = 0

    private const val TAG = "DciFetch"

    /**
     * Guarded by synchronizing on the map itself; every read and write below holds that lock.
     */
    private val progressMap by lazy { mutableMapOf<Long, DownloadRowContainer>() }

    /**
     * The background thread starts lazily on the first use of handler and is never quit here.
     */
    private val handler by lazy {
        val t = HandlerThread("PilotFetchListener", Process.THREAD_PRIORITY_BACKGROUND)
        t.start()
        Handler(t.looper, this)
    }

    // Download ids registered as standalone downloads
    private val standaloneIds = mutableSetOf<Long>()

    /*
     * Completed downloads whose ids were not recognized yet; their post-processing waits
     * until processUnrecognizedDownloads finds them recognized.
     */
    val unrecognizedDownloadIds = mutableMapOf<Long, DownloadPostProcessContainer>()

    /**
     * Publishes at most about once per second. Example: an unforced message arriving 400 ms after
     * the last publish is rescheduled for 600 ms later.
     */
    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            MSG_SEND_UPDATE -> {
                val nextUpdate = System.currentTimeMillis() - lastUpdateTime
                val forceUpdate = nextUpdateForce
                if (!forceUpdate && nextUpdate < 1000) {
                    // Too soon after the last update: check again later
                    handler.removeMessages(MSG_SEND_UPDATE)
                    handler.sendEmptyMessageDelayed(MSG_SEND_UPDATE, 1000 - nextUpdate)
                    return true
                }

                val isStatusChange = statusChange

                // Rows are copied and sorted by created under the lock, so DownloadTracker and the
                // event bus get a stable array built outside the lock.
                val rows = synchronized(progressMap) {
                    progressMap.values.asSequence()
                        .sortedBy { it.created }
                        .map { it.row }
                        .toList()
                }.toTypedArray()

                DownloadTracker.setRows(rows)

                // Both events are sticky and posted only when the event bus reports a subscriber
                // for that type.
                if (isStatusChange || forceUpdate) {
                    if (ebus.hasSubscriberForEvent(DownloadUpdateStatusChangeMessage::class.java)) {
                        ebus.postSticky(DownloadUpdateStatusChangeMessage(rows))
                    }
                } else if (ebus.hasSubscriberForEvent(DownloadUpdateMessage::class.java)) {
                    ebus.postSticky(DownloadUpdateMessage(rows))
                }

                // Flags are cleared only if they were read as set for this publish.
                if (isStatusChange) {
                    statusChange = false
                }
                if (forceUpdate) {
                    nextUpdateForce = false
                }

                lastUpdateTime = System.currentTimeMillis()

                // A message queued during this publish is pushed back a full second, which keeps
                // the throttle.
                if (handler.hasMessages(MSG_SEND_UPDATE)) {
                    handler.removeMessages(MSG_SEND_UPDATE)
                    handler.sendEmptyMessageDelayed(MSG_SEND_UPDATE, 1000)
                }
            }

            else -> return false
        }
        return true
    }

    /**
     * Only cancelled, completed, deleted and removed events ask updateProgressMap to check whether
     * the fetch service can stop.
     */
    override fun onAdded(download: Download) {
        log("onAdded ${download.longId} ${download.total}")
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    override fun onCancelled(download: Download) {
        log("onCancelled ${download.longId}")
        updateProgressMap(download, remove = false, checkServiceShutdown = true)
    }

    override fun onCompleted(download: Download) {
        val downloadId = download.longId
        log("onCompleted ${downloadId} to ${download.file}")

        // The row is updated before post-processing starts, so observers see the successful status
        // first.
        updateProgressMap(download, remove = false, checkServiceShutdown = true)

        DownloadIdTracker.remove(downloadId)

        // Post-processing runs in a coroutine, off the thread that delivered the callback.
        GlobalScope.launch {
            // Holds what DownloadPostProcessService needs to post-process the download
            val postProcessContainer = DownloadPostProcessContainer(download)

            if (isRecognizedDownloadId(download.longId)) {
                DownloadPostProcessService.doWork(PilotApplication.getInstance(), postProcessContainer)
                reportStatus()
            } else {
                // Keyed by id, so a repeated completion for the same id replaces the earlier
                // container.
                synchronized(unrecognizedDownloadIds) {
                    unrecognizedDownloadIds[downloadId] = postProcessContainer
                }
            }
        }
    }

    /**
     * An id is *considered* to be recognized in the case that any of the following conditions evaluates True:
     *  - the id is present in the `standaloneIds` private property,
     *  - `dlCat` has a bundle for the id,
     *  - the id matches the value present in `prefs` associated with the key `download_help_id`, or
     *  - `dbcDlm.isActiveDownloadId(id)` returns True
     */
    internal fun isRecognizedDownloadId(id: Long): Boolean = (( isStandaloneId(id) ) ||
              ( dlCat.getBundleByDownloadId(id) != null) ||
              ( prefs.getLong("download_help_id", Long.MIN_VALUE) == id ) ||
              ( dbcDlm.isActiveDownloadId(id) ))

    /**
     *  Iterates unrecognizedDownloadIds and passes entries for which isRecognizedDownloadId
     *   returns True to DownloadPostProcessService, then drops them.
     */
    @JvmStatic
    fun processUnrecognizedDownloads() {
        // filter builds a separate map, so removing entries does not change the map being
        // iterated; the lock is held across every doWork call.
        synchronized(unrecognizedDownloadIds) {
            val recognized = unrecognizedDownloadIds.filter { isRecognizedDownloadId(it.key) }
            for (entry in recognized) {
                DownloadPostProcessService.doWork(PilotApplication.getInstance(), entry.value)
                unrecognizedDownloadIds.remove(entry.key)
            }
        }

    }

    /**
     * Deleted and removed downloads drop their row entirely instead of keeping a failed row.
     */
    override fun onDeleted(download: Download) {
        log("onDeleted ${download.longId}")
        updateProgressMap(download, remove = true, checkServiceShutdown = true)
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        log("onError ${download.longId}, error ${error.value}", throwable)
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    override fun onPaused(download: Download) {
        log("onPaused ${download.longId}")
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    /**
     * Progress is not logged, only counted into the row.
     */
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        log("onQueued ${download.longId}")
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    override fun onRemoved(download: Download) {
        log("onRemoved ${download.longId}")
        updateProgressMap(download, remove = true, checkServiceShutdown = true)
    }

    override fun onResumed(download: Download) {
        log("onResumed ${download.longId}")
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        log("onStarted ${download.longId}")
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    override fun onWaitingNetwork(download: Download) {
        log("onWaitingNetwork ${download.longId}")
        updateProgressMap(download, remove = false, checkServiceShutdown = false)
    }

    /**
     * Block-level updates are ignored; rows track whole-download byte counts only.
     */
    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
    }

    /**
     * Updates the progressMap with a DownloadRow populated with data from the supplied Download.  For an
     * existing row only the status and byte counts are updated.  When checkServiceShutdown is set and
     * neither queued bundles nor active downloads remain, DciFetchService is asked to check itself.
     */
    private fun updateProgressMap(download: Download, remove: Boolean, checkServiceShutdown: Boolean) {
        // Removals and shutdown checks always count as status changes; other events do only if
        // they add a row or change its status.
        var shouldUpdate = remove || checkServiceShutdown
        // The download queue is read only when a shutdown check was requested, and before the
        // progressMap lock is taken.
        val hasQueuedBundles = checkServiceShutdown && PilotApplication.getDownloadQueue().queuedBundles.isNotEmpty()
        val id = download.longId
        synchronized(progressMap) {
            // Removal also drops the id from DownloadIdTracker, as onCompleted does.
            if (remove) {
                progressMap.remove(id)
                DownloadIdTracker.remove(id)
            } else if (!progressMap.containsKey(id)) {
                shouldUpdate = true
                progressMap[id] =
                    DownloadRowContainer(
                        download.created,
                        DownloadRow(
                        id,
                        download.tag,
                        download.status.convertStatus(),
                        download.error.convertReason(),
                        download.downloaded,
                        download.total,
                        Uri.parse(download.url).toString(),
                        Uri.fromFile(File(download.file)).toString()
                    ))
                DownloadIdTracker.add(id)
            } else {
                // For a known row only status and byte counts change; a byte change alone does not
                // set shouldUpdate.
                progressMap[id]?.row?.apply {
                    val status = download.status.convertStatus()
                    if (this.status != status) {
                        shouldUpdate = true
                        this.status = status
                    }

                    bytesDownloaded = download.downloaded
                    bytesTotal = download.total
                }
            }

            // The check runs only when no row is pending, running or paused. Example: rows with
            // running and successful status keep the service; rows with only successful and failed
            // status trigger DciFetchService.checkService.
            if (checkServiceShutdown && !hasQueuedBundles &&
                progressMap.asSequence()
                    .distinctBy { it.value.row.status }
                    .map { it.value.row.status }
                    .filter(isStatusActive)
                    .toList()
                    .isEmpty()) {
                DciFetchService.checkService()
            }
        }
        // Status changes go through reportStatus; other updates merge into any already pending
        // publish message.
        if (shouldUpdate) {
            reportStatus()
        } else {
            queueUpdateIfNeeded()
        }
    }

    /**
     * Maps Fetch statuses to DownloadManager constants: QUEUED counts as running, and NONE as
     * failed, like cancelled, deleted and removed.
     */
    private fun Status.convertStatus() : Int {
        return when (this) {
            Status.ADDED -> DownloadManager.STATUS_PENDING
            Status.CANCELLED, Status.DELETED, Status.FAILED,
            Status.NONE, Status.REMOVED -> DownloadManager.STATUS_FAILED
            Status.COMPLETED -> DownloadManager.STATUS_SUCCESSFUL
            Status.DOWNLOADING, Status.QUEUED -> DownloadManager.STATUS_RUNNING
            Status.PAUSED -> DownloadManager.STATUS_PAUSED
        }
    }

    /**
     * Returns Fetch's raw error value unchanged; non-zero values are also logged with the error's
     * throwable.
     */
    private fun Error.convertReason() : Int {
        val reason = value
        if (reason != 0) {
            Log.d(TAG, "Error $reason reported.", throwable)
        }
        return reason
    }

    /**
     * A forced update replaces any pending message with an immediate one; otherwise a message is
     * added only when none is pending.
     */
    private fun queueUpdateIfNeeded() {
        if (nextUpdateForce) {
            handler.removeMessages(MSG_SEND_UPDATE)
            handler.sendEmptyMessage(MSG_SEND_UPDATE)
        } else if (!handler.hasMessages(MSG_SEND_UPDATE)) {
            handler.sendEmptyMessage(MSG_SEND_UPDATE)
        }
    }

    /**
     * Pending, running and paused count as active; successful and failed do not.
     */
    private fun isActiveStatus(status: Int): Boolean = status == DownloadManager.STATUS_PENDING ||
            status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED

    private val isStatusActive: (Int) -> Boolean = { isActiveStatus(it) }

    /**
     * Returns false for an id with no row.
     */
    @JvmStatic
    fun isDownloading(id: Long): Boolean {
        val container = synchronized(progressMap) { progressMap[id] }
        return container != null && isActiveStatus(container.row.status)
    }

    /**
     * Returns null for an id with no row.
     */
    fun statusQuery(id: Long): Int? {
        val container = synchronized(progressMap) { progressMap[id] }
        return container?.row?.status
    }

    /**
     * Marks the next publish as a status change, so it posts DownloadUpdateStatusChangeMessage.
     */
    internal fun reportStatus() {
        statusChange = true
        queueUpdateIfNeeded()
    }

    /**
     * Writes nothing unless DEBUG is true.
     */
    fun log(msg: String, t: Throwable? = null) {
        if (DEBUG)
            if (t == null) Log.d(TAG, msg) else Log.d(TAG, msg, t)
    }

    @JvmStatic
    fun remove(vararg ids: Long): Int {
        removeStandaloneId(*ids)

        return synchronized(progressMap) {
            val sizeBefore = progressMap.size
            for (id in ids)
                progressMap.remove(id)
            progressMap.size - sizeBefore
        }
    }

    /**
     * With force, any pending message is replaced and the throttle is skipped once; without it, a
     * message is queued only when none is pending.
     */
    @JvmOverloads
    @JvmStatic
    fun ping(force: Boolean = false) {
        if (force) {
            nextUpdateForce = true
            handler.removeMessages(MSG_SEND_UPDATE)
            handler.sendEmptyMessage(MSG_SEND_UPDATE)
            return
        }

        if (!handler.hasMessages(MSG_SEND_UPDATE))
            handler.sendEmptyMessage(MSG_SEND_UPDATE)
    }

    /**
     * Successful rows are dropped under the lock; DciFetchService.remove is called for each id
     * after the lock is released, then a status change is reported.
     */
    @JvmStatic
    fun clearFinishedDownloads() {
        val finishedIds = synchronized(progressMap) {
            progressMap.values.asSequence()
                .filter { it.row.status == DownloadManager.STATUS_SUCCESSFUL }
                .map { it.row.id }
                .toList()
                .also {
                    for (id in it) {
                        progressMap.remove(id)
                    }
                }
        }

        for (id in finishedIds) {
            DciFetchService.remove(id)
        }

        reportStatus()
    }

    fun isStandaloneId(id: Long): Boolean = synchronized(standaloneIds) { id in standaloneIds }

    /**
     * Returns false when the id was already registered.
     */
    fun addStandaloneId(id: Long): Boolean  = synchronized(standaloneIds) { standaloneIds.add(id) }

    /**
     * Returns true when at least one of the ids was registered.
     */
    @JvmStatic
    fun removeStandaloneId(vararg ids: Long): Boolean = synchronized(standaloneIds) { standaloneIds.removeAll(ids.asList()) }
}
