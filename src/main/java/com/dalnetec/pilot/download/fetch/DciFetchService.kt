/*
 * Runs an Android service that owns the shared Fetch download instance and carries out queued
 * download work on it: enqueueing requests, removing ids, deleting everything, and pruning
 * downloads that no tracker recognizes. Callers go through the companion functions. These store
 * the work in shared collections or volatile flags, then either post an EventBus message to a
 * registered service or start the service, whose onStartCommand drains the flags. Every handler
 * runs on the main thread. checkService unregisters from the bus and schedules a stop 30 seconds
 * after Fetch reports no active downloads, so work arriving after that starts the service again.
 */
package com.dalnetec.pilot.download.fetch

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.dalnetec.pilot.NotificationHelper
import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.R
import com.dalnetec.pilot.download.DownloadActivity
import com.dalnetec.pilot.download.DownloadDbUtil
import com.dalnetec.pilot.download.DownloadIdTracker
import com.dalnetec.pilot.download.DownloadTracker
import com.dalnetec.pilot.download.FetchUtil
import com.dalnetec.pilot.download.PilotFetchListener
import com.dalnetec.pilot.util.KLog
import com.dalnetec.pilot.util.ebus
import com.dalnetec.pilot.util.logd
import com.dalnetec.pilot.util.prefs
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2okhttp.OkHttpDownloader

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dalnetec.pilot.download.FetchUtil.longId
import com.dalnetec.pilot.download.FetchUtil.toSignedIntId

class DciFetchService : Service(), KLog {
    override val logTag = Companion.logTag
    override val logEnabled = true
    /**
     * Main-thread handler, used only to post and cancel stopRunnable.
     */
    internal val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Every service instance uses the one companion Fetch, so the Fetch instance and its listener
     * outlive each stop and restart of the service.
     */
    private val fetch: Fetch = fetchInstance
    /**
     * Holds a snapshot of requestsToEnqueue so Fetch is called after the lock is released. It is
     * touched only from main-thread code, enqueueReq via onEvent or onStartCommand.
     */
    private val enqueueWorkList: MutableList<EnqueueRequest> by lazy { mutableListOf<EnqueueRequest>() }
    private val removeIdWorkList: MutableList<RemoveId> by lazy { mutableListOf<RemoveId>() }
    /**
     * Built once per service instance by getNotification and reused by each startForeground call.
     */
    private var notification: Notification? = null
    // Some basic protection in place to prevent repetitive checking for active downloads
    @Volatile
    private var checkingForActiveDownloads = false
    internal val stopRunnable: Runnable by lazy {
        Runnable {
            stopSelf()
        }
    }

    /**
     * MAIN_ORDERED queues each event on the main thread even when it is posted from the main
     * thread, so the handler runs after the poster returns. EventBus ignores the Boolean results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(msg: ClearUnrecognizedDownloadsMessage): Boolean = clearUnrecognized()
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(msg: EnqueueRequestMessage): Boolean = enqueueReq()
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(msg: RemoveIdMessage): Boolean = removeIds()
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(msg: RemoveAllDownloadsMessage): Boolean = removeAll()
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(msg: CheckServiceMessage) = checkService()

    /**
     * The flag limits the service to one check at a time. Every branch of the async callbacks
     * resets it, so a new check can begin only after the current one finishes.
     */
    private fun checkService() {
        if (checkingForActiveDownloads) return

        checkingForActiveDownloads = true
        fetch.hasActiveDownloads(true) { hasActive ->
            if (!hasActive) {
                // A second check uses downloadIsActive, which also counts PAUSED and ADDED
                // downloads. A service holding only paused downloads therefore stays up.
                fetch.getDownloads { fetchDownloads ->
                    if (fetchDownloads.none { downloadIsActive(it) }) {
                        logd("No downloads exist. Queue stop to service $this")
                        // Unregistering first makes companion calls from here on see no
                        // subscriber, so they set a flag and start the service instead of posting
                        // to one that is about to stop.
                        if (ebus.isRegistered(this)) {
                            ebus.unregister(this)
                        }
                        // Requests still waiting in the shared map after unregistering would not
                        // be drained by a message, so a restart is requested with the flag set.
                        // onStartCommand then enqueues them and cancels the pending stop.
                        if (synchronized(requestsToEnqueue) { requestsToEnqueue.isNotEmpty() }) {
                            checkRequestsToEnqueue = true
                            startService()
                        }
                        // startForeground is called again before stopForeground(true). That call
                        // leaves foreground state and removes the notification, so the service
                        // runs in the background until stopRunnable fires.
                        startForeground(NotificationHelper.NOTIFICATION_ID_FETCH_SERVICE, getNotification())
                        if (logEnabled) logd("- step 1: startForeground called. foreground status: ${isServiceRunningInForeground(this, DciFetchService::class.java)}")
                        stopForeground(true)
                        if (logEnabled) logd("- step 2: stopForeground called. foreground status: ${isServiceRunningInForeground(this, DciFetchService::class.java)}")
                        // allow 30 seconds before shutting down service
                        handler.removeCallbacks(stopRunnable)
                        handler.postDelayed(stopRunnable, 30000)
                        logd("- stopRunnable queued")
                    } else {
                        logd("Not shutting down Service due to the following active downloads: $this")
                        fetchDownloads.filter { download -> downloadIsActive(download) }.forEach { d -> logd("- $d") }
                    }
                    checkingForActiveDownloads = false
                }
            } else {
                checkingForActiveDownloads = false
            }
        }
    }

    /**
     * Only a download that passes downloadIsActive can be recognized. Any other download counts as
     * unrecognized whatever the trackers know about its id.
     */
    private val isDownloadRecognized: (Download) -> Boolean = { d ->
        val downloadIsActive = downloadIsActive(d)
        downloadIsActive && d.longId.let { id ->
                DownloadIdTracker.isActive(id) ||
                 DownloadDbUtil.isBundleActiveForQueueId(id) ||
                 PilotApplication.getDbConciergeManager().downloadManager.isActiveDownloadId(id) ||
                prefs.getLong("download_help_id", -1L) == id
        }
    }

    /**
     * Only ADDED, PAUSED, QUEUED and DOWNLOADING count as active. Any other status, for example
     * COMPLETED or FAILED, makes a download inactive and therefore also unrecognized.
     */
    private val downloadIsActive: (Download) -> Boolean = { d ->
        when (d.status) {
            Status.ADDED, Status.PAUSED, Status.QUEUED, Status.DOWNLOADING -> true
            else -> false
        }
    }

    /**
     * Duplicate URLs are rejected twice. The companion drops a URL already waiting in the map, and
     * this step drops one that DownloadTracker reports as downloading. Both report
     * ENQUEUED_REQUESTS_ARE_NOT_DISTINCT through errorFunc. The method always returns true, so
     * onStartCommand clears its flag.
     */
    private fun enqueueReq(): Boolean {
        synchronized(requestsToEnqueue) {
            if (!requestsToEnqueue.isEmpty()) {
                enqueueWorkList.addAll(requestsToEnqueue.values)
            }
            // Clearing inside the same lock as the copy means a request added by another thread
            // either lands in this snapshot or waits for the next drain. It is never lost between
            // the copy and the clear.
            requestsToEnqueue.clear()
        }
        enqueueWorkList.forEach { req ->
            if (DownloadTracker.isDownloading(req.request.url)) {
                req.errorFunc?.call(Error.ENQUEUED_REQUESTS_ARE_NOT_DISTINCT)
            } else {
                fetch.enqueue(req.request, req.requestFunc, req.errorFunc)
            }
        }
        enqueueWorkList.clear()
        return true
    }

    /**
     * The callbacks are attached to delete, so its outcome is reported to the caller.
     */
    private fun removeIds(): Boolean {
        // Same snapshot-then-clear pattern as enqueueReq, under the idsToRemove lock.
        synchronized(idsToRemove) {
            if (!idsToRemove.isEmpty()) {
                removeIdWorkList.addAll(idsToRemove)
            }
            idsToRemove.clear()
        }
        removeIdWorkList.forEach { req ->
            fetch.delete(req.removalId, req.downloadFunc, req.errorFunc)
        }
        removeIdWorkList.clear()
        return true
    }

    /**
     * No callbacks are attached, so this returns true whether or not the Fetch calls succeed.
     */
    private fun removeAll(): Boolean {
        fetch.deleteAll()
        fetch.removeAll()
        return true
    }

    /**
     * Example: a PAUSED download whose long id DownloadIdTracker knows is kept. A COMPLETED
     * download with the same known id is removed, because recognition first requires
     * downloadIsActive.
     */
    private fun clearUnrecognized(): Boolean {
        fetch.getDownloads { fetchDownloads ->
            val unrecognized = fetchDownloads.filter { !isDownloadRecognized(it) }
            unrecognized.forEach { d ->
                logd("Remove unrecognized id " + d.longId + " : " + d.url)
                // The app's download queue is keyed by the long id, while Fetch's remove takes the
                // int id.
                PilotApplication.getDownloadQueue().removeId(d.longId)
                fetch.remove(d.id)
            }
            fetchDownloads.filter { d -> isDownloadRecognized(d) }.forEach { d -> logd("Keep recognized id " + d.longId + ": " + d.url) }
            // After pruning, bundles for active downloads are reported to the queue as running.
            // mapNotNull drops active downloads that have no bundle in the catalog.
            PilotApplication.getDownloadQueue().addRunningBundles(
                    fetchDownloads.asSequence()
                            .filter(downloadIsActive)
                            .mapNotNull { d -> PilotApplication.getDownloadCatalog().getBundleByDownloadId(d.longId) }
                            .toList())
        }
        return true
    }

    /**
     * Order matters here. Cancel any pending stop, enter foreground, drain each flag set by the
     * companion, then register on the bus so later work arrives as messages.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logd("SERVICE START: onStartCommand : $this")

        handler.removeCallbacks(stopRunnable)
        // On O and later the companion starts the service with startForegroundService, so
        // startForeground must follow promptly. It is also called in onCreate.
        startForeground(NotificationHelper.NOTIFICATION_ID_FETCH_SERVICE, getNotification())
        if (logEnabled) logd("- foreground status after calling startForeground(): ${isServiceRunningInForeground(this, DciFetchService::class.java)}")

        // Every drain function returns true, so each flag is cleared once its work has been handed
        // to Fetch.
        if (clearUnrecognizedDownloads) {
            if (clearUnrecognized()) {
                clearUnrecognizedDownloads = false
            }
        }

        if (removeAllDownloads) {
            if (removeAll()) {
                removeAllDownloads = false
            }
        }

        if (checkRequestsToEnqueue) {
            if (enqueueReq()) {
                checkRequestsToEnqueue = false
            }
        }

        if (checkIdsToRemove) {
            if (removeIds()) {
                checkIdsToRemove = false
            }
        }

        // Registering after the drains lets later companion calls post messages rather than
        // restart the service.
        if (!ebus.isRegistered(this)) {
            ebus.register(this)
        }

        // This may schedule the delayed stop right away when Fetch has nothing active.
        checkService()

        companionStartingService = false

        if (logEnabled) logd("- onStartCommand DONE $this, fg=${isServiceRunningInForeground(this, DciFetchService::class.java)}")
        // START_STICKY asks the system to recreate the service after it is killed. The flags then
        // decide which work runs.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        logd("onBind : $intent : $this")
        return null
    }

    override fun onLowMemory() {
        logd("onLowMemory : $this")
        super.onLowMemory()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        logd("onConfigurationChanged : $newConfig : $this")
        super.onConfigurationChanged(newConfig)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        logd("onUnbind : $intent : $this")
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent?) {
        logd("onRebind : $intent : $this")
        super.onRebind(intent)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        logd("onTaskRemoved : $rootIntent : $this")
        super.onTaskRemoved(rootIntent)
    }

    override fun onTrimMemory(level: Int) {
        logd("onTrimMemory : $level : $this")
        super.onTrimMemory(level)
    }

    /**
     * startForeground is also called at creation, before onStartCommand, after cancelling any stop
     * queued for this instance.
     */
    override fun onCreate() {
        logd("onCreate : $this")
        handler.removeCallbacks(stopRunnable)
        startForeground(NotificationHelper.NOTIFICATION_ID_FETCH_SERVICE, getNotification())
        if (logEnabled) logd("- startForeground 2 called. result: ${isServiceRunningInForeground(this, DciFetchService::class.java)}")
        super.onCreate()
        logd("- completed onCreate : $this")
    }

    override fun onDestroy() {
        // Passing null clears every pending callback, including a queued stopRunnable.
        handler.removeCallbacksAndMessages(null)
        if (logEnabled) logd("Service Destroyed, fg=${isServiceRunningInForeground(this, DciFetchService::class.java)}")
        if (ebus.isRegistered(this)) {
            ebus.unregister(this)
        }
        super.onDestroy()
    }

    override fun stopService(name: Intent?): Boolean {
        logd("stopService called. $name $this")
        return super.stopService(name)
    }

    /**
     * The first call builds and caches the notification. Later calls only refresh its timestamp
     * and return the same object.
     */
    private fun getNotification(): Notification {
        val begin = System.currentTimeMillis()
        if (notification == null) {
            logd("Creating notification for foreground service $this")
            val notificationIntent = Intent(this, DownloadActivity::class.java)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            notificationIntent.putExtra("from_notify", "true")
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the
            // new extras.
            val pendingIntent = PendingIntent.getActivity(this, 5, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val builder = NotificationHelper.createNotificationBuilder(
                this,
                getString(R.string.download_service_notification_title),
                getString(R.string.checking_downloads))
                .setWhen(System.currentTimeMillis())
                .setTicker(getString(R.string.checking_downloads))
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon))

            val mgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only on O and later. If the helper returns null, the builder gets no
            // channel id.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channel = NotificationHelper.createNotificationChannel(
                    this,
                    NotificationHelper.CHANNEL_CATEGORY.DOWNLOADS
                )
                if (channel != null) {
                    mgr.createNotificationChannel(channel)
                    builder.setChannelId(channel.id)
                }
            }

            notification = builder.build()
            logd("Notification A route took ${System.currentTimeMillis() - begin} ms. $notification")

            return notification!!
        } else {
            logd("reusing notification $notification")
            notification?.let { n -> n.`when` = System.currentTimeMillis() }
            logd("Notification B route took ${System.currentTimeMillis() - begin} ms.")
            return notification!!
        }
    }

    /**
     * Scans the list of running services for a foreground entry of the given class. The shown code
     * uses it only in log lines.
     */
    fun isServiceRunningInForeground(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className && service.foreground) {
                return true
            }
        }
        return false
    }

    companion object : KLog {
        private const val DEBUG = false
        override val logTag = "DciFetchService"
        override val logEnabled = true
        private const val TAG = "DciFetch"
        private const val TAG_TRACKER = "TRACKER"

        /**
         * Set by the companion when no service is subscribed. Read by onStartCommand, which runs
         * the matching work and resets each one.
         */
        @Volatile
        var companionStartingService = false
        @Volatile
        var checkRequestsToEnqueue = false
        @Volatile
        var checkIdsToRemove = false
        @Volatile
        var clearUnrecognizedDownloads = false
        @Volatile
        var removeAllDownloads = false
        private val companionLooper: Looper by lazy { Looper.getMainLooper() }
        private val companionHandler: Handler by lazy { Handler(companionLooper) }
        /**
         * Created when the companion initializes, with at most 4 concurrent downloads, OkHttp
         * transport, an app-specific namespace and retry when the network comes back. The listener
         * is attached once, here.
         */
        @JvmField
        val fetchInstance: Fetch = Fetch.Impl.getInstance(FetchConfiguration.Builder(PilotApplication.getInstance())
                .setDownloadConcurrentLimit(4)
            .setHttpDownloader(OkHttpDownloader(PilotApplication.getOkHttpClient()))
                .setNamespace("${PilotApplication.getInstance().packageName}.DciFetch")
                .enableRetryOnNetworkGain(true)
            .build()).apply {
                addListener(PilotFetchListener)
            }
        /**
         * Keyed by request URL and guarded by synchronizing on the map itself, because callers may
         * run on any thread.
         */
        val requestsToEnqueue = mutableMapOf<String, EnqueueRequest>()
        val idsToRemove = mutableListOf<RemoveId>()

        /**
         * Posts to the main looper. On O and later it uses startForegroundService, which is why
         * onCreate and onStartCommand call startForeground.
         */
        private fun startService() {
            companionHandler.post {
                companionStartingService = true
                val context = PilotApplication.getInstance()
                val intent = Intent(context, DciFetchService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            }
        }

        @JvmStatic
        fun clearUnrecognizedDownloads() {
            logd("clearUnrecognizedDownloads()")
            if (ebus.hasSubscriberForEvent(ClearUnrecognizedDownloadsMessage::class.java)) {
                ebus.post(ClearUnrecognizedDownloadsMessage())
            } else {
                clearUnrecognizedDownloads = true
                logd("- startService")
                startService()
            }
        }

        /**
         * Duplicates are rejected on the caller's thread while the lock is held. Example:
         * enqueue(a, b) where both share a URL stores a, and b's errorFunc receives
         * ENQUEUED_REQUESTS_ARE_NOT_DISTINCT.
         */
        fun enqueue(vararg enqueueRequests: EnqueueRequest) {
            logd("Enqueueing requests: ")
            synchronized(requestsToEnqueue) {
                enqueueRequests.forEach { req ->
                    logd("- req: $req")
                    if (requestsToEnqueue.containsKey(req.request.url)) {
                        req.errorFunc?.call(Error.ENQUEUED_REQUESTS_ARE_NOT_DISTINCT)
                    } else {
                        requestsToEnqueue.put(req.request.url, req)
                    }
                }
            }
            if (ebus.hasSubscriberForEvent(EnqueueRequestMessage::class.java)) {
                ebus.post(EnqueueRequestMessage())
            } else {
                checkRequestsToEnqueue = true
                logd("- startService")
                startService()
            }
        }

        @JvmStatic
        fun removeAllDownloads() {
            logd("removeAllDownloads()")
            if (ebus.hasSubscriberForEvent(RemoveAllDownloadsMessage::class.java)) {
                ebus.post(RemoveAllDownloadsMessage())
            } else {
                removeAllDownloads = true
                logd("- startService")
                startService()
            }
        }

        @JvmStatic
        @JvmOverloads
        fun remove(longId: Long, downloadFunc: Func<Download>? = null, errorFunc: Func<Error>? = null) {
            logd("remove($longId)")
            // Fetch deletes by int id, so the long id is converted before it is queued.
            val id = longId.toSignedIntId()
            synchronized(idsToRemove) {
                idsToRemove.add(RemoveId(id, downloadFunc, errorFunc))
            }
            if (ebus.hasSubscriberForEvent(RemoveIdMessage::class.java)) {
                ebus.post(RemoveIdMessage())
            } else {
                checkIdsToRemove = true
                logd("- startService")
                startService()
            }
        }

        /**
         * Only posts when a service is registered. Otherwise it does nothing and returns null,
         * never starting the service.
         */
        @JvmStatic
        fun checkService() = if (ebus.hasSubscriberForEvent(CheckServiceMessage::class.java)) ebus.post(CheckServiceMessage()) else null

        @JvmStatic
        fun onAppStart() {
            // Startup pruning. It starts the service when none is subscribed.
            clearUnrecognizedDownloads()
        }
    }
}
