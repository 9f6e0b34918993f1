package com.dalnetec.pilot.download

import android.app.DownloadManager

import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.download.fetch.DciFetchService
import com.dalnetec.util.Log
import com.tonyodev.fetch2core.Func

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Callable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DownloadUtil {
    const val TAG = "DownloadUtil"
    const val ACTION_DOWNLOAD_CANCELED = "com.dalnetec.android.intent.action.DOWNLOAD_CANCELED"
    private val bundlesBeingDeleted = mutableListOf<DownloadableBundle>()
    @JvmStatic
    @JvmOverloads
    fun clearDownloads(runAsync: Boolean = false, vararg bundles: DownloadableBundle) {
        if (bundles.isEmpty()) return

        fun runClearingCode() {
            val ids = ArrayList<Long>()
            for (downloadable in bundles) {
                // a queue id of 0 means the bundle was never queued
                downloadable.queueId?.takeIf { lid -> lid != 0.toLong() }?.let { ids.add(it) }
            }

            if (!ids.isEmpty()) {
                DownloadUtils.removeDownloadManagerIds(*ids.toLongArray())
            }
        }

        // GlobalScope ties the work to no caller lifecycle, so it finishes even if the caller goes
        // away.
        if (runAsync) GlobalScope.launch { runClearingCode() } else runClearingCode()
    }

    /**
     * This code will delete files on disk, reset the offline map providers for the bundles and
     * clear out their downloads from the Android DownloadManager.  When runAsync is set the work
     * is launched on a coroutine, otherwise it runs on the calling thread.
     */
    @JvmStatic
    @JvmOverloads
    fun deleteBundle(runAsync: Boolean = false, vararg bundles: DownloadableBundle) {
        if (bundles.isEmpty()) return

        // Bundles are registered before the deletion work starts, even when it runs async, so
        // isDeleting is already true when this method returns.
        synchronized(bundlesBeingDeleted) {
            bundlesBeingDeleted.addAll(bundles)
        }

        fun runDeletionCode() {
            PilotApplication.getFileManager().delete(*bundles)
            // Now that we have deleted the files, lets reset the providers for all of the areas that are part of this bundle.
            PilotApplication.getOfflineMaps().resetProvidersForBundles(*bundles)
            // Runs synchronously because this code is already on the thread runAsync chose; a
            // second launch would let the ping below run before the downloads are removed.
            clearDownloads(false, *bundles)

            // Unregistered only after files, providers and downloads are cleared, and before the
            // ping, so anything refreshed by the ping sees these bundles as no longer deleting.
            synchronized(bundlesBeingDeleted) {
                bundlesBeingDeleted.removeAll(bundles)
            }

            PilotFetchListener.ping(force = true)
        }
        if (runAsync) GlobalScope.launch { runDeletionCode() }
        else runDeletionCode()
    }

    @JvmStatic
    fun isDeleting(bundle: DownloadableBundle): Boolean {
        // Uses the same lock as the add and remove in deleteBundle, so a check never sees the list
        // mid-update.
        synchronized(bundlesBeingDeleted) { return bundlesBeingDeleted.contains(bundle); }
    }

    @JvmStatic
    fun clearDownloadManagerDatabase() {
        val downloadManager = PilotApplication.getDownloadManager()
        try {
            // An unfiltered Query matches every download this app has in DownloadManager.
            val cursor = downloadManager.query(DownloadManager.Query())
            val downloadIds = ArrayList<Long>()
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
                do {
                    val id = cursor.getLong(columnIndex)
                    downloadIds.add(id)
                } while (cursor.moveToNext())
            }
            cursor.close()

            if (downloadIds.isNotEmpty()) {
                Log.d(TAG, "clearDownloadManagerDatabase() cleared ${downloadManager
                        .remove(*downloadIds.toLongArray())} items from DownloadManager")
            }
        } catch (e: Exception) {
            // Failures are only logged, so callers never see an exception from here.
            Log.e(TAG, "Exception on clearDownloadManagerDatabase()", e)
        }
    }

    @JvmStatic
    fun isQueuedOrDownloading(queueId: Long): Boolean =    // always check app queue before fetch queue
            PilotApplication.getDownloadQueue().isDownloading(queueId) || PilotFetchListener.isDownloading(queueId)

    /**
     * Null only when neither the app queue nor the fetch listener reports a status for this id.
     */
    @JvmStatic
    fun statusQuery(queueId: Long): Int? =    // always check app queue before fetch queue
            PilotApplication.getDownloadQueue().statusQuery(queueId) ?: PilotFetchListener.statusQuery(queueId)

    @JvmStatic
    @JvmOverloads
    fun removeDownload(
            queueId: Long,
            completionHandler: Func<com.tonyodev.fetch2.Download>? = null,
            errorHandler: Func<com.tonyodev.fetch2.Error>? = null) {
        PilotFetchListener.remove(queueId)
        PilotApplication.getDownloadQueue().removeId(queueId)
        // The completion and error handlers are passed only to the fetch service call.
        DciFetchService.remove(queueId, completionHandler, errorHandler)
    }

    @JvmStatic
    fun cleanUpOldDownloadables() {
        // Passing false can yield null, in which case nothing is cleaned up.
        val downloadDbHelper = PilotApplication.getDownloadDbHelper(false)
        if (downloadDbHelper != null) {
            try {
                val dao = downloadDbHelper.getBundleDao()
                // Only bundles with no local path whose to_date is at or before now are
                // candidates.
                val findableBundles = dao.queryBuilder().where().isNull("local_path")
                        .and().le("to_date", Date()).query()

                val uselessBundles = ArrayList<DownloadableBundle>()
                for (bundle in findableBundles) {
                    val localPath = PilotApplication.getFileManager().absolutePath(bundle)
                    val parentFile = localPath.parentFile
                    // here we check several things on expired bundles without a local path;
                    // 1) does this bundle have an identifier?
                    // 2) is the parent file an empty directory or does it not exist?
                    // 3) is there a better bundle with the same identifier?
                    val emptyOrNonExistent = with(FileUtil) { parentFile.isEmptyOrNonExistent() }
                    val identifier = bundle.identifier
                    // Bundles still downloading, or whose parent directory still holds files, are
                    // kept.
                    if (identifier != null && emptyOrNonExistent && !bundle.isDownloading) {
                        val identifierMatches = PilotApplication.getDownloadCatalog().getBestForIdentifier(identifier)
                        //IF we have a match for that identifier, and that match is a better match, then clean up that old "optimistic" download;
                        if ((identifierMatches != null && identifierMatches.isBetterThan(bundle))) {
                            uselessBundles.add(bundle)
                        }
                    }
                }
                // Removal happens once after the loop, so an exception while scanning removes
                // nothing.
                downloadDbHelper.removeFromDb(uselessBundles)

            } catch (e: Exception) {
                Log.w(TAG, "Problem cleaning up expired downloadables.", e)
            }
        }
    }

    /**
     * Removes expired bundles from the database when a better bundle exists for the same identifier.
     * A downloaded bundle is only removed when the better one is downloaded and valid, and bundles
     * that are currently downloading are kept.
     */
    @JvmStatic
    fun fixMultipleDownloads() {
        val downloadDbHelper = PilotApplication.getDownloadDbHelper()
        try {
            val dao = downloadDbHelper.getDao(DownloadableBundle::class.java)
            val findExpiredBundles = dao.queryBuilder().where().le("to_date", Date()).query()
            val uselessBundles = ArrayList<DownloadableBundle>()
            for (bundle in findExpiredBundles) {
                val identifier = bundle.identifier
                if(identifier != null) {
                    // Downloaded bundles need a better bundle that is itself downloaded and valid;
                    // bundles not downloaded only need any better match.
                    if (bundle.isDownloaded) {
                        if(!bundle.isDownloading) {
                            val bundleCatalog = PilotApplication.getDownloadCatalog()
                            val bestDownloadedForIdentifier = bundleCatalog.getBestDownloadedForIdentifier(identifier, true, true)
                            if (bestDownloadedForIdentifier != null && bestDownloadedForIdentifier.isValid &&
                                    bestDownloadedForIdentifier.isBetterThan(bundle)) {
                                uselessBundles.add(bundle)
                            }
                        }
                    } else {
                        val identifierMatches = PilotApplication.getDownloadCatalog().getBestForIdentifier(identifier)
                        //IF we have a match for that identifier, and that match is a better match, then clean up that old "optimistic" download;
                        if (identifierMatches != null && identifierMatches.isBetterThan(bundle) && !bundle.isDownloading) {
                            uselessBundles.add(bundle)
                        }
                    }
                }
            }
            // As above, any exception during the scan leaves the database untouched.
            downloadDbHelper.removeFromDb(uselessBundles)

        } catch (e: Exception) {
            Log.w(TAG, "Problem cleaning up expired downloadables.", e)
        }
    }

    /**
     * Only run on a background thread.
     */
    fun saveBundle(vararg bundles: DownloadableBundle) {
        if (bundles.isEmpty()) return
        try {
            val bundleDao = PilotApplication.getDownloadDbHelper().getBundleDao()
            // The updates are grouped into one batch call instead of separate calls per bundle.
            bundleDao.callBatchTasks( Callable { bundles.forEach { bundleDao.update(it) } } )
        } catch (e: Exception) {
            Log.w(TAG, "Failed to update the bundle ${bundles.contentToString()} as downloaded.", e)
        }
        // The temp cache is cleared even when the update failed and was only logged.
        catalog.downloadCache.clearTempCache()
    }

    @JvmStatic
    fun isProcessing(id: Long): Boolean = DownloadProcessNotifier.getInstance().isProcessing(id)
    @JvmStatic
    fun isProcessing(ids: List<Long>): Boolean = DownloadProcessNotifier.getInstance().isProcessing(ids)
    @JvmStatic
    fun isProcessingAny(): Boolean = DownloadProcessNotifier.getInstance().isProcessingAny()
    @JvmStatic
    fun isProcessing(tag: String): Boolean = DownloadProcessNotifier.getInstance().isProcessing(tag)

    /**
     * Both catalogs are built on first use, not when the object loads; saveBundle is what first
     * touches catalog here.
     */
    private val filteredCatalog by lazy { PilotApplication.getFilteredDownloadCatalog() }
    private val catalog by lazy { PilotApplication.getDownloadCatalog() }
}
