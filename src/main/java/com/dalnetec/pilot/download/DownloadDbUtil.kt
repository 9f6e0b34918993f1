/*
 * Answers whether the bundle tied to a download id is still in progress, meaning it exists but has
 * no local path yet, checking the catalog's download cache first unless forceDb is set.
 */
package com.dalnetec.pilot.download

import com.dalnetec.pilot.PilotApplication
import kotlin.jvm.JvmStatic

object DownloadDbUtil {
    @JvmStatic
    @JvmOverloads
    fun isBundleActiveForQueueId(downloadId: Long, forceDb: Boolean = false): Boolean {
        var bundle: DownloadableBundle? = null
        if (!forceDb) {
            bundle = cat.downloadCache.getBundleByDownloadId(downloadId)
            // a cached bundle without a local path is still downloading
            if (bundle != null && bundle.localPath == null) {
                return true
            }
        }
        // A cache miss, or a cached bundle that already has a path, is rechecked here.
        bundle = cat.getBundleByDownloadId(downloadId, forceDb)
        return bundle != null && bundle.localPath == null
    }

    private val cat: DownloadCatalog by lazy { PilotApplication.getDownloadCatalog() }
}
