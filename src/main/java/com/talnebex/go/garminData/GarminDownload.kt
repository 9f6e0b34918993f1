/*
 * Answers download and queue questions for a list of bundles, treating the first bundle as the
 * source of identifier, name and boundary. A bundle counts as downloaded when the last path
 * segments of its bundlePath and localPath match, and every status check builds on that test.
 * mapQueueStatus reduces the downloaded bundles' expired, future and valid flags to one
 * DownloadStatus. Queued replaces that status whenever the queue adapter from Root reports any
 * bundle as active. createDownloadItems uses the combined status to decide which bundles to
 * display.
 */
package com.talnebex.go.garminData

import android.graphics.PointF

import com.dalnetec.pilot.download.DownloadableBundle
import com.talnebex.go.Root
import com.talnebex.go.downloads.objects.GarminDisplayItem
import com.talnebex.go.downloads.update.DownloadStatus

/**
 * Wrapper for garmin download
 */
class GarminDownload(private val bundles: ArrayList<DownloadableBundle>) {

    val identifier: String?
        get() {
            // An empty list yields null here rather than an index exception.
            if (bundles.size > 0 && bundles[0] != null) {
                return bundles[0]?.identifier
            }
            else {
                return null
            }
        }

    val name: String?
        get() {
            if (bundles.size > 0 && bundles[0] != null) {
                return bundles[0].name
            }
            else {
                return null
            }
        }

    val boundaryPoints: Array<PointF>
        get() {
            // Falls back to an empty array, so callers can iterate without a null check.
            if (bundles.size > 0 && bundles[0] != null && bundles[0].boundaryPoints != null) {
                return bundles[0].boundaryPoints
            }
            else {
                return arrayOf()
            }
        }

    /**
     * Based on the internal status, create the display items that should be shown.
     *
     * Bundles that are neither downloaded nor expired are always added. When both a current
     * and an expired release are downloaded, the downloaded current bundle is added as well.
     */
    fun createDownloadItems(): ArrayList<GarminDisplayItem> {
        var queueItems = ArrayList<GarminDisplayItem>()
        val status = mapQueueStatus()

        var bundlesToCheck = bundles
        for (bundle in bundlesToCheck) {
            // Bundles that are not on storage and not expired are always offered.
            if (!isDownloaded(bundle) && !bundle.isExpired) {
                queueItems.add(GarminDisplayItem(bundle))
            } else if (status == DownloadStatus.CurrentExpired) {
                // Of those, only the downloaded current release is shown: valid, not expired and
                // not future.
                if (bundle.isValid && !bundle.isExpired && !bundle.isFuture && isDownloaded(bundle)) {
                    queueItems.add(GarminDisplayItem(bundle))
                }
            }
        }

        return queueItems
    }

    private fun isDownloaded(bundle: DownloadableBundle): Boolean {
        val bundleLocalPath = bundle.bundlePath
        var downloadedPath = bundle.localPath

        // Only file names are compared, so ".../a/map.zip" and "/b/map.zip" match; a null on
        // either side means not downloaded.
        return bundleLocalPath != null && downloadedPath != null &&
                bundleLocalPath.substringAfterLast("/") == downloadedPath.substringAfterLast("/")
    }

    fun downloadedBundles(): ArrayList<DownloadableBundle> {
        var res = ArrayList<DownloadableBundle>()
        for (bundle in bundles) {
            if (isDownloaded(bundle)) {
                res.add(bundle)
            }
        }
        return res
    }

    val isDownloaded: Boolean
        get() {
            // Returns true at the first downloaded bundle, whatever its validity.
            for (bundle in bundles) {
                if (isDownloaded(bundle)) {
                    return true
                }
            }
            return false
        }

    val isDownloading: Boolean
        get() {
            // A missing queue adapter means nothing can be reported as downloading.
            val adapter = Root.getQueueAdapter()
            adapter?.let {
                for (bundle in bundles) {
                    if (adapter.isItemActive(GarminDisplayItem.createGarminItem(bundle))) {
                        return true
                    }
                }
            }
            return false
        }


    fun hasCurrentDownloaded(): Boolean {
        for (bundle in bundles) {
            // "Current" here means valid, not expired and not future, plus present on storage.
            if (bundle.isValid && !bundle.isExpired && !bundle.isFuture && isDownloaded(bundle)) {
                return true
            }
        }
        return false
    }

    fun hasExpiredDownloaded(): Boolean {
        for (bundle in bundles) {
            if (bundle.isExpired) {
                if (isDownloaded(bundle)) {
                    return true
                }
            }
        }
        return false
    }

    val expiredDownloaded: ArrayList<DownloadableBundle>
        get() {
            // A new list is built on every access.
            var res = ArrayList<DownloadableBundle>()
            for (bundle in bundles) {
                if (bundle.isExpired) {
                    if(isDownloaded(bundle)) res.add(bundle)
                }
            }
            return res
        }

    fun hasFutureDownloaded(): Boolean {
        for (bundle in bundles) {
            if (bundle.isFuture && isDownloaded(bundle)) {
                return true
            }
        }
        return false
    }

    /**
     * True when a future release exists that has not been downloaded yet.
     */
    fun futureAvailable(): Boolean {
        for (bundle in bundles) {
            if (bundle.isFuture && !isDownloaded(bundle)) {
                return true
            }
        }

        return false
    }

    /**
     * Computes the status of one bundle. Validity is checked before expiry, so a downloaded bundle
     * flagged both valid and expired reports Current. A bundle that is not downloaded stays
     * NotDownloaded unless it is queued.
     */
    fun mapQueueStatus(download: DownloadableBundle): DownloadStatus {
        var status = DownloadStatus.NotDownloaded

        if (isDownloaded(download)) {
            if (download.isValid) {
                status = DownloadStatus.Current
            }
            else if (download.isExpired) {
                status = DownloadStatus.Expired
            }
        }

        // Queued overrides the storage-based status when the adapter reports the item active.
        if (Root.getQueueAdapter() != null &&
                Root.getQueueAdapter()!!.isItemActive(GarminDisplayItem.createGarminItem(download))) {
            status = DownloadStatus.Queued
        }
        return status
    }

    fun mapQueueStatus(): DownloadStatus {

        if (bundles.isEmpty())
            return DownloadStatus.NotDownloaded
        else {
            var current = false
            var expired = false
            var future = false

            // Each downloaded bundle sets at most one flag, tested in the order expired, future,
            // valid; a downloaded bundle with none of these flags sets nothing.
            for (bundle in bundles) {
                if (isDownloaded(bundle)) {
                    if (bundle.isExpired)
                        expired = true
                    else if (bundle.isFuture)
                        future = true
                    else if (bundle.isValid)
                        current = true
                }
            }

            var status: DownloadStatus

            // Combinations are ranked; for example, current, expired and future all downloaded
            // gives CurrentExpired.
            if (current && expired) {
                status = DownloadStatus.CurrentExpired
            } else if (current && future) {
                status = DownloadStatus.CurrentFuture
            } else if (current) {
                status = DownloadStatus.Current
            } else if (expired) {
                status = DownloadStatus.Expired
            } else if (future) {
                status = DownloadStatus.Future
            } else {
                status = DownloadStatus.NotDownloaded
            }

            // Any active bundle makes the whole set Queued, even if other bundles are already
            // downloaded.
            for (bundle in bundles) {
                val adapter = Root.getQueueAdapter()
                if (adapter != null && adapter.isItemActive(GarminDisplayItem.createGarminItem(bundle))) {
                    return DownloadStatus.Queued
                }
            }

            return status
        }
    }

}
