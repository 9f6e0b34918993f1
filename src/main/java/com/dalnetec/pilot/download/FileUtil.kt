/*
 * Deletes downloaded bundles from disk and from the download catalogs, and provides recursive size
 * and emptiness checks for files. For each bundle, delete tries to rename the parent directory
 * into the temp directory and remove it in a background coroutine. If the rename fails, it falls
 * back to a synchronous recursive delete. Bundles counted as removed are then dropped from the
 * catalog and statement caches, announced one by one by broadcast, and followed by a full
 * statement cache clear.
 */
package com.dalnetec.pilot.download

import android.content.Intent

import com.dalnetec.application.Util
import com.dalnetec.pilot.PilotApplication
import com.dalnetec.util.Log

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Utility class for dealing with file paths and directories.
 */
object FileUtil {
    const val TAG = "FileUtil"

    /**
     * Bundles without a localPath are skipped and stay in the catalog. An empty call returns
     * before touching the catalogs, the listener ping or the broadcasts.
     */
    @JvmStatic
    fun delete(vararg downloadables: DownloadableBundle) {
        if (downloadables.isEmpty()) {
            return
        }
        val result = ArrayList<DownloadableBundle>(downloadables.size)
        for (downloadable in downloadables) {
            val filePath = downloadable.localPath ?: continue
            val fileToDelete = File(filePath)
            if (!fileToDelete.exists() && downloadable.kind == DownloadableType.AFD_INDEX) {
                // A missing AFD index is only removed from the catalog, nothing is deleted on disk.
                result.add(downloadable)
                continue
            }

            val parentDirToDelete = fileToDelete.parentFile

            // The charts manager is notified before the directory disappears, and only when the
            // bundle's own file is present and its kind is a SQLite index.
            if (File(parentDirToDelete, downloadable.fileName).exists()
            ) {
                if (DownloadUtils.isSqliteIndex(downloadable.kind)) {
                    PilotApplication.getChartsManager().onPreDelete(downloadable)
                }
            }

            // A rename is one filesystem step, so the bundle leaves its location at once while the
            // slow recursive delete runs later.
            val deleteForRealLaterDir = File(PilotApplication.getFileManager().baseTempDir(), "tmpdir" + System.currentTimeMillis())
            val startTime = System.currentTimeMillis()
            val directorySuccessfullyRenamed = quickRenameDir(parentDirToDelete, deleteForRealLaterDir)
            // After a successful rename the bundle counts as deleted immediately, because the
            // GlobalScope coroutine runs in the background and its result is never awaited.
            val directorySuccessfullyDeleted = if (directorySuccessfullyRenamed) {
                GlobalScope.launch {
                    Util.rdel(deleteForRealLaterDir)
                }
                true
            } else {
                Util.rdel(parentDirToDelete)
            }
            // This is true only when the rename failed and the directory still exists. A failed
            // synchronous delete whose directory is nevertheless gone therefore still counts as
            // removed.
            val todoDeletionFailed = !directorySuccessfullyRenamed && parentDirToDelete.exists()

            if (directorySuccessfullyDeleted || !todoDeletionFailed) {
                result.add(downloadable)
                val duration = System.currentTimeMillis() - startTime
                Log.d(TAG, "Successfully deleted ${fileToDelete.parent} type ${downloadable.kind} (renamed to $deleteForRealLaterDir), took $duration ms.")
            } else {
                Log.d(TAG, "  Couldn't delete/rename ${fileToDelete.parent}")
            }
        }

        // Catalog and cache updates use only the collected bundles, so a bundle whose directory
        // survived stays listed.
        val downloadCatalog = PilotApplication.getDownloadCatalog()
        val filteredDownloadCatalog = PilotApplication.getFilteredDownloadCatalog()
        downloadCatalog.removeLocally(result)
        downloadCatalog.downloadCache.removeCachedStatements(result)
        filteredDownloadCatalog.downloadCache.removeCachedStatements(result)
        PilotFetchListener.ping(true)

        // Broadcast the completion of each deletion.
        result.forEach { downloadable ->
            PilotApplication.getInstance().sendBroadcast(Intent().apply {
                action = "com.dalnetec.pilot.action.DELETE_COMPLETE"
                putExtra("downloadable_id", downloadable.id)
            })
        }
        // Both statement caches are cleared entirely after the per-bundle removals and broadcasts.
        downloadCatalog.downloadCache.clearStatementCache()
        filteredDownloadCatalog.downloadCache.clearStatementCache()
    }

    private fun quickRenameDir(parentDirToDelete: File, deleteForRealLaterDir: File): Boolean =
            parentDirToDelete.renameTo(deleteForRealLaterDir)

    /**
     * Sums file lengths over the whole tree. A missing path counts as 0, and an empty directory
     * also sums to 0.
     */
    fun File.size(): Long {
        return when {
            (!exists()) -> 0L
            (!isDirectory) -> length()
            else -> listFiles()!!.map { it.size() }.sum()
        }
    }

    /**
     * A directory counts as empty when every descendant file has length 0, so an empty directory,
     * or one holding only empty subdirectories, returns true.
     */
    fun File.isEmptyOrNonExistent(): Boolean {
        return when {
            (!exists()) -> true
            (isDirectory) -> listFiles()!!.all { it.isEmptyOrNonExistent() }
            else -> length() == 0L
        }
    }
}
