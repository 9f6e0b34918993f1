/*
 * Queues downloads and converts between the Int ids used by the Fetch library and the Long ids
 * used across the app. The bundle overload downloads directly with CommonSimpleFileDownloader into
 * a timestamped temp file. On success it draws a random queue id, records the bundle under that id
 * in the download queue, size map and both catalog caches, and then hands the file to
 * PilotFetchListener for post-processing. The RequestWrapper overload builds a Fetch Request and
 * passes it to DciFetchService, and can wrap the queue callback so that the new id is registered
 * as standalone first. Both overloads turn an allowed-network flag into a NetworkType through
 * networkTypeFromFlag.
 */
package com.dalnetec.pilot.download

import android.net.Uri

import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.download.fetch.DciFetchService
import com.dalnetec.pilot.download.fetch.EnqueueRequest
import com.dalnetec.util.Log
import com.talnebex.go.util.downloader.CommonSimpleFileDownloader
import com.talnebex.go.util.downloader.CommonSimpleFileDownloaderCompletion
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func

import java.io.File

import kotlin.random.Random

object FetchUtil {
    const val TAG = "DciFetch"
    const val DEBUG = false

    /**
     * allowMobile defaults to the stored mobile-data preference. When the URL contains any of the
     * four region markers tested below, this method downloads nothing and never invokes
     * onEnqueueCallback.
     */
    @JvmStatic
    @JvmOverloads
    fun enqueue(
        allowMobile: Boolean = PilotApplication.getSharedPreferences().getBoolean("pref_allow_mobile_data", false),
        bundle: DownloadableBundle,
        onEnqueueCallback: (() -> Unit)? = null
    ) {
        // The flag uses the same encoding as RequestWrapper.mAllowedNetworkTypes, so
        // networkTypeFromFlag decodes it as it does for the other overload.
        val allowNetworkTypes = if (allowMobile) {
            3
        } else {
            2
        }
        val networkType = networkTypeFromFlag(allowNetworkTypes)
        // Adding the millisecond timestamp keeps repeated downloads of one identifier from sharing
        // a temp file name.
        val destinationFile =
            File(PilotApplication.getFileManager().baseTempDir(), "tmp_" + bundle.identifier + "_" + System.currentTimeMillis())
        val destinationUri = Uri.fromFile(destinationFile)
        val request = Request(bundle.remoteUrl, destinationUri.path).apply {
            this.networkType = networkType
            this.tag = bundle.downloadableTitle
        }
        if (!bundle.remoteUrl.contains("RDS_Australia") && !bundle.remoteUrl.contains("geo_europe") && !bundle.remoteUrl.contains("geo_australia") && !bundle.remoteUrl.contains("geo_germany")) {
            println("****************download: " + bundle.remoteUrl)
            val downloadLoggingEnabled = false
            val simpleDownloader = CommonSimpleFileDownloader(downloadLoggingEnabled)
            simpleDownloader.completion = object : CommonSimpleFileDownloaderCompletion {
                override fun downloadCompleted(remoteURL: String, localPath: String) {
                    // A direct download has no Fetch id, so a random id in [0, Long.MAX_VALUE) is
                    // drawn here and used as the key for every record written below.
                    val queueId = Random.nextLong(0L, Long.MAX_VALUE)
                    bundle.queueId = queueId
                    // The queue report, saved bundle, size entry and both temp caches are all
                    // written before the id reaches PilotFetchListener below.
                    PilotApplication.getDownloadQueue().reportDownloadQueueSuccess(queueId, bundle)
                    DownloadUtil.saveBundle(bundle)
                    DownloadUtils.putInDownloadSizeMap(queueId, bundle.getSizeOnServer())
                    PilotApplication.getDownloadCatalog().downloadCache.saveToTempCache(queueId, bundle)
                    PilotApplication.getFilteredDownloadCatalog().downloadCache.saveToTempCache(queueId, bundle)
                    // The file is complete: it joins the completed downloads, which are
                    // post-processed below now that its id is recognized.
                    synchronized(PilotFetchListener.unrecognizedDownloadIds) {
                        // Writes to the shared map lock on the map object itself.
                        PilotFetchListener.unrecognizedDownloadIds[queueId] = DownloadPostProcessContainer(queueId, remoteURL, localPath)
                    }
                    PilotFetchListener.processUnrecognizedDownloads()
                    // The caller's callback runs only on success. The failure path reports to the
                    // queue and skips it.
                    onEnqueueCallback?.let { callback ->
                        callback.invoke()
                    }
                }

                override fun downloadFailed(remoteURL: String, e: Exception) {
                    Log.e(TAG, "Error queueing download $bundle", e)
                    // A failure, including the synthetic Wi-Fi one below, only logs and reports
                    // the bundle to the queue. No queue id is assigned.
                    PilotApplication.getDownloadQueue().reportDownloadQueueFailure(bundle)
                }
            }
            // A Wi-Fi-only bundle is not fetched off Wi-Fi; it fails and waits in the queue.
            if (networkType == NetworkType.WIFI_ONLY && !PilotApplication.isConnectedToInternetViaWifi()) {
                simpleDownloader.completion.downloadFailed(bundle.remoteUrl, IllegalStateException("Not on Wi-Fi"))
            } else {
                simpleDownloader.runDownload(bundle.remoteUrl, destinationUri.path)
            }
        }

    }

    @JvmStatic
    @JvmOverloads
    fun enqueue(wrapper: RequestWrapper, onQueueFunc: Func<Request>? = null, onErrorFunc: Func<com.tonyodev.fetch2.Error>? = null, standalone: Boolean = true) {
        // This throws IllegalStateException with this message before any request is built if the
        // wrapper is not initialized.
        check(wrapper.isInitialized()) { "Error wrapping request: no destination URI" }
        val request = Request(wrapper.uri.toString(), wrapper.mDestinationUri.path).apply {
            networkType = networkTypeFromFlag(wrapper.mAllowedNetworkTypes)
            tag = wrapper.mTitle
        }
        // For standalone requests the caller's function is wrapped so that the id is registered at
        // queue time.
        val queueFunc: Func<Request>? = if (standalone) {
            object : Func<Request> {
                override fun call(req: Request) {
                    // The id is registered before the caller's callback and before the
                    // post-processing pass, so that pass already sees it as standalone.
                    PilotFetchListener.addStandaloneId(req.longId)
                    onQueueFunc?.call(req)
                    PilotFetchListener.processUnrecognizedDownloads()
                }
            }
        } else {
            // Non-standalone requests pass the caller's function through unchanged, which may be
            // null.
            onQueueFunc
        }

        // Errors reach the caller only through onErrorFunc. Nothing is thrown here.
        DciFetchService.enqueue(EnqueueRequest(request, queueFunc, onErrorFunc))
    }

    // Bit 1 of the flags allows all networks; otherwise only Wi-Fi is used.
    private fun networkTypeFromFlag(
        flags: Int = 2
    ): NetworkType {
        // Only the lowest bit is tested, so an odd flag such as 3 allows all networks, while an
        // even flag such as 2 (the default) restricts to Wi-Fi.
        return if (flags and 1 == 1) {
            NetworkType.ALL
        } else {
            NetworkType.WIFI_ONLY
        }
    }

    /**
     * Convert a [Download.getId] to a [Long], since many of our APIs use Longs and the Fetch APIs
     * use Int for this value.
     */
    @JvmStatic
    val Download.longId: Long
        get() = toPositiveLongId(id)

    /**
     * Convert a [Request.getId] to a [Long], since many of our APIs use Longs and the Fetch APIs
     * use Int for this value.
     */
    @JvmStatic
    val Request.longId: Long
        get() = toPositiveLongId(id)

    /**
     * Non-negative ids keep their value. A negative id such as -5 becomes 2147483647 + 5 =
     * 2147483652, so negative ids land above Int.MAX_VALUE and never collide with non-negative
     * ones.
     */
    private fun toPositiveLongId(id: Int): Long {
        return if (id >= 0) {
            id.toLong()
        } else {
            Int.MAX_VALUE - id.toLong()
        }
    }

    /**
     * Convert a [Long] to an [Int], preserving the uniqueness of the id even if longer
     */
    fun Long.toSignedIntId(): Int {
        // This reverses toPositiveLongId: 2147483652 gives 2147483647 - 2147483652 = -5. Values at
        // or below Int.MAX_VALUE are narrowed directly with toInt.
        return if (this <= Int.MAX_VALUE) {
            this.toInt()
        } else {
            (Int.MAX_VALUE - this).toInt()
        }
    }
}
