/*
 * Runs bundle downloads through FetchUtil with a cap on how many run at once. A submission is
 * either handed straight to FetchUtil.enqueue or parked in a first-in, first-out backlog under a
 * negative local queue id. Free capacity is MAX_QUEUE_IN_PROGRESS minus the bundles in progress
 * minus the remote URLs still waiting for the fetch layer to report back. Success reports move a
 * bundle into the in-progress map, and failure reports move it back into the backlog. Completions,
 * removals and status checks post MSG_UPDATE to a background HandlerThread, whose handleMessage
 * fills free slots from the backlog, all under mLock.
 */
package com.dalnetec.pilot.download;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.LruCache;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.PilotPreferences;
import com.dalnetec.pilot.download.list.DownloadPackInfo;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements Handler.Callback so that handleMessage runs on the background looper created in the
 * constructor, not on the caller's thread.
 */
public class DownloadQueue implements Handler.Callback {

    public static final String ANDROID_DOWNLOAD_MANAGER = "AndroidDownloadManager ";
    public static final String USER_AGENT = "User-Agent";
    private final Handler mHandler;

    private static final String TAG = DownloadQueue.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Parked bundles in arrival order; each carries a negative queue id and also appears in
     * mDownloadsQueuedMap under that id until it is started or removed.
     */
    private final LinkedList<DownloadableBundle> mDownloadsQueued = new LinkedList<>();
    /**
     * Bundles taken off the backlog and passed to queueDownload whose done callback has not run
     * yet; they are still listed as pending by getDownloadPackInfoQueued and getQueuedBundles.
     */
    private final List<DownloadableBundle> mQueueingForFetch = new ArrayList<>();
    /**
     * Running bundles, keyed by the id passed to reportDownloadQueueSuccess or restored through
     * addRunningBundles; the linked map keeps insertion order for the log output.
     */
    private Map<Long, DownloadableBundle> mDownloadsInProgress;

    private Map<Long, DownloadableBundle> mDownloadsQueuedMap;
    private final Object mLock = new Object();
    /**
     * Local ids start at -2 and go down by one for each parked bundle (-2, -3, -4, ...), so they
     * are negative and never equal 0, which isDownloading and statusQuery treat as no id.
     */
    private long mQueueIdCounter = -2;
    private static final int MAX_QUEUE_IN_PROGRESS = 4;
    /**
     * Message code compared against message.what so that handleMessage ignores any other message.
     */
    private static final int MSG_UPDATE = 5551234;

    /**
     * Remote URLs handed to FetchUtil.enqueue and not yet reported as success or failure; each
     * counts against the slot limit like a running download and blocks a second enqueue of the
     * same URL.
     */
    private Set<String> waitingForFetchQueue = new HashSet<>();

    /**
     * Holds the last 8 bundles moved out of the backlog, so getQueuedId can still resolve their
     * ids after the done callback drops them from mDownloadsQueuedMap.
     */
    private LruCache<Long, DownloadableBundle> lruCache = new LruCache<>(8);

    public DownloadQueue() {
        // The thread is started before getLooper is called, so the Handler below is bound to a
        // looper that is already running.
        HandlerThread handlerThread = new HandlerThread(DownloadQueue.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper(), this);
        mDownloadsInProgress = new LinkedHashMap<>();
        mDownloadsQueuedMap = new LinkedHashMap<>();

    }

    /**
     * Adds this download to the queue to be started immediately or if it's a highly invasive/optional pack
     * to start later
     */
    public void submitDownload(final DownloadableBundle downloadable, final boolean showNotification, boolean showInvasive) {

        Log.d(TAG, "submitDownload " + downloadable.getIdentifier() + ", " + downloadable.getVersion() + ", qid " + downloadable.getQueueId());
        boolean isSmall = DownloadUtils.isInvisibleType(downloadable.getKind());
        synchronized (mLock) {
            // Example: with 2 in progress and 1 URL waiting, 4 - 2 - 1 = 1 > 0, so there is room;
            // with 3 in progress and 1 waiting the result is 0 and the queue counts as full.
            boolean downloadQueueNotFull = MAX_QUEUE_IN_PROGRESS - mDownloadsInProgress.size() - waitingForFetchQueue.size() > 0;
            // Invisible kinds and non-invasive submissions skip the limit; only an invasive,
            // visible bundle is parked when no slot is free.
            boolean allowDownload = isSmall || !showInvasive || downloadQueueNotFull;
            if (allowDownload) {
                queueDownload(downloadable, showNotification);
            } else {
                Log.d(TAG, "- queuing later as id " + mQueueIdCounter + ". Current downloads already queued (size " + mDownloadsInProgress.size() + "):");
                for (DownloadableBundle download : mDownloadsInProgress.values()) {
                    Log.d(TAG, "--- " + download.getName() + ", " + download.getIdentifier() + ", " + download.getVersion() + ", " + download.getQueueId());
                }
                // The negative id is set before saveBundle, so the bundle passed to it already
                // carries its local id.
                downloadable.setQueueId(mQueueIdCounter);
                DownloadUtils.saveBundle(downloadable);
                mDownloadsQueued.add(downloadable);
                mDownloadsQueuedMap.put(mQueueIdCounter, downloadable);
                mQueueIdCounter--;
            }
        }

        // Pinged after the lock is released, on both the enqueue path and the parked path.
        PilotFetchListener.ping();
    }

    /**
     * The URL leaves the waiting set and the id enters the in-progress map, so the slot count
     * stays the same; the slot changes from waiting to running.
     */
    public void reportDownloadQueueSuccess(long queueIdUsed, DownloadableBundle bundle) {
        synchronized (mLock) {
            waitingForFetchQueue.remove(bundle.getRemoteUrl());
            mDownloadsInProgress.put(queueIdUsed, bundle);
        }
    }

    /**
     * Parks the bundle exactly as the full-queue path of submitDownload does, giving it a fresh
     * negative id; no MSG_UPDATE is posted here, so it starts on the next refill trigger.
     */
    public void reportDownloadQueueFailure(final DownloadableBundle downloadable) {
        synchronized (mLock) {
            waitingForFetchQueue.remove(downloadable.getRemoteUrl());

            Log.d(TAG, "- queuing later as id " + mQueueIdCounter + ". Current downloads already queued (size " + mDownloadsInProgress.size() + "):");
            for (DownloadableBundle download : mDownloadsInProgress.values()) {
                Log.d(TAG, "--- " + download.getName() + ", " + download.getIdentifier() + ", " + download.getVersion() + ", " + download.getQueueId());
            }
            downloadable.setQueueId(mQueueIdCounter);
            DownloadUtils.saveBundle(downloadable);
            mDownloadsQueued.add(downloadable);
            mDownloadsQueuedMap.put(mQueueIdCounter, downloadable);
            mQueueIdCounter--;
        }
    }

    private void queueDownload(final DownloadableBundle downloadable, final boolean showNotification) {
        queueDownload(downloadable, showNotification, null);
    }

    /**
     * Creates the directories first, then claims the URL under the lock, then calls
     * FetchUtil.enqueue outside the lock with done passed through.
     */
    private void queueDownload(final DownloadableBundle downloadable, final boolean showNotification, Function0<Unit> done) {
        DownloadableType downloadType = downloadable.getKind();

        // Ensure the destination directory exists
        FileManager fileManager = PilotApplication.getFileManager();
        // mkdirs returns false when the directory already exists; that result is ignored, because
        // only the directory's existence matters.
        fileManager.absolutePath(downloadable).getParentFile().mkdirs();

        // Ensure the tmp dir exists
        String tempFilename = "tmp_" + downloadType.name() + "_" + System.currentTimeMillis();
        // Only the parent, baseTempDir, is created here; the timestamped temp file itself is not
        // created.
        new File(fileManager.baseTempDir(), tempFilename).getParentFile().mkdirs();

        synchronized (mLock) {
            String remoteUrl = downloadable.getRemoteUrl();
            // Duplicates are detected by remote URL. A second request for the same URL returns
            // here without enqueueing, and done is invoked before returning in that case.
            if (waitingForFetchQueue.contains(remoteUrl)) {
                if (done != null) {
                    done.invoke();
                }
                return;
            }
            waitingForFetchQueue.add(remoteUrl);
        }

        // Mobile data is used only when the stored preference is true; it defaults to false.
        FetchUtil.enqueue(PilotApplication.getSharedPreferences().getBoolean(PilotPreferences.PREF_ALLOW_MOBILE_DATA, false), downloadable, done);

        PilotFetchListener.ping(true);
    }


    public void onDownloadComplete(long queueId, DownloadableBundle downloadable) {
        Log.d(TAG, "onDownloadComplete downloadId " + queueId + ", " + downloadable.getName() + ", " + downloadable.getIdentifier() + ", " + downloadable.getVersion());
        synchronized (mLock) {
            // Removing the id frees a slot before queueDownloadsIfNeeded asks the handler to
            // refill it.
            mDownloadsInProgress.remove(queueId);

        }
        queueDownloadsIfNeeded();
    }

    private void queueDownloadsIfNeeded() {
        Log.d(TAG, "queueDownloadsIfNeeded");
        // Dropping any pending MSG_UPDATE first turns a burst of triggers into a single refill
        // pass.
        mHandler.removeMessages(MSG_UPDATE);
        Message.obtain(mHandler, MSG_UPDATE).sendToTarget();

    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != MSG_UPDATE) {
            return false;
        }

        synchronized (mLock) {

            // Example: 1 in progress and 1 URL waiting give 4 - 1 - 1 = 2, so up to two backlog
            // bundles are started in this pass.
            int constraintCount = MAX_QUEUE_IN_PROGRESS - mDownloadsInProgress.size() - waitingForFetchQueue.size();
            // No slot available
            if (constraintCount <= 0) {
                for (DownloadableBundle downloadable : mDownloadsInProgress.values()) {
                    Log.d(TAG, "--- Still waiting for " + downloadable.getName() + ", " + downloadable.getIdentifier() + ", " + downloadable.getVersion() + ", " + downloadable.getQueueId());
                }
                return true;
            }
            for (DownloadableBundle downloadable : mDownloadsInProgress.values()) {
                Log.d(TAG, "- id " + downloadable.getQueueId() + ": " + downloadable.getIdentifier() + ", " + downloadable.getVersion());
            }
            // constraintCount is computed once, so the loop runs that many times even though each
            // queueDownload adds a URL to waitingForFetchQueue; the nested synchronized in
            // queueDownload works because the lock is reentrant.
            for (int i = 0; i < constraintCount; i++) {
                if (!mDownloadsQueued.isEmpty()) {
                    final DownloadableBundle downloadable = mDownloadsQueued.removeFirst();     // first in, first out
                    if (downloadable != null) {
                        // Cached before the done callback can remove the bundle from
                        // mDownloadsQueuedMap, so getQueuedId keeps resolving its id.
                        lruCache.put(downloadable.getQueueId(), downloadable);
                        mQueueingForFetch.add(downloadable);
                        Log.d(TAG, "--- attempt to queue " + downloadable);
                        // Backlog starts never show a notification. done also runs at once when
                        // the URL is already waiting; it removes the bundle from mQueueingForFetch
                        // and drops its entry from the id map by value.
                        queueDownload(downloadable, false, () -> {
                            synchronized (mLock) {
                                mQueueingForFetch.remove(downloadable);
                                mDownloadsQueuedMap.values().remove(downloadable);
                                return null;
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "--- empty list to download! We're done.");
                }
            }
        }
        return true;
    }

    public void submitDownloads(DownloadableBundle[] downloadables, boolean show) {
        for (DownloadableBundle downloadable : downloadables) {
            // Bundles already downloading are skipped, and nothing is submitted without an
            // application instance; showInvasive is true, so each bundle is subject to the slot
            // limit.
            if (downloadable.isDownloading()) {
                Log.d(TAG, "Short circuit download because it's already downloading. " + downloadable);
            } else if (PilotApplication.getInstance() != null) {
                submitDownload(downloadable, show, true);
            }
        }
    }

    /**
     * Empties the in-progress map, the backlog and its id map; waitingForFetchQueue,
     * mQueueingForFetch and lruCache keep their contents.
     */
    public void stopAllDownloads() {

        Log.d(TAG, "stopAllDownloads");

        synchronized (mLock) {

            mDownloadsInProgress.clear();
            mDownloadsQueued.clear();
            mDownloadsQueuedMap.clear();
        }
    }

    /**
     * A null or 0 id counts as not downloading. A check may also post a refill when fewer than
     * four are running, and it matches in-progress and backlog ids but not lruCache.
     */
    public boolean isDownloading(Long id) {
        if (id == null) {
            return false;
        }
        if (id == 0) {
            return false;
        }
        synchronized (mLock) {
            if (mDownloadsInProgress.size() < MAX_QUEUE_IN_PROGRESS) {
                queueDownloadsIfNeeded();
            }
            return mDownloadsInProgress.containsKey(id) || mDownloadsQueuedMap.containsKey(id);
        }
    }

    /**
     * Maps running ids to STATUS_RUNNING and parked ids to STATUS_PENDING; null, 0 and unknown ids
     * give null.
     */
    public Integer statusQuery(Long queueId) {
        if (queueId == null) {
            return null;
        }
        if (queueId == 0) {
            return null;
        }

        synchronized (mLock) {
            if (mDownloadsInProgress.size() < MAX_QUEUE_IN_PROGRESS) {
                queueDownloadsIfNeeded();
            }
            if (mDownloadsInProgress.containsKey(queueId)) {
                return DownloadManager.STATUS_RUNNING;
            }
            if (mDownloadsQueuedMap.containsKey(queueId)) {
                return DownloadManager.STATUS_PENDING;
            }
            return null;
        }
    }

    /**
     * Lists bundles being handed over first, then the backlog in FIFO order, all as pending with 0
     * current bytes; a null id or size becomes 0.
     */
    public Collection<? extends DownloadPackInfo> getDownloadPackInfoQueued() {
        List<DownloadPackInfo> out = new ArrayList<>();
        synchronized (mLock) {
            for (DownloadableBundle downloadable : mQueueingForFetch) {
                DownloadPackInfo downloadPackInfo = new DownloadPackInfo();
                Long queueId = downloadable.getQueueId();
                Long sizeOnServer = downloadable.getSizeOnServer();
                downloadPackInfo.downloadId = queueId == null ? 0 : queueId;
                downloadPackInfo.titleStr = downloadable.getDownloadableTitle();
                downloadPackInfo.currentBytes = 0;
                downloadPackInfo.totalBytes = sizeOnServer == null ? 0 : sizeOnServer;
                downloadPackInfo.status = DownloadManager.STATUS_PENDING;
                out.add(downloadPackInfo);
            }
            for (DownloadableBundle downloadableBundle : mDownloadsQueued) {
                DownloadPackInfo downloadPackInfo = new DownloadPackInfo();
                Long queueId = downloadableBundle.getQueueId();
                Long sizeOnServer = downloadableBundle.getSizeOnServer();
                downloadPackInfo.downloadId = queueId == null ? 0 : queueId;
                downloadPackInfo.titleStr = downloadableBundle.getDownloadableTitle();
                downloadPackInfo.currentBytes = 0;
                downloadPackInfo.totalBytes = sizeOnServer == null ? 0 : sizeOnServer;
                downloadPackInfo.status = DownloadManager.STATUS_PENDING;
                out.add(downloadPackInfo);
            }
        }
        return out;
    }

    /**
     * Looks in the backlog map first and falls back to the recent-start cache, so it may return
     * null when neither holds the id.
     */
    public DownloadableBundle getQueuedId(long id) {
        synchronized (mLock) {
            DownloadableBundle bundle = mDownloadsQueuedMap.get(id);
            if (bundle != null) {
                return bundle;
            }
            return lruCache.get(id);
        }
    }

    public Collection<DownloadableBundle> getQueuedBundles() {
        List<DownloadableBundle> list = new ArrayList<>();
        synchronized (mLock) {
            list.addAll(mQueueingForFetch);
            list.addAll(mDownloadsQueued);
            return list;
        }
    }

    /**
     * Removes the bundle from the backlog and its id map only; a running download with that id
     * stays in mDownloadsInProgress.
     */
    public void stopDownload(Long queueId) {
        Log.d(TAG, "stopDownload " + queueId);

        if (queueId == null) {
            return;
        }

        synchronized (mLock) {
            DownloadableBundle bundle = mDownloadsQueuedMap.remove(queueId);
            if (bundle != null) {
                mDownloadsQueued.remove(bundle);
            }
        }
    }

    /**
     * Each id is removed from both maps and from the backlog, and one refill is posted after the
     * lock is released.
     */
    public void removeId(long... downloadIds) {
        synchronized (mLock) {
            for (long id : downloadIds) {
                mDownloadsInProgress.remove(id);
                DownloadableBundle bundle = mDownloadsQueuedMap.remove(id);
                if (bundle != null) {
                    mDownloadsQueued.remove(bundle);
                }
            }
        }
        queueDownloadsIfNeeded();
    }

    /**
     * Sums server sizes of the backlog only, skipping null sizes; bundles in mQueueingForFetch are
     * not counted.
     */
    public long getTotalSizeQueued() {
        synchronized (mLock) {
            long totalSizeQueued = 0;
            for (DownloadableBundle downloadableBundle : mDownloadsQueued) {
                if (downloadableBundle.getSizeOnServer() != null) {
                    totalSizeQueued += downloadableBundle.getSizeOnServer();
                }
            }
            return totalSizeQueued;
        }
    }

    public boolean isWaitingToQueue(DownloadableBundle downloadable) {
        synchronized (mLock) {
            return waitingForFetchQueue.contains(downloadable.getRemoteUrl());
        }
    }

    /**
     * Skips null and 0 ids; when an id is already present, the existing bundle is kept.
     */
    public void addRunningBundles(List<? extends DownloadableBundle> downloadableBundles) {
        synchronized (mLock) {
            for (DownloadableBundle bundle : downloadableBundles) {
                Long queueId = bundle.getQueueId();
                if (queueId != null && queueId != 0 && !mDownloadsInProgress.containsKey(queueId)) {
                    mDownloadsInProgress.put(queueId, bundle);
                }
            }
        }
    }

    /**
     * Replaces the waiting URL set with an empty one, which frees those slots; the other
     * collections keep their contents.
     */
    public void clear() {
        synchronized (mLock) {
            waitingForFetchQueue = new HashSet<>();
        }
    }
}
