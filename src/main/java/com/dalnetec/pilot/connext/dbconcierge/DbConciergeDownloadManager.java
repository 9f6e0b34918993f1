/*
 * Queues the download files for each series/issue pair through FetchUtil and the system
 * DownloadManager, tracks the downloads in memory, and finalizes them once they finish.
 * startDownload checks the estimated disk space and records the pair in a shared-preferences
 * string set. It then enqueues the pair's main files, followed by auxiliary files; no more than
 * ten auxiliary files are active or being enqueued at once, and the rest wait in an in-memory
 * queue. onDownloadFinished batches completed ids onto a work queue, and handleMessage drains that
 * queue on the database manager's looper through processDownloadFinished, which moves entries to
 * the finished set, refills free auxiliary slots and drops fully downloaded pairs from the
 * preference. sync rebuilds this state from the database and the preference, and a volatile cancel
 * flag stops new enqueues once cancelAll sets it. start must run first so the series/issue cache
 * is filled on its own thread.
 */
package com.dalnetec.pilot.connext.dbconcierge;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LongSparseArray;

import com.dalnetec.application.Util;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.R;
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeNewDatabaseManager;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssue;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssueManifest;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygDevice;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygDeviceAvdbSeries;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygDeviceAvdbType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.download.DownloadTracker;
import com.dalnetec.pilot.download.DownloadUtil;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.download.FetchUtil;
import com.dalnetec.pilot.download.PilotFetchListener;
import com.dalnetec.pilot.download.RequestWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Acts as the Handler.Callback for mDownloadHandler, so MSG_PROCESS_DOWNLOAD messages posted by
 * onDownloadFinished arrive in handleMessage on the database manager's looper.
 */
public class DbConciergeDownloadManager implements Handler.Callback {

    private static final String TAG = DbConciergeDownloadManager.class.getSimpleName();

    private static final boolean DEBUG = false;

    private final Object mMapLockObj = new Object();  // synchronize on this when modifying/reading the download state maps and queues

    private final Object mWorkLockObj = new Object(); // synchronize on this when modifying/reading the finished download queue

    /**
     * Background thread used only by initDownloadMap; stop quits it, and the handlers on the
     * database looper are not affected.
     */
    private HandlerThread cursorThread;

    private Handler cursorHandler;

    private final DownloadManager downloadManager;

    /**
     * Entries are added by the enqueue callback and by sync for downloads that are pending,
     * running or paused. They are removed by processDownloadFinished, cancelQueueId and cancelAll.
     */
    LongSparseArray<DbcDownloadable> mDownloadInfoMap = new LongSparseArray<>(); // id -> dbcInfo

    /**
     * Completed downloads keyed by queue id and guarded by their own monitor rather than
     * mMapLockObj. getDbcGroupId and isCompletedDownloadId can still resolve an id here after it
     * has left mDownloadInfoMap.
     */
    final LongSparseArray<DbcDownloadable> mFinishedDownloadIdSet = new LongSparseArray<>();

    /**
     * Keys have the form seriesId + "_" + issueId + "/" + url, so seriesId 12, issue "A1" and url
     * "u" give "12_A1/u". isUrlDownloading tests this set to avoid enqueueing the same file twice
     * for one pair.
     */
    LinkedHashSet<String> mDownloadUrlSet = new LinkedHashSet<>();

    /**
     * Active main-file downloads by queue id. The auxiliary counterpart below is what counts
     * against MAX_AUX_QUEUE_LIMIT.
     */
    private LongSparseArray<DbcDownloadable> mMainActive = new LongSparseArray<>();

    private LongSparseArray<DbcDownloadable> mAuxActive = new LongSparseArray<>();

    /**
     * Urls handed to FetchUtil.enqueue whose callback has not yet delivered an id. They block a
     * second enqueue of the same url in that gap, and the auxiliary set also counts toward the
     * auxiliary limit.
     */
    private Set<String> mMainQueueing = new HashSet<>();

    private Set<String> mAuxQueueing = new HashSet<>();

    /**
     * Auxiliary files waiting for a free slot, in arrival order; queueAuxFilesIfNeeded drains them
     * after an auxiliary download finishes.
     */
    private LinkedList<DbcAuxInfo> mAuxQueue = new LinkedList<>();

    /**
     * Taken lazily from the database manager; startDownload and sync post their database work to
     * it.
     */
    private Handler mDbHandler = null;

    /**
     * Created lazily on the database manager's looper with this object as callback, so
     * processDownloadFinished runs on the same thread as other database work.
     */
    private Handler mDownloadHandler = null;

    /**
     * Finished downloads that are waiting to be processed, guarded by mWorkLockObj and drained in
     * one batch per MSG_PROCESS_DOWNLOAD message.
     */
    private LinkedList<DbcDownloadManagerInfo> mDownloadFinishedQueue = new LinkedList<>();

    private volatile boolean mCancelState = false; // set when downloads are cancelled; checked before and after enqueueing

    /**
     * Cache of series/issue -> Set<queueId> for downloads in progress
     */
    private final HashMap<DownloadUtils.DbcKey, Set<Long>> mSeriesIssueToQueueId = new HashMap<>();

    /**
     * Counterpart to {@link #mSeriesIssueToQueueId}, but inverted so we can quickly do lookups as needed
     */
    private final HashMap<Long, DownloadUtils.DbcKey> mQueueIdToSeriesIssue = new HashMap<>();

    private final Set<String> mWaitingForQueue = new HashSet<>();

    /**
     * Preference key for a string set of "seriesId_issueId" entries naming requested pairs; it
     * outlives the process, so sync can restart those downloads.
     */
    private static final String PREF_QUEUED_DOWNLOADS = "PREF_QUEUED_DOWNLOADS";

    /**
     * Preference key holding the millisecond timestamp of the last storage-full popup, which
     * limits that popup to one per 24 hours.
     */
    private static final String PREF_LAST_STORAGE_ALERT = "PREF_LAST_STORAGE_ALERT";

    private final File mDbcTempDir;

    private DbcDownloadManagerInfo[] mLocalWorkQueue = null; // reused if it is big enough to avoid lots of allocation

    public DbConciergeDownloadManager(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //temp files for downloads get stored in this directory
        mDbcTempDir = new File(PilotApplication.getFileManager().baseTempDir(), "dbctemp");
        //noinspection ResultOfMethodCallIgnored
        mDbcTempDir.mkdirs();
    }

    /**
     * HandlerThread takes an android.os.Process priority, and 10 equals
     * THREAD_PRIORITY_BACKGROUND. initDownloadMap only posts its work, so isDownloading can report
     * false until that runnable has run.
     */
    public void start() {
        cursorThread = new HandlerThread("DbConciergeDownloadManager-Cursor", 10);
        cursorThread.start();
        cursorHandler = new Handler(cursorThread.getLooper());
        initDownloadMap();
    }

    private void initDownloadMap() {
        cursorHandler.post(() -> {
            // fill the series/issue <-> queue id caches from the downloads the database still tracks
            Set<DbConciergeNewDatabaseManager.DbDownloadInfo> downloading = PilotApplication.getDbConciergeManager().getDatabaseManager().getDownloadsWithValidQueueIds();
            synchronized (mSeriesIssueToQueueId) {
                for (DbConciergeNewDatabaseManager.DbDownloadInfo download : downloading) {
                    DownloadUtils.DbcKey key = DownloadUtils.DbcKey.keyFor(download.seriesId, download.issueId);
                    // A new set is created on the first id for a key, and put stores it either
                    // way, so repeated ids for one pair accumulate in a single set while the
                    // inverse map gets one entry per id.
                    Set<Long> queueIds = mSeriesIssueToQueueId.get(key);
                    if (queueIds == null) {
                        queueIds = new HashSet<>();
                    }
                    queueIds.add(download.queueId);
                    mSeriesIssueToQueueId.put(key, queueIds);
                    mQueueIdToSeriesIssue.put(download.queueId, key);
                }
            }
        });
    }

    /**
     * Note: does not guarantee download is currently running...just returns a boolean if we have a queue id for this {@code seriesId, issueId}
     * pair. For more robust checking, use {@link #getAllDownloadingQueueIds(int, String)} directly
     * @param seriesId - database series id
     * @param issueId - issue id
     * @return if any queue id is known for these values
     */
    public boolean isDownloading(int seriesId, String issueId) {
        // A key whose set has been emptied by onDownloadFinished still exists, which is why
        // emptiness is checked as well as null.
        synchronized (mSeriesIssueToQueueId) {
            Set<Long> queueIds = mSeriesIssueToQueueId.get(DownloadUtils.DbcKey.makeKey(seriesId, issueId));
            return queueIds != null && !queueIds.isEmpty();
        }
    }

    /**
     * Copies the id set while holding the lock so DownloadTracker sums a snapshot that the enqueue
     * callback or onDownloadFinished cannot change underneath it. When no ids are known, null is
     * passed on.
     */
    public long getBytesDownloading(int seriesId, String issueId) {
        Set<Long> queueIds;
        synchronized (mSeriesIssueToQueueId) {
            queueIds = getAllDownloadingQueueIds(seriesId, issueId);
            if (queueIds != null)
                queueIds = new HashSet<>(queueIds);
        }
        return DownloadTracker.getTotalSizeDownloading(queueIds);
    }

    /**
     * Returns the live set held in the cache, not a copy, so a caller that iterates it outside the
     * lock shares it with the threads that add and remove ids.
     */
    public Set<Long> getAllDownloadingQueueIds(int seriesId, String issueId) {
        synchronized (mSeriesIssueToQueueId) {
            return mSeriesIssueToQueueId.get(DownloadUtils.DbcKey.makeKey(seriesId, issueId));
        }
    }

    public void stop() {
        cursorThread.quit();
    }

    public void sync() {
        Runnable finishDownloadTask = new Runnable() {
            @Override
            public void run() {
                // query database for further details
                DbConciergeNewDatabaseManager dbm = PilotApplication.getDbConciergeManager().getDatabaseManager();

                // even if cancelled, do this work
                dbm.checkForLocalPaths();

                // Only rows the database still lists as downloadables are checked; each queue id's
                // status comes from the system download records.
                List<DbcDownloadable> data = dbm.queryDownloadables();
                if (data != null && !data.isEmpty()) {
                    Set<Long> invalidQueueIds = null;
                    synchronized (mMapLockObj) {
                        // cache downloads that are still pending, running or paused; collect the rest as invalid
                        for (DbcDownloadable downloadable : data) {
                            // A null status means no system record exists, and such rows are
                            // neither cached nor removed. Any status other than paused, running or
                            // pending, such as successful or failed, marks the id invalid.
                            Integer state = DownloadUtil.statusQuery(downloadable.queueId);
                            if (state != null) {
                                boolean invalid = true;
                                switch (state) {
                                    case DownloadManager.STATUS_PAUSED:    //intentional fall-through
                                    case DownloadManager.STATUS_RUNNING:   //intentional fall-through
                                    case DownloadManager.STATUS_PENDING:
                                        mDownloadInfoMap.put(downloadable.queueId, downloadable);
                                        mDownloadUrlSet.add(downloadable.seriesId + "_" + downloadable.issueId + "/" + downloadable.url);
                                        (downloadable.isMainFile ? mMainActive : mAuxActive).put(downloadable.queueId, downloadable);
                                        invalid = false;
                                        break;
                                }

                                if (invalid) {

                                    if (invalidQueueIds == null)
                                        invalidQueueIds = new LinkedHashSet<>();
                                    invalidQueueIds.add(downloadable.queueId);
                                }

                            }
                        }
                    }
                    // Converts the collected ids to the long array that removeQueueIds takes,
                    // keeping their insertion order.
                    if (invalidQueueIds != null) {
                        long[] queueIds = new long[invalidQueueIds.size()];
                        int i = 0;
                        for (long id : invalidQueueIds) {
                            queueIds[i] = id;
                            i++;
                        }
                        dbm.removeQueueIds(queueIds);
                    }
                }

                // restart every download still recorded in the preferences
                Set<String> prefs = PilotApplication.getSharedPreferences().getStringSet(PREF_QUEUED_DOWNLOADS, null);
                // The set from getStringSet is copied because it must not be modified, and because
                // startDownload rewrites the preference during this loop through
                // addDownloadingPref.
                if (prefs == null)
                    prefs = new HashSet<>();
                else
                    prefs = new HashSet<>(prefs);

                for (String queued : prefs) {
                    if (cancelState()) {
                        return;
                    }
                    if (queued == null) {
                        continue;
                    }

                    // "12_A1" splits into 12 and "A1". An issue id that itself contains "_" gives
                    // more than two parts and is skipped, and a non-numeric series id is skipped
                    // as well.
                    final String[] split = queued.split("_");
                    if (split.length == 2) {
                        int seriesId;
                        try {
                            seriesId = Integer.parseInt(split[0]);
                        } catch (NumberFormatException nfe) {
                            continue;
                        }
                        String issueId = split[1];
                        // threaded is false because this code already runs on the database
                        // handler, so each restart runs inline, one pair after another.
                        startDownload(seriesId, issueId, false);
                    }
                }
            }
        };

        // prevent possible queries on main thread
        if (mDbHandler == null) {
            DbConciergeManager dbcManager = PilotApplication.getDbConciergeManager();
            DbConciergeNewDatabaseManager dbm = dbcManager.getDatabaseManager();
            mDbHandler = dbm.getHandler();
        }
        mDbHandler.post(finishDownloadTask);
    }

    public interface StorageLimitListener {
        /**
         * The only time calls to this will come are from the <pre>{@code startDownload}</pre>
         * call. <br>There will not be subsequent/delayed calls to onStorageLimitReached.
         */
        void onStorageLimitReached();
    }

    /**
     * Without a listener, a storage shortfall falls back to the throttled popup alert in the
     * four-argument overload.
     */
    public void startDownload(final int seriesId, final String issueId, boolean threaded) {
        startDownload(seriesId, issueId, threaded, null);
    }

    /**
     * Cancel state is checked here before any work is posted and again inside the runnable,
     * because a cancel can arrive between posting and running.
     */
    public void startDownload(final int seriesId, final String issueId, boolean threaded, StorageLimitListener l) {

        if (cancelState())
            return;

        final StorageLimitListener listener = l;
        Runnable download = () -> {
            if (cancelState())
                return;

            // look up urls/totalFileSize from database
            DbConciergeNewDatabaseManager dbm = PilotApplication.getDbConciergeManager().getDatabaseManager();
            // The pair is recorded before the disk-space check, and a storage abort leaves the
            // record in place, so a later sync tries that pair again.
            addDownloadingPref(seriesId, issueId);
            List<UrlInfo> downloadUrls = dbm.queryMainUrlsBySeriesIssue(seriesId, issueId);
            String group = seriesId + "_" + issueId;
            long bytesAvailable = PilotApplication.getFileManager().availableDiskSpace();

            long currentBytes = 0;
            String dbType = null;

            SharedPreferences sp = PilotApplication.getSharedPreferences();

            // The sizes add up across urls: with 500 bytes free and files of 200 and 400, the
            // first passes at 200 and is enqueued, and the second reaches 600 and aborts. The
            // first file stays queued.
            for (UrlInfo urlEntry : downloadUrls) {
                String downloadUrl = urlEntry.url;

                //use the totalFileSize from the db to perform an initial check to see if we might run out of disk space
                long currentTotal = urlEntry.totalFileSize;
                // The type name of the first url is used for every main and auxiliary file of the
                // pair.
                if (dbType == null)
                    dbType = urlEntry.databaseTypeName;

                currentBytes += currentTotal;

                if (currentBytes > bytesAvailable) {
                    if (listener != null)
                        listener.onStorageLimitReached();
                    else {
                        long lastErrorTs = sp.getLong(PREF_LAST_STORAGE_ALERT, 0);
                        boolean autoEnabled = DbConciergeManager.readDbcEnabledSettingFromSharedPref();
                        long myTs = System.currentTimeMillis();
                        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day. The popup also requires
                        // readDbcEnabledSettingFromSharedPref() to return true; otherwise the
                        // shortfall is silent apart from the return.
                        if (autoEnabled && myTs - lastErrorTs > 1000 * 60 * 60 * 24) {
                            sp.edit().putLong(PREF_LAST_STORAGE_ALERT, myTs).apply();
                            PilotApplication.getInstance().popupAlert(R.string.storage_error_title, R.string.storage_error_msg_auto);
                        }
                    }
                    return;
                }

                // clear old failures, if any exist
                List<Long> failures = DownloadTracker.clearFailed(downloadUrl);
                // clearFailed returns the ids of earlier failed attempts for this url, and only
                // non-negative ones are cancelled. cancelQueueId also removes the pair from the
                // queued-downloads preference when that id is still in mDownloadInfoMap.
                if (failures != null) {
                    for (long failure : failures) {
                        if (failure >= 0) {
                            cancelQueueId(failure);
                        }
                    }
                }

                // queue the main file
                enqueueDownload(downloadUrl, seriesId, issueId, dbType, false);
            }

            // When no main urls come back, or their type name is null, no auxiliary files are
            // queued for the pair.
            if (dbType != null) {
                List<String> auxUrls = dbm.queryAuxUrlsBySeriesIssue(seriesId, issueId);
                queueAuxFiles(auxUrls, dbType, seriesId, issueId);
            }
        };

        // prevent possible queries on main thread
        if (mDbHandler == null) {
            DbConciergeManager dbcManager = PilotApplication.getDbConciergeManager();
            DbConciergeNewDatabaseManager dbm = dbcManager.getDatabaseManager();
            mDbHandler = dbm.getHandler();
        }
        // With threaded set the work runs on the database handler; otherwise it runs on the
        // calling thread, which must then be allowed to run database queries.
        if (threaded)
            mDbHandler.post(download);
        else
            download.run();
    }

    /**
     * For type "Nav", series 7, issue "2301" and region "US" this gives "Nav 2301 US (7)"; with a
     * null or empty region it gives "Nav 2301 (7)".
     */
    public static String makeGroup(String type, int seriesId, String issueId) {
        String region = getRegion(seriesId, issueId);
        if (region == null || region.isEmpty())
            return type + " " + issueId + " " + "(" + seriesId + ")";
        else
            return type + " " + issueId + " " + region + " (" + seriesId + ")";
    }

    /**
     * Regions are keyed by seriesId + "_" + issueId, the same form as the queued-downloads
     * preference entries.
     */
    private static String getRegion(int seriesId, String issueId) {
        return mRegionMap != null && !mRegionMap.isEmpty() ? mRegionMap.get(seriesId + "_" + issueId) : null;
    }

    /**
     * Merges into the static map shared by every instance; a later value for the same key replaces
     * the earlier one.
     */
    public static void addRegions(Map<String, String> regions) {
        mRegionMap.putAll(regions);
    }

    private static HashMap<String, String> mRegionMap = new HashMap<>();

    /**
     * Cap on auxiliary files that are active plus those in mid-enqueue; queueAuxFiles and
     * queueAuxFilesIfNeeded subtract both counts from it.
     */
    private static final int MAX_AUX_QUEUE_LIMIT = 10;

    /**
     * Runs its cheap checks first (final file on disk, already tracked, no application instance),
     * then builds the request, checks cancellation, reserves the url in a queueing set and
     * enqueues. The id arrives later in the callback, which fills the maps, the database row and
     * the series/issue cache.
     */
    private void enqueueDownload(final String url, final int seriesId, final String issueId, String databaseTypeName, final boolean isAux) {
        final DbConciergeNewDatabaseManager dbm = PilotApplication.getDbConciergeManager().getDatabaseManager();

        // The group "seriesId_issueId" feeds both the local-path check and the tracked-url key.
        String group = seriesId + "_" + issueId;

        // if url is already downloaded, don't bother reenqueueing
        if (isUrlDownloaded(url, group)) {
            return;
        }

        if (isUrlDownloading(url, group)) {
            return;
        }

        // getCustomUAHeader below needs the application instance.
        if (PilotApplication.getInstance() == null) {
            return;
        }

        // If user allows mobile data, yes. No otherwise
        boolean allowsCellular = PilotApplication.getSharedPreferences().getBoolean("pref_allow_mobile_data", false);
        // Roaming is disallowed in every case, and mobile networks are allowed only when the
        // preference is set.
        int allowedTypes = allowsCellular ?
                DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE :
                DownloadManager.Request.NETWORK_WIFI;

        Uri toDownload = Uri.parse(url);
        String localPath = toDownload.getLastPathSegment();

        // the timestamp keeps temp file names unique
        File dest = new File(mDbcTempDir, "tmp_" + localPath + "_" + System.currentTimeMillis());
        // The file is written under mDbcTempDir as "tmp_<last path segment>_<millis>". The DBC-
        // title and hidden visibility keep it out of notifications and the Downloads UI.
        Uri parsed = Uri.fromFile(dest);
        RequestWrapper request = new RequestWrapper(toDownload)
                .setDestinationUri(parsed)
                .setTitle("DBC-" + localPath)
                .setAllowedOverRoaming(false)
                .setAllowedNetworkTypes(allowedTypes)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .addRequestHeader("User-Agent", "AndroidDownloadManager " + PilotApplication.getInstance().getCustomUAHeader())
                .setVisibleInDownloadsUi(false);

        // Cancelled after the checks: the pair's preference entry is dropped so that sync does not
        // restart it.
        if (cancelState()) {
            DbConciergeDownloadManager.this.removeDownloadingPref(seriesId, issueId);
            return;
        }

        synchronized (mMapLockObj) {  // mark the url as queueing before the enqueue call
            // Main and auxiliary reservations are kept in separate sets, so the same url can be in
            // flight once as main and once as auxiliary.
            if (isAux ? mAuxQueueing.contains(url) : mMainQueueing.contains(url)) {
                // this is here because we don't lock the actual enqueue ...
                return;
            }

            (isAux ? mAuxQueueing : mMainQueueing).add(url);
        }

        // The callback delivers the id of the queued request. The url is removed from its queueing
        // set only on the non-cancelled path below.
        FetchUtil.enqueue(request, queuedRequest -> {
            long id = FetchUtil.getLongId(queuedRequest);
            if (cancelState()) {
                // remove this one, if canceled before it returned
                DownloadUtil.removeDownload(id);
                PilotFetchListener.processUnrecognizedDownloads();
                return;
            }

            // The wrapper is stored under the new id in the active map of its kind and in
            // mDownloadInfoMap, and its tracked-url key is added, all under one lock so readers
            // never see a partial entry.
            synchronized (mMapLockObj) {
                DbcDownloadable dbcWrapper = new DbcDownloadable(id, url,
                        DownloadManager.STATUS_RUNNING, makeGroup(databaseTypeName, seriesId, issueId), !isAux, seriesId, issueId);
                (isAux ? mAuxQueueing : mMainQueueing).remove(url);

                (isAux ? mAuxActive : mMainActive).put(dbcWrapper.queueId, dbcWrapper);
                mDownloadInfoMap.put(dbcWrapper.queueId, dbcWrapper);
                mDownloadUrlSet.add(seriesId + "_" + issueId + "/" + url);
            }

            // The queue id is saved to the database before the in-memory series/issue cache is
            // updated.
            dbm.setQueueId(url, seriesId, issueId, id);
            synchronized (mSeriesIssueToQueueId) {
                DownloadUtils.DbcKey key = DownloadUtils.DbcKey.keyFor(seriesId, issueId);
                Set<Long> queueIds = mSeriesIssueToQueueId.get(key);
                if (queueIds == null) {
                    queueIds = new HashSet<>();
                }
                queueIds.add(id);
                mSeriesIssueToQueueId.put(key, queueIds);
                mQueueIdToSeriesIssue.put(id, key);
            }

            // Pings PilotFetchListener and asks it to process unrecognized downloads, as the
            // cancelled path above also does, now that this id is tracked.
            PilotFetchListener.ping(true);
            PilotFetchListener.processUnrecognizedDownloads();
        }, null, false);

    }

    /**
     * Checks only the in-memory key set; a url is counted here from its enqueue callback until it
     * finishes or is cancelled.
     */
    private boolean isUrlDownloading(String url, String group) {
        synchronized (mMapLockObj) {
            return mDownloadUrlSet.contains(group + "/" + url);
        }
    }

    /**
     * Tests whether the final local file that the file manager builds for this url and group
     * already exists.
     */
    private boolean isUrlDownloaded(String url, String group) {
        Uri uri = Uri.parse(url);
        File downloaded = PilotApplication.getFileManager().buildDbcLocalPath(uri, group);
        return downloaded.exists();
    }

    /**
     * Id 0 never counts as active.
     */
    public boolean isActiveDownloadId(long id) {
        if (id == 0)
            return false;
        synchronized (mMapLockObj) {
            return mDownloadInfoMap.indexOfKey(id) >= 0;
        }
    }

    public boolean isActivelyDownloading() {
        synchronized (mMapLockObj) {
            return mDownloadInfoMap.size() > 0;
        }
    }

    /**
     * Reads the finished set under its own monitor, so it does not wait on mMapLockObj.
     */
    public boolean isCompletedDownloadId(long id) {
        synchronized (mFinishedDownloadIdSet) {
            return mFinishedDownloadIdSet.get(id) != null;
        }
    }

    /**
     * Ids -1 and 0 map to "STANDALONE". Other ids are looked up first among active downloads, then
     * among finished ones, and null is returned when neither has them.
     */
    public String getDbcGroupId(long id) {
        if (id == -1 || id == 0) {
            return "STANDALONE";
        }
        synchronized (mMapLockObj) {
            DbcDownloadable value = mDownloadInfoMap.get(id);
            if (value != null)
                return value.group;
        }
        synchronized (mFinishedDownloadIdSet) {
            DbcDownloadable value = mFinishedDownloadIdSet.get(id);
            return value != null ? value.group : null;
        }
    }

    /**
     * Unknown ids count as not main.
     */
    public boolean isMainFile(final long queueId) {
        final DbcDownloadable dbcWrapper;
        synchronized (mMapLockObj) {
            dbcWrapper = mDownloadInfoMap.get(queueId, null);
        }

        return dbcWrapper != null && dbcWrapper.isMainFile;
    }

    /**
     * Expects queueId to be in mDownloadInfoMap, since the entry is read directly. It returns the
     * size field stored in that entry.
     */
    public long getTotalSize(final long queueId) {
        synchronized (mMapLockObj) {
            DbcDownloadable result = mDownloadInfoMap.get(queueId);
            return result.size;
        }
    }

    /**
     * May be called on any thread. The series/issue cache is updated at once, the rest of the work
     * is queued, and a single message is sent only if none is pending, so several finishes before
     * the handler runs are processed in one batch.
     */
    public void onDownloadFinished(long queueId, String remoteUrl, String destPath) {
        PilotApplication.getDbConciergeManager().getDatabaseManager().clearStatementCache();

        synchronized (mSeriesIssueToQueueId) {
            DownloadUtils.DbcKey key = mQueueIdToSeriesIssue.remove(queueId);
            if (key != null) {
                Set<Long> queueIds = mSeriesIssueToQueueId.get(key);
                if (queueIds != null) {
                    // The id set may become empty here while its key stays in the map;
                    // isDownloading treats an empty set as not downloading.
                    queueIds.remove(queueId);
                    mSeriesIssueToQueueId.put(key, queueIds);
                }
            }
        }

        synchronized (mWorkLockObj) {
            mDownloadFinishedQueue.add(new DbcDownloadManagerInfo(queueId, remoteUrl, destPath));
        }
        if (mDownloadHandler == null) {
            mDownloadHandler = new Handler(PilotApplication.getDbConciergeManager().getDatabaseManager().getLooper(), this);
        }
        if (!mDownloadHandler.hasMessages(MSG_PROCESS_DOWNLOAD)) {
            Message.obtain(mDownloadHandler, MSG_PROCESS_DOWNLOAD).sendToTarget();
        }
    }

    /**
     * Inner (non-static) holder for one finished download as reported to onDownloadFinished; it is
     * queued and later passed in arrays to finishDownloadable.
     */
    public class DbcDownloadManagerInfo {
        public long queueId;
        public String remoteUrl;
        public String destPath;

        public DbcDownloadManagerInfo(long queueId, String remoteUrl, String destPath) {
            this.queueId = queueId;
            this.remoteUrl = remoteUrl;
            this.destPath = destPath;
        }

        @Override
        public String toString() {
            return "DbcDownloadManagerInfo{ " + queueId + ", " + remoteUrl + ", " + destPath + " }";
        }
    }

    /**
     * Message code used only on mDownloadHandler, to request a processDownloadFinished pass.
     */
    private static final int MSG_PROCESS_DOWNLOAD = 500023;

    /**
     * Only MSG_PROCESS_DOWNLOAD is handled; any other code returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROCESS_DOWNLOAD: {
                processDownloadFinished();
                return true;
            }
        }
        return false;
    }

    /**
     * Plain holder pairing a queue id and url with its series/issue pair; toString lists all four
     * fields.
     */
    public static class DbcDownloadWriteInfo {
        public long queueId;
        public String url;
        public int seriesId;
        public String issueId;

        public DbcDownloadWriteInfo(long queueId, String url, int seriesId, String issueId) {
            this.queueId = queueId;
            this.url = url;
            this.seriesId = seriesId;
            this.issueId = issueId;
        }

        @Override
        public String toString() {
            return "WriteInfo{" +
                    "queueId=" + queueId +
                    ", url=" + url +
                    ", seriesId=" + seriesId +
                    ", issueId=" + issueId +
                    '}';
        }
    }

    /**
     * Drains the finished queue into a reused array and updates the in-memory maps for each entry.
     * It then hands the batch to the database, refills auxiliary slots, and prunes fully
     * downloaded pairs from the preference.
     */
    public void processDownloadFinished() {
        DbcDownloadManagerInfo[] work = mLocalWorkQueue;
        int numItems;

        // With a cached array of length 8 and 3 queued items, the array is reused and slots 0 to 2
        // are filled. Five queued items with a length-3 array get a new array of 5 that replaces
        // the cache.
        synchronized (mWorkLockObj) {
            numItems = mDownloadFinishedQueue.size();
            if (work == null || work.length < numItems) {
                mLocalWorkQueue = work = new DbcDownloadManagerInfo[numItems];
            }

            for (int i = 0; i < numItems; i++) {
                work[i] = mDownloadFinishedQueue.removeFirst();
            }
        }

        // A message with nothing queued ends here, after the queue lock is released.
        if (numItems <= 0)
            return;

        DbConciergeNewDatabaseManager dbm = PilotApplication.getDbConciergeManager().getDatabaseManager();
        boolean hasAux = false;

        for (int i = 0; i < numItems; i++) {
            DbcDownloadManagerInfo finished = work[i];

            long queueId = finished.queueId;
            String url = finished.remoteUrl;
            DbcDownloadable dbcWrapper;

            synchronized (mMapLockObj) {

                dbcWrapper = mDownloadInfoMap.get(queueId);
                // Ids that are no longer tracked, for example after cancelQueueId or cancelAll,
                // skip the map updates and analytics. Their entries still stay in work, so
                // finishDownloadable receives them.
                if (dbcWrapper == null || dbcWrapper.group == null) {
                    continue;
                }

                final String group = dbcWrapper.group;
                mDownloadInfoMap.remove(queueId);
                (dbcWrapper.isMainFile ? mMainActive : mAuxActive).remove(queueId);

                // The key is built with the url reported at finish, so it matches the stored key
                // only if that url equals the one that was enqueued.
                mDownloadUrlSet.remove(dbcWrapper.seriesId + "_" + dbcWrapper.issueId + "/" + url);

                if (!dbcWrapper.isMainFile && !hasAux) {
                    hasAux = true;
                }
            }

            synchronized (mFinishedDownloadIdSet) {
                mFinishedDownloadIdSet.put(queueId, dbcWrapper);
            }

            // Analytics are sent for main files only.
            if (dbcWrapper.isMainFile) {
                fireDownloadAnalytics(dbcWrapper.seriesId , dbcWrapper.issueId);
            }
        }
        // finishDownloadable receives the array and the count, because the reused array can be
        // longer than numItems.
        dbm.finishDownloadable(work, numItems, hasAux);

        // Each finished auxiliary file frees a slot, so the waiting auxiliary queue is refilled.
        if (hasAux) {
            queueAuxFilesIfNeeded();
        }

        // Clearing every slot keeps the cached array from holding finished entries between
        // batches.
        for (int i = 0; i < work.length; i++) {
            work[i] = null;
        }

        final SharedPreferences sp = PilotApplication.getSharedPreferences();
        List<DownloadUtils.DbcKey> mdbcKeys = new ArrayList<>();

        boolean filled = false;

        final Set<String> prefs = sp.getStringSet(PREF_QUEUED_DOWNLOADS, null);
        Set<String> migration = prefs == null ? new HashSet<>() : new HashSet<>(prefs);

        // Each queued pair whose files are now all downloaded is collected, and entries that are
        // not "seriesId_issueId" with a numeric id are skipped.
        for (String data : migration) {
            if(data == null) continue;
            String[] split = data.split("_");
            if (split.length == 2) {
                int seriesId;
                try {
                    seriesId = Integer.parseInt(split[0]);
                } catch (NumberFormatException nfe) {
                    continue;
                }
                String issueId = split[1];
                if (dbm.isCompletelyDownloaded(seriesId, issueId)) {
                    mdbcKeys.add(DownloadUtils.DbcKey.keyFor(seriesId, issueId));
                    if (!filled)
                        filled = true;
                }
            }
        }

        // drop completed downloads from the queued downloads preference
        removeDownloadingPrefs(mdbcKeys);

        dbm.updateDownloadState();
    }


    /**
     * Slots are the limit minus active and queueing auxiliary files; 6 active and 1 queueing leave
     * 3, so up to 3 waiting files are polled. Enqueueing happens after the lock is released,
     * because enqueueDownload takes the same lock and also reads preferences.
     */
    public void queueAuxFilesIfNeeded() {
        List<DbcAuxInfo> auxQueue = new ArrayList<>();
        synchronized (mMapLockObj) {
            int availableCount = MAX_AUX_QUEUE_LIMIT - mAuxActive.size() - mAuxQueueing.size();

            for (int i = 0; i < availableCount; i++) {
                if (!mAuxQueue.isEmpty()) {
                    auxQueue.add(mAuxQueue.pollFirst());
                }
            }
        }
        if (!auxQueue.isEmpty())
            for (DbcAuxInfo aux : auxQueue) {
                String datbaseTypeName = aux.typeName;
                int seriesId = aux.seriesId;
                String issueId = aux.issueId;
                String url = aux.url;
                enqueueDownload(url, seriesId, issueId, datbaseTypeName, true);
            }
    }

    /**
     * With 14 urls and 10 free slots, the first 10 go to enqueueDownload and the other 4 are
     * queued. avail is read once, and a url that enqueueDownload skips still uses up a slot in
     * this count.
     */
    public void queueAuxFiles(final List<String> urls, final String dbType, final int seriesId, final String issueId) {
        final int size;
        if (urls == null || (size = urls.size()) == 0) return;

        int avail;
        int filled = 0;
        synchronized (mMapLockObj) {
            avail = MAX_AUX_QUEUE_LIMIT - mAuxActive.size() - mAuxQueueing.size();
        }

        while (avail > 0 && filled < size) {
            enqueueDownload(urls.get(filled), seriesId, issueId, dbType, true);
            filled++;
            avail--;
        }

        // the rest waits in the aux queue
        synchronized (mMapLockObj) {
            for (int i = filled; i < size; i++) {
                String url = urls.get(i);
                DbcAuxInfo element = new DbcAuxInfo(dbType, seriesId, issueId, url);
                // contains relies on DbcAuxInfo.equals over all four fields, so re-queueing the
                // same file for the same pair adds no duplicate.
                if (!mAuxQueue.contains(element)) {
                    mAuxQueue.add(element);
                }
            }
        }
    }

    /**
     * The cancel flag stays set until setCancelState(false), so startDownload and enqueueDownload
     * do nothing until then. The series/issue caches and the system download records are not
     * cleared here, and commit writes the preference synchronously.
     */
    public void cancelAll() {
        setCancelState(true);

        synchronized (mMapLockObj) {
            mDownloadInfoMap.clear();
            mDownloadUrlSet.clear();
            mAuxQueue.clear();
            mAuxActive.clear();
            mMainActive.clear();
            mAuxQueueing.clear();
            mMainQueueing.clear();
        }

        synchronized (mFinishedDownloadIdSet) {
            mFinishedDownloadIdSet.clear();
        }

        final SharedPreferences sp = PilotApplication.getSharedPreferences();

        sp.edit().remove(PREF_QUEUED_DOWNLOADS).commit();

        PilotApplication.getDbConciergeManager().getDatabaseManager().updateDownloadState();
    }

    /**
     * Returns null for ids not in mDownloadInfoMap.
     */
    public DownloadUtils.DbcKey getDbcKey(long queueId) {
        synchronized (mMapLockObj) {
            DbcDownloadable data = mDownloadInfoMap.get(queueId);
            return data != null ? DownloadUtils.DbcKey.keyFor(data.seriesId, data.issueId) : null;
        }
    }

    /**
     * Only the in-memory tracking and the preference are updated: each known id loses its info
     * entry and tracked-url key, and its pair is dropped from the queued-downloads preference. The
     * active and queueing sets are not touched.
     */
    public void cancelQueueId(long... ids) {
        if (ids != null && ids.length != 0) {
            List<DownloadUtils.DbcKey> keys = new ArrayList<>();
            synchronized (mMapLockObj) {
                for (long id : ids) {
                    DbcDownloadable data = mDownloadInfoMap.get(id);
                    if (data != null) {
                        int seriesId = data.seriesId;
                        String issueId = data.issueId;
                        keys.add(DownloadUtils.DbcKey.keyFor(seriesId, issueId));
                        mDownloadInfoMap.remove(id);
                        if (data.url != null)
                            mDownloadUrlSet.remove(seriesId + "_" + issueId + "/" + data.url);
                    }
                }
            }

            synchronized (mFinishedDownloadIdSet) {
                for (long id : ids) {
                    if (mFinishedDownloadIdSet.get(id) != null) {
                        mFinishedDownloadIdSet.remove(id);
                    }
                }
            }

            // A pair is removed from the preference even if other ids for it are still tracked.
            removeDownloadingPrefs(keys);
        }
    }

    /**
     * This method is for users to cancel just aux downloads
     * @return the cancelled ids, or null if there were none
     */
    public long[] cancelAuxDownloads() {
        // Collects every non-main id and cancels it while still holding mMapLockObj. Java monitors
        // are reentrant, so the nested lock inside cancelQueueId does not block.
        synchronized (mMapLockObj) {
            int numKeys = mDownloadInfoMap.size();
            if (numKeys <= 0)
                return null;

            List<Long> queueIds = new ArrayList<>();

            for (int i = 0; i < numKeys; i++) {
                DbcDownloadable download = mDownloadInfoMap.valueAt(i);
                if (download != null && !download.isMainFile)
                    queueIds.add(download.queueId);
            }

            int size = queueIds.size();
            if (size <= 0) return null;

            long[] ids = new long[size];
            for (int i = 0; i < size; i++)
                ids[i] = queueIds.get(i);

            cancelQueueId(ids);
            return ids;
        }
    }

    /**
     * Counts only waiting auxiliary files, not active or queueing ones.
     */
    public int getQueuedAuxCount() {
        synchronized (mMapLockObj) {
            return mAuxQueue.size();
        }
    }

    /**
     * Read without locking; the field is volatile so every thread sees the latest value.
     */
    public boolean cancelState() {
        return this.mCancelState;
    }

    public void setCancelState(boolean value) {
        this.mCancelState = value;
    }

    /**
     * @param seriesId - database series id
     * @param issueId - issue id
     * @return whether this series/issue pair is recorded as a queued download
     */
    public boolean checkDownloadingPref(int seriesId, String issueId) {
        final Set<String> downloading = PilotApplication.getSharedPreferences().getStringSet(PREF_QUEUED_DOWNLOADS, null);
        return (downloading != null && downloading.contains(seriesId + "_" + issueId));
    }

    /**
     * Acts only when the id is still tracked and the preference exists, and in that case it also
     * asks the database manager to update its download state.
     */
    public void removeDownloadingPrefIfNecessary(long id) {
        String data = null;
        synchronized (mMapLockObj) {
            DbcDownloadable value = mDownloadInfoMap.get(id);
            if (value != null) {
                data = value.seriesId + "_" + value.issueId;
            }
        }
        if (data != null) {
            SharedPreferences preferences = PilotApplication.getSharedPreferences();
            Set<String> pref = preferences.getStringSet(PREF_QUEUED_DOWNLOADS, null);
            if (pref != null) {
                pref = new HashSet<>(pref);
                pref.remove(data);
                preferences.edit().putStringSet(PREF_QUEUED_DOWNLOADS, pref).commit();
                PilotApplication.getDbConciergeManager().getDatabaseManager().updateDownloadState();
            }
        }
    }

    /**
     * The stored set is copied before editing because getStringSet results must not be modified.
     * Nothing is written unless some entry was actually removed.
     */
    public void removeDownloadingPrefs(DownloadUtils.DbcKey... keys) {
        if (keys != null) {
            SharedPreferences preferences = PilotApplication.getSharedPreferences();
            Set<String> pref = preferences.getStringSet(PREF_QUEUED_DOWNLOADS, null);
            if (pref != null) {
                pref = new HashSet<>(pref);
                boolean modified = false;
                for (DownloadUtils.DbcKey key : keys) {
                    if (pref.remove(key.seriesId + "_" + key.issueId)) {
                        if (!modified) modified = true;
                    }
                }
                if (modified) {
                    preferences.edit().putStringSet(PREF_QUEUED_DOWNLOADS, pref).commit();
                }
            }
        }
    }

    /**
     * Same logic as the varargs overload, for a collection of keys.
     */
    public void removeDownloadingPrefs(Collection<DownloadUtils.DbcKey> keys) {
        if (keys != null) {
            SharedPreferences preferences = PilotApplication.getSharedPreferences();
            Set<String> pref = preferences.getStringSet(PREF_QUEUED_DOWNLOADS, null);
            if (pref != null) {
                pref = new HashSet<>(pref);
                boolean modified = false;
                for (DownloadUtils.DbcKey key : keys) {
                    if (pref.remove(key.seriesId + "_" + key.issueId)) {
                        if (!modified) modified = true;
                    }
                }
                if (modified) {
                    preferences.edit().putStringSet(PREF_QUEUED_DOWNLOADS, pref).commit();
                }
            }
        }
    }

    private void removeDownloadingPref(int seriesId, String issueId) {
        removeDownloadingPrefs(DownloadUtils.DbcKey.keyFor(seriesId, issueId));
    }

    /**
     * Adds every key as "seriesId_issueId" to a copy of the stored set and always commits, even
     * when nothing changed.
     */
    private void addDownloadingPrefs(DownloadUtils.DbcKey... keys) {
        SharedPreferences preferences = PilotApplication.getSharedPreferences();
        Set<String> pref = preferences.getStringSet(PREF_QUEUED_DOWNLOADS, null);
        Set<String> update = pref == null ? new HashSet<>() : new HashSet<>(pref);
        SharedPreferences.Editor editor = preferences.edit();
        for (DownloadUtils.DbcKey key : keys) {
            update.add(key.seriesId + "_" + key.issueId);
        }
        editor.putStringSet(PREF_QUEUED_DOWNLOADS, update).commit();
    }

    /**
     * Same logic as the varargs overload, for a collection of keys.
     */
    private void addDownloadingPrefs(Collection<DownloadUtils.DbcKey> keys) {
        SharedPreferences preferences = PilotApplication.getSharedPreferences();
        Set<String> pref = preferences.getStringSet(PREF_QUEUED_DOWNLOADS, null);
        Set<String> update = pref == null ? new HashSet<>() : new HashSet<>(pref);
        SharedPreferences.Editor editor = preferences.edit();
        for (DownloadUtils.DbcKey key : keys) {
            update.add(key.seriesId + "_" + key.issueId);
        }
        editor.putStringSet(PREF_QUEUED_DOWNLOADS, update).commit();
    }

    private void addDownloadingPref(int seriesId, String issueId) {
        addDownloadingPrefs(DownloadUtils.DbcKey.keyFor(seriesId, issueId));
    }

    /**
     * Returns false for a null manifest or when no download was removed. Only on success are the
     * ids also removed from the manifest.
     */
    public boolean delete(FlygDeviceAvdbSeries s, FlygAvdbIssue issue, FlygAvdbIssueManifest manifest) {

        if (manifest == null)
            return false;

        long[] ids = manifest.getDownloads();
        boolean result = delete(ids);
        if (!result)
            return false;

        manifest.removeAllDownloadId(ids);
        return true;
    }

    /**
     * A null or empty array returns false without calling remove, but the listener is pinged in
     * every case.
     */
    public boolean delete(long[] ids) {
        boolean removed = ids != null && ids.length != 0 && PilotFetchListener.remove(ids) > 0;
        PilotFetchListener.ping(true);
        return removed;
    }

    /**
     * Key is the series id, "/", then the issue name.
     */
    public String createKey(FlygDeviceAvdbSeries s, FlygAvdbIssue issue) {
        return s.getId() + "/" + issue.getName();
    }

    /**
     * Deletes each child of the temp directory recursively with Util.rdel and keeps the directory
     * itself.
     */
    public void clearTempDir() {
        if (mDbcTempDir.exists() && mDbcTempDir.isDirectory()) {
            File[] files = mDbcTempDir.listFiles();
            for (File f : files) {
                Util.rdel(f);
            }
        }
    }

    /**
     * A waiting auxiliary file. Equality over all four fields lets mAuxQueue.contains skip
     * duplicates.
     */
    public static class DbcAuxInfo {
        public final String typeName;
        public final int seriesId;
        public final String issueId;
        public final String url;

        public DbcAuxInfo(String typeName, int seriesId, String issueId, String url) {
            this.typeName = typeName;
            this.seriesId = seriesId;
            this.issueId = issueId;
            this.url = url;
        }

        /**
         * Fields are compared with Objects.equals, so two null fields count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof DbcAuxInfo))
                return false;

            DbcAuxInfo that = (DbcAuxInfo) obj;
            return Objects.equals(this.typeName, that.typeName)
                    && this.seriesId == that.seriesId
                    && Objects.equals(this.issueId, that.issueId)
                    && Objects.equals(this.url, that.url);
        }

        /**
         * Uses the 31-multiplier scheme over the same four fields as equals, with null as 0, so
         * equal objects have equal hashes.
         */
        @Override
        public int hashCode() {
            int result = typeName == null ? 0 : typeName.hashCode();
            result = 31 * result + seriesId;
            result = 31 * result + (issueId == null ? 0 : issueId.hashCode());
            result = 31 * result + (url == null ? 0 : url.hashCode());
            return result;
        }
    }

    /**
     * Searches the current device models for the first series with this id and reports its type
     * name, region and whether the type maps to the Jeppesen ChartView transfer CXP id. With no
     * match it reports nulls and false.
     */
    public void fireDownloadAnalytics(int seriesID , String issueID) {
        boolean jepDownload = false;
        for (FlygDevice device: PilotApplication.getDbConciergeManager().getSnapshotManager().getCurrentModels().getDevices().values()) {
            for (FlygDeviceAvdbType avdbType: device.getAvdbTypes()) {
                for (FlygDeviceAvdbSeries series: avdbType.getSeries()) {
                    if (series.getId() == seriesID) {
                        PilotApplication.getDbConciergeManager().getDatabaseManager();
                        if (DbConciergeNewDatabaseManager.getCxpType(avdbType.getId()) == CxpIdType.CXP_ID_DB_TFR_TRANSFER_JEP_CHARTVIEW_UPDT_PKG) {
                            jepDownload = true;
                        }
                        String downloadName = avdbType.getName();
                        PilotApplication.getDbConciergeManager().getSnapshotManager().getCurrentModels().getDevices();

                        PilotApplication.getAnalytics().downloadSuccessDBC(downloadName, series.getRegion(), issueID,  jepDownload);
                        return;
                    }
                }
            }
        }
        PilotApplication.getDbConciergeManager().getSnapshotManager().getCurrentModels().getDevices();
        PilotApplication.getAnalytics().downloadSuccessDBC(null, null, issueID, false);
    }

    /**
     * One main-file url of a pair, with the type name and the size that startDownload adds up for
     * its disk-space check.
     */
    public static class UrlInfo {
        public final String url;
        public final String databaseTypeName;
        public final long totalFileSize;

        public UrlInfo(String url, String databaseTypeName, long totalFileSize) {
            this.url = url;
            this.databaseTypeName = databaseTypeName;
            this.totalFileSize = totalFileSize;
        }
    }

    /**
     * One tracked download. Rows come from the database in sync and are created in the enqueue
     * callback, where isMainFile is the inverse of the auxiliary flag.
     */
    public static class DbcDownloadable {
        public long queueId;
        public String url;
        public long size;
        public String group;
        public boolean isMainFile;
        public int seriesId;
        public String issueId;

        public DbcDownloadable(long queueId, String url, long size, String group, boolean isMainFile, int seriesId, String issueId) {
            this.queueId = queueId;
            this.url = url;
            this.size = size;
            this.group = group;
            this.isMainFile = isMainFile;
            this.seriesId = seriesId;
            this.issueId = issueId;
        }
    }

}
