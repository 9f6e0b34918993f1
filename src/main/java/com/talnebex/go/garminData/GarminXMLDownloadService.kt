/*
 * Bridges the app to the aviation download library for chart bundles: one shared instance starts
 * the library, listens on the event bus for refresh and download messages, and turns catalog
 * queries into per-identifier download groups, status flags and delete lists. Call `initGarmin`
 * first, since every catalog query returns empty or null until it has set `startedInitialization`.
 * Readiness depends on a sticky snapshot-complete event together with a stored refresh timestamp.
 * Download progress and status messages from the library are re-posted as Garmin progress and
 * refresh events, and `processTarFile` installs a fetched archive and then deletes the expired
 * editions for that identifier.
 */
package com.talnebex.go.garminData

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat

import com.dalnetec.eventbus.IntlDownloadSnapshotCompleteMessage
import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.download.DownloadPostProcessContainer
import com.dalnetec.pilot.download.DownloadPostProcessService
import com.dalnetec.pilot.download.DownloadRow
import com.dalnetec.pilot.download.DownloadUpdateMessage
import com.dalnetec.pilot.download.DownloadUpdateStatusChangeMessage
import com.dalnetec.pilot.download.DownloadUtils
import com.dalnetec.pilot.download.DownloadableBundle
import com.dalnetec.pilot.download.PilotFetchListener
import com.dalnetec.pilot.download.fakeQueueFinish
import com.talnebex.go.Static
import com.talnebex.go.appInitialization.garmin.GarminStateService
import com.talnebex.go.downloads.QueueAdapter
import com.talnebex.go.downloads.delete.DeleteItem
import com.talnebex.go.downloads.objects.GarminDisplayItem
import com.talnebex.go.downloadsXML.DownloadsXMLManager
import com.talnebex.go.garminData.util.FixInstallUtil

import java.io.File

import kotlin.jvm.JvmStatic
import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GarminXMLDownloadService {
    companion object {
        /**
         * Built once when the companion loads; every caller of `getInstance` shares its
         * initialization and refresh flags.
         */
        private val sharedInstance = GarminXMLDownloadService()

        @JvmStatic
        fun getInstance() : GarminXMLDownloadService {
            return sharedInstance
        }

        @JvmStatic
        fun createLocalPath(bundle: DownloadableBundle) : String {
            // The path is the storage root plus `/tmp/<identifier>.tar`; for identifier `abc` that
            // is `<root>/tmp/abc.tar`, then passed through `mapsStorageKludge`.
            var identifier = bundle.identifier

            return DownloadsXMLManager.mapsStorageKludge(DownloadsXMLManager.getStorageRoot() + "/tmp/${identifier}.tar")
        }
    }


    /**
     * Set only once startup has passed the permission check, and checked by every catalog query
     * before it touches the library.
     */
    private var startedInitialization: Boolean = false
    /**
     * Set by the sticky snapshot-complete event; read by `isReady`.
     */
    private var refreshFinished: Boolean = false

    fun initGarmin(application: Application): Unit {
        // Repeated calls after a successful start do nothing, so the library is set up at most
        // once per instance.
        if (startedInitialization){
            return
        }

        // Returning before the flag is set lets a later call retry once write-storage permission
        // has been granted.
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            return
        }

        startedInitialization = true

        // The library instance is created from the application before `getInstance` is used on the
        // next lines.
        PilotApplication.createFromApplication(application)
        FixInstallUtil.restoreOrphanMaps()
        PilotApplication.getInstance().initBase()
        PilotApplication.getInstance().finishStartup()

        // Registering delivers any sticky messages already posted, so a snapshot or download
        // update sent before this point still reaches the handlers below.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }


        startRefresh()
    }

    private fun startRefresh(){
        // Starts a catalog refresh whose completion arrives as the sticky snapshot-complete
        // message.
        PilotApplication.getDownloadCatalog().triggerAviationDownloadsUpdate(true)
    }

    @Subscribe(sticky = true)
    fun onEvent(snapshotComplete : IntlDownloadSnapshotCompleteMessage) {
        refreshFinished = true
    }

    fun isReady(): Boolean {
        if (!startedInitialization) {
            return false
        }
        // Reads a stored long under a fixed key, with 0 when nothing is stored; only a value above
        // 0 counts as a past refresh.
        val lastRefreshTime: Long = PilotApplication.getSharedPreferences().getLong("avdl_last_update_2018_03_23", 0L)

        // Both conditions are needed: the event alone is not enough without a stored refresh time,
        // and a stored time alone is not enough without this session's event.
        if (refreshFinished && lastRefreshTime > 0){//refresh has finished at least 1 time
            return true
        }

        return false
    }

    fun isReallyReady(): Boolean {
        if(!isReady()) return false
        // Joins the bundles of all fourteen selections; an empty result means the catalog holds
        // none of them yet.
        val maps: List<DownloadableBundle> = getBundlesForSelection(MapSelection.USJetHigh) +
                getBundlesForSelection(MapSelection.CanadaJetHigh) +
                getBundlesForSelection(MapSelection.CaribbeanJetHigh) +
                getBundlesForSelection(MapSelection.USVictorLow) +
                getBundlesForSelection(MapSelection.CanadaVictorLow) +
                getBundlesForSelection(MapSelection.CaribbeanVictorLow) +
                getBundlesForSelection(MapSelection.USIFRTerminal) +
                getBundlesForSelection(MapSelection.CanadaIFRTerminal) +
                getBundlesForSelection(MapSelection.USSectional) +
                getBundlesForSelection(MapSelection.CanadaSectional) +
                getBundlesForSelection(MapSelection.USTAC) +
                getBundlesForSelection(MapSelection.CanadaTAC) +
                getBundlesForSelection(MapSelection.Helicopter) +
                getBundlesForSelection(MapSelection.GulfHelicopter)

        if (maps.size == 0) return false
        // Side effect: a true result also marks the pilot state as initialized in the shared app
        // state.
        GarminStateService.getInstance().appStateInfo.hasPilotInitialized = true
        return true


    }

    @Subscribe(sticky = true)
    fun onEvent(dum: DownloadUpdateMessage)
    {
        // Only rows with status 2 whose byte counts differ are reported, e.g. 40 of 100 bytes
        // gives a progress event and 100 of 100 gives none.
        dum.rows.forEach { item: DownloadRow ->
            if(item.status == 2 && item.bytesDownloaded != item.bytesTotal){
                item.remoteUri?.let { uri: String ->
                    EventBus.getDefault().post(
                        GarminDownloadProgressEvent(uri,
                            item.bytesDownloaded,
                            item.bytesTotal))
                    // This returns from the whole handler, not just the lambda, so each message
                    // posts progress for at most the first matching row that has a URI.
                    return
                }
            }
        }
    }

    @Subscribe(sticky = true)
    fun onEvent(duscm: DownloadUpdateStatusChangeMessage) {
        val failedDownloads: MutableList<String> = mutableListOf()
        val pendingDownloads: MutableList<String> = mutableListOf()
        val finishedDownloads: MutableList<String> = mutableListOf()

        // Rows without a remote URI are skipped; statuses 8, 2 and 16 go to the failed, finished
        // and pending lists, and any other status is dropped.
        duscm.rows.forEach { item ->
            item.remoteUri?.let {
                when (item.status) {
                    8 -> failedDownloads.add(it)
                    2 -> finishedDownloads.add(it)
                    16 -> pendingDownloads.add(it)
                }
            }
        }

        // A refresh event is posted for every status-change message, even when all three lists are
        // empty.
        EventBus.getDefault().post(
            GarminDownloadRefreshEvent(failedDownloads,
                pendingDownloads,
                finishedDownloads))
    }

    fun clearFinished() {
        PilotFetchListener.clearFinishedDownloads()
    }

    private fun getBundlesForSelection(mapSelection: MapSelection): ArrayList<DownloadableBundle> {
        val output: ArrayList<DownloadableBundle> = arrayListOf()

        // Before initialization this yields an empty list rather than querying the library.
        if (!startedInitialization) return output

        // The catalog is asked by feature-type id and sub-feature type, with null as the third
        // argument.
        output.addAll(PilotApplication.getDownloadCatalog().getAllForFeatureType(
            mapSelection.featureType.id, mapSelection.subFeatureType.subFeaturetype, null))


        return output
    }

    private fun setTitleForSection(headerSection: String): ArrayList<DownloadableBundle> {
        // Builds a one-item list holding a bundle made from the header text, used as a section
        // header in `getAllDownloadedMaps`.
        val title = DownloadableBundle(headerSection)

        var bundles: ArrayList<DownloadableBundle> = ArrayList<DownloadableBundle>();
        bundles.add(title)

        return bundles
    }

    fun getAllDownloadedMaps(): ArrayList<DeleteItem> {
        val output: ArrayList<DeleteItem> = arrayListOf()

        // Each header comes before the downloaded bundles of its selection, even when that
        // selection has none downloaded; Helicopter and GulfHelicopter share one header.
        val total =
            setTitleForSection("Jet High USA") +
                getBundlesForSelection(MapSelection.USJetHigh).filter { it.isDownloaded } +
                setTitleForSection("Jet High Canada") +
                getBundlesForSelection(MapSelection.CanadaJetHigh).filter { it.isDownloaded } +
                setTitleForSection("Jet High Caribbean") +
                getBundlesForSelection(MapSelection.CaribbeanJetHigh).filter { it.isDownloaded } +
                setTitleForSection("Victor Low USA") +
                getBundlesForSelection(MapSelection.USVictorLow).filter { it.isDownloaded } +
                setTitleForSection("Victor Low Canada") +
                getBundlesForSelection(MapSelection.CanadaVictorLow).filter { it.isDownloaded } +
                setTitleForSection("Victor Low Caribbean") +
                getBundlesForSelection(MapSelection.CaribbeanVictorLow).filter { it.isDownloaded } +
                setTitleForSection("IFR Terminal USA") +
                getBundlesForSelection(MapSelection.USIFRTerminal).filter { it.isDownloaded } +
                setTitleForSection("IFR Terminal Canada") +
                getBundlesForSelection(MapSelection.CanadaIFRTerminal).filter { it.isDownloaded } +
                setTitleForSection("Sectional USA") +
                getBundlesForSelection(MapSelection.USSectional).filter { it.isDownloaded } +
                setTitleForSection("Sectional Canada") +
                getBundlesForSelection(MapSelection.CanadaSectional).filter { it.isDownloaded } +
                setTitleForSection("TAC Charts USA") +
                getBundlesForSelection(MapSelection.USTAC).filter { it.isDownloaded } +
                setTitleForSection("TAC Charts Canada") +
                getBundlesForSelection(MapSelection.CanadaTAC).filter { it.isDownloaded } +
                setTitleForSection("Helicopter") +
                getBundlesForSelection(MapSelection.Helicopter).filter { it.isDownloaded } +
                getBundlesForSelection(MapSelection.GulfHelicopter).filter { it.isDownloaded }

        // Header bundles are wrapped in `DeleteItemGarminMap` just like the real bundles, so the
        // result keeps the header and map order.
        total.forEach { map ->
            output.add(DeleteItemGarminMap(map))
        }


        return output
    }


    fun getMap(identifier: String): GarminDownload {
        // Always builds a `GarminDownload`; an unknown identifier, or a call before
        // initialization, gives one built from an empty list.
        return getBundleForIdentifier(identifier)
    }

    fun getMapsForSelection(mapSelection: MapSelection): ArrayList<GarminDownload> {
        val output: MutableList<GarminDownload> = mutableListOf()
        if (!startedInitialization) {
            return output as ArrayList<GarminDownload>
        }
        val allBundles: MutableList<DownloadableBundle> =
            PilotApplication.getDownloadCatalog().getAllForFeatureType(
                mapSelection.featureType.id,
                mapSelection.subFeatureType.subFeaturetype,
                null)

        // Each catalog bundle is turned back into its identifier and regrouped, so an identifier
        // that appears in several bundles is added once per bundle.
        allBundles.forEach { item: DownloadableBundle ->
            val identifier = item.identifier

            getMap(identifier)?.let { bundle:GarminDownload ->
                output.add(bundle)
            }
        }

        return output as ArrayList<GarminDownload>
    }

    fun getUpdateableMaps(): List<GarminDownload> {
        return getUpdateableMapsForSelection(MapSelection.USJetHigh) +
                getUpdateableMapsForSelection(MapSelection.CanadaJetHigh) +
                getUpdateableMapsForSelection(MapSelection.CaribbeanJetHigh) +
                getUpdateableMapsForSelection(MapSelection.USVictorLow) +
                getUpdateableMapsForSelection(MapSelection.CanadaVictorLow) +
                getUpdateableMapsForSelection(MapSelection.CaribbeanVictorLow) +
                getUpdateableMapsForSelection(MapSelection.USIFRTerminal) +
                getUpdateableMapsForSelection(MapSelection.CanadaIFRTerminal) +
                getUpdateableMapsForSelection(MapSelection.USSectional) +
                getUpdateableMapsForSelection(MapSelection.CanadaSectional) +
                getUpdateableMapsForSelection(MapSelection.USTAC) +
                getUpdateableMapsForSelection(MapSelection.CanadaTAC) +
                getUpdateableMapsForSelection(MapSelection.Helicopter) +
                getUpdateableMapsForSelection(MapSelection.GulfHelicopter)
    }

    /**
     * Collects groups that either hold an expired download, or hold a current download while a
     * newer edition is available.
     */
    fun getUpdateableMapsForSelection(mapSelection: MapSelection) : ArrayList<GarminDownload> {
        val output: MutableList<GarminDownload> = mutableListOf()

        if (!startedInitialization) return output as java.util.ArrayList<GarminDownload>

        val allBundles: MutableList<DownloadableBundle> =
            PilotApplication.getDownloadCatalog().getAllForFeatureType(
                mapSelection.featureType.id,
                mapSelection.subFeatureType.subFeaturetype,
                null)

        allBundles.forEach { item: DownloadableBundle ->
            val identifier = item.identifier

            getMap(identifier)?.let { bundle:GarminDownload ->
                if (bundle.hasExpiredDownloaded() ||
                    (bundle.hasCurrentDownloaded() && bundle.futureAvailable())) {
                    output.add(bundle)
                }
            }
        }

        return output as java.util.ArrayList<GarminDownload>
    }

    private fun getBundleForIdentifier(identifier: String): GarminDownload {
        // A null result from `getAllBundlesForIdentifier` (before initialization) becomes an empty
        // group.
        return GarminDownload(getAllBundlesForIdentifier(identifier) ?: arrayListOf())
    }

    private fun editionValue(input: DownloadableBundle): Double {
        // Numeric editions compare by value, e.g. `12` gives 12.0; a non-numeric edition falls
        // back to its length, e.g. `A1B` gives 3.0.
        return try {
            input.edition.toDouble()
        } catch (nfe:NumberFormatException) {
            input.edition.length.toDouble()
        }
    }

    private fun getAllBundlesForIdentifier(identifier: String): ArrayList<DownloadableBundle>? {
        if (!startedInitialization) return null

        val allBundels: Collection<DownloadableBundle> =
            PilotApplication.getDownloadCatalog().getAllForIdentifier(identifier)


        val output: MutableList<DownloadableBundle> = mutableListOf()

        // Picks the bundles whose `toDate` is non-null and whose string form contains `9999`.
        val futureBundles: ArrayList<DownloadableBundle> = allBundels.filter {
            it.toDate != null && it.toDate.toString().contains("9999")
        } as ArrayList<DownloadableBundle>

        // Case 1: with exactly one such bundle among several, only the others with a non-null
        // `toDate` are kept, e.g. three bundles with one marked gives two; bundles with a null
        // `toDate` are left out.
        if (futureBundles.size == 1 && allBundels.size > 1) {
            output.addAll(allBundels.filter {
                it.toDate != null && !(it.toDate.toString().contains("9999"))
            })
        } else if (futureBundles.size > 1 && futureBundles.size == allBundels.size) {
            allBundels.maxBy {
                editionValue(it)
            }?.let {
                output.add(it)
            }
        } else {
            // Case 3: every other mix, including a single bundle or none marked, keeps all bundles
            // unchanged.
            output.addAll(allBundels)
        }

        return output as ArrayList<DownloadableBundle>
    }

    fun cancelDownload(queue: QueueAdapter, item: GarminDisplayItem) {
        val bundel = item.bundle
        val downloadQueue = PilotApplication.getDownloadQueue()
        // Stops this item's queued download, then cancels all downloads and clears the whole
        // queue, not only this item.
        downloadQueue.stopDownload(bundel.queueId)

        DownloadUtils.cancelDownloads(PilotApplication.getInstance(), null)
        PilotApplication.getDownloadQueue().clear()

        // The adapter is refreshed after the item is marked, so the list redraws with the
        // cancelled state.
        item.markCancelled()
        queue.notifyDataSetChanged()

        // An all-empty refresh event tells listeners that nothing is failed, running or completed
        // after the cancel.
        EventBus.getDefault().post(
            GarminDownloadRefreshEvent(
                failed = listOf(),
                running = listOf(),
                completed = listOf())
        )
    }

    fun processTarFile(file: File, url: String, bundle: DownloadableBundle) : Boolean {
        // Clears the old local path before post-processing gives the bundle a new one.
        bundle.localPath = null

        // A random id from 0 inclusive up to `Long.MAX_VALUE` exclusive links the bundle, the
        // faked queue finish and the post-process container.
        var queueId = Random.nextLong(0, Long.MAX_VALUE)

        bundle.queueId = queueId

        // Registers the bundle as finished under that id before post-processing runs, which
        // receives the same id in its container.
        fakeQueueFinish(queueId, bundle)

        val container = DownloadPostProcessContainer(queueId, url, file.path)

        var result = false
        try {
            // Only a return value of 2 counts as success; any other value or any exception leaves
            // the result false.
            if (DownloadPostProcessService.doWork(PilotApplication.getInstance(), container)
                == 2) result = true
        } catch (e: Exception) {}

        // Delete previous downloads
        if (result) deleteExpiredBundles(bundle.identifier)

        // Expired editions are deleted only after a successful install, so a failed install leaves
        // the older data in place.
        return result
    }

    fun deleteBundle(bundle: DownloadableBundle) {
        DownloadUtils.deleteBundle(bundle)
    }

    fun switchPilotStorage() {
        Static.root.restart()
    }

    fun getSelectionStatus(mapSelection: MapSelection): MapSelectionStatus {
        val output: MapSelectionStatus = MapSelectionStatus()

        // Flags are combined across all maps of the selection, so one expired map sets
        // `hasExpired` even if the others are current.
        val maps: ArrayList<GarminDownload> = getMapsForSelection(mapSelection)

        maps.forEach { map ->
            if (map.isDownloaded) {
                val hasCurrent = map.hasCurrentDownloaded()
                val hasExpired = map.hasExpiredDownloaded()
                val hasFuture = map.hasFutureDownloaded()

                // Priority per map: expired wins; otherwise a future download sets
                // `hasCurrentFuture` when a current one is also present, else `hasFuture`; only a
                // current-only map sets `hasCurrent`.
                if (hasExpired) {
                    output.hasExpired = true
                } else if (hasFuture) {
                    if (hasCurrent) {
                        output.hasCurrentFuture = true
                    } else {
                        output.hasFuture = true
                    }
                } else if (hasCurrent) {
                    output.hasCurrent = true
                }

                // Set on its own, apart from the chain above, when a current or expired download
                // exists, no future one is downloaded and a future edition is available.
                if ((hasCurrent || hasExpired) && !hasFuture && map.futureAvailable()) {
                    output.hasFutureAvailable = true
                }
            }
        }

        return output
    }

    /**
     * Applies the same rules as `getSelectionStatus` to one download; a download that is not
     * marked downloaded returns all flags unset.
     */
    fun getDownloadStatus(download: GarminDownload): MapSelectionStatus {
        val output: MapSelectionStatus = MapSelectionStatus()

        val map = download

        if (map.isDownloaded) {
            val hasCurrent = map.hasCurrentDownloaded()
            val hasExpired = map.hasExpiredDownloaded()
            val hasFuture = map.hasFutureDownloaded()

            if (hasExpired) {
                output.hasExpired = true
            } else if (hasFuture) {
                if (hasCurrent) {
                    output.hasCurrentFuture = true
                } else {
                    output.hasFuture = true
                }
            } else if (hasCurrent) {
                output.hasCurrent = true
            }

            if ((hasCurrent || hasExpired) && !hasFuture && map.futureAvailable()) {
                output.hasFutureAvailable = true
            }
        }

        return output
    }

    private fun deleteExpiredBundles(identifier: String) {
        // Regroups the identifier and deletes every expired bundle in that group through
        // `DownloadUtils`.
        getBundleForIdentifier(identifier)?.let { bundle ->
            bundle.expiredDownloaded.forEach { bundleItem ->
                deleteBundle(bundleItem)
            }
        }
    }

    fun checkExpired(mapSelection: MapSelection): Boolean {
        var hasExpired = false

        // Unlike the other queries, this one reaches the catalog without checking
        // `startedInitialization`.
        val allBundles: MutableList<DownloadableBundle> =
            PilotApplication.getDownloadCatalog().getAllForFeatureType(
                mapSelection.featureType.id,
                mapSelection.subFeatureType.subFeaturetype,
                null)

        allBundles.forEach { item: DownloadableBundle ->
            val identifier = item.identifier

            getMap(identifier)?.let { bundle:GarminDownload ->
                if (hasExpired || bundle.hasExpiredDownloaded()) hasExpired = true
            }
        }

        return hasExpired
    }

}
