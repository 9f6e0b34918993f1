/*
 * Keeps one process-wide object that wraps the Android Application's context.
 * createFromApplication builds it, and static accessors reach it through INSTANCE, creating shared
 * managers, caches, HTTP factories and background loopers on first use. Startup runs in two
 * stages. initBase triggers the download index update, registers the connectivity receiver, sets
 * up the web servers with code, msid and version parameters, and builds the file cache.
 * finishStartup then runs once to load data sources, location stores, offline maps and preference
 * migrations, and sets sInitComplete at the end. Receivers registered along the way pause or
 * unpause HTTP work on connectivity changes, install offline tile stores, and update feature load
 * state after download post-processing.
 */
package com.dalnetec.pilot;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.dalnetec.application.Util;
import com.dalnetec.concurrent.NamedThreadFactory;
import com.dalnetec.eventbus.KillGdl39ConnectionMessage;
import com.dalnetec.eventbus.StartupStatusMessage;
import com.dalnetec.eventbus.VirbStatusDisconnectedMessage;
import com.dalnetec.gdl39.DeviceConnectionManager;
import com.dalnetec.io.DatabaseCache;
import com.dalnetec.io.FileCache;
import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.dcinavdb.store.airport.AirportIdentifierConverter;
import com.dalnetec.dcinavdb.store.airway.AirwayGnavStore;
import com.dalnetec.dcinavdb.store.airway.AirwayPointGnavStore;
import com.dalnetec.dcinavdb.store.fss.Fss;
import com.dalnetec.dcinavdb.store.fss.FssGnavStore;
import com.dalnetec.dcinavdb.store.intersection.IntersectionGnavStore;
import com.dalnetec.dcinavdb.store.ndb.NdbGnavStore;
import com.dalnetec.dcinavdb.store.starsid.ArrivalGnavStore;
import com.dalnetec.dcinavdb.store.starsid.DepartureGnavStore;
import com.dalnetec.dcinavdb.store.starsid.StarSidGnavStore;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.Departure;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.aviation.Ndb;
import com.dalnetec.location.aviation.StarSid;
import com.dalnetec.location.aviation.UserWaypoint;
import com.dalnetec.location.aviation.store.sqlite.LatLonDbStore;
import com.dalnetec.location.aviation.store.sqlite.UserWaypointDbHelper;
import com.dalnetec.location.aviation.store.sqlite.UserWaypointDbStore;
import com.dalnetec.location.pilot.route.sqlite.PilotLocationDbHelper;
import com.dalnetec.map.provider.cache.SqliteTileStore;
import com.dalnetec.net.DefaultHttpRequestFactory;
import com.dalnetec.net.DefaultHttpsRequestFactory;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestHelper;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.pilot.afd.AFDManager;
import com.dalnetec.pilot.airport.AopaManager;
import com.dalnetec.pilot.airport.ChartsManager;
import com.dalnetec.pilot.analytics.FirebaseAnalyticsDelegate;
import com.dalnetec.pilot.authorization.DCISubscriptionCheckService;
import com.dalnetec.pilot.connext.DeviceManager;
import com.dalnetec.pilot.connext.dbconcierge.DbConciergeManager;
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeDatabaseSyncService;
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanSupportedElements;
import com.dalnetec.pilot.data.incremental.DataVendor;
import com.dalnetec.pilot.data.incremental.PilotDataSourceManager;
import com.dalnetec.pilot.download.DownloadCatalog;
import com.dalnetec.pilot.download.DownloadException;
import com.dalnetec.pilot.download.DownloadQueue;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.download.DownloadablesDbHelper;
import com.dalnetec.pilot.download.FileManager;
import com.dalnetec.pilot.download.UncompressTask;
import com.dalnetec.pilot.download.intl.IntlDownloadUpdateManager;
import com.dalnetec.pilot.download.list.IntlDownloadFragment;
import com.dalnetec.pilot.map.OfflineMapsManager;
import com.dalnetec.pilot.map.base.structures.SqliteTileStoreWrapper;
import com.dalnetec.pilot.market.ProvisioningAccountManager;
import com.dalnetec.pilot.net.CAPSServer;
import com.dalnetec.pilot.net.ContentCache;
import com.dalnetec.pilot.net.DciReachability;
import com.dalnetec.pilot.net.DownloadsServer;
import com.dalnetec.pilot.net.EdgeRequestFactory;
import com.dalnetec.pilot.net.EdgeServer;
import com.dalnetec.pilot.net.FPServicesServer;
import com.dalnetec.pilot.net.FlyGarminServicesServer;
import com.dalnetec.pilot.net.GPSubServer;
import com.dalnetec.pilot.net.GPSyncServer;
import com.dalnetec.pilot.net.GarminCDNServer;
import com.dalnetec.pilot.net.GarminServicesServer;
import com.dalnetec.pilot.net.SSOServer;
import com.dalnetec.pilot.net.SyncEdgeRequestFactory;
import com.dalnetec.pilot.net.WwwServer;
import com.dalnetec.pilot.net.caps.CAPSManager;
import com.dalnetec.pilot.subscriptions.FeatureManager;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.dalnetec.pilot.subscriptions.types.FeatureType;
import com.dalnetec.pilot.util.TimeDisplayType;
import com.dalnetec.pilot.util.TimeUtil;
import com.dalnetec.util.BitmapPool;
import com.dalnetec.util.Log;
import com.dalnetec.util.StopWatch;
import com.dalnetec.util.workunit.handy.DciSimpleAsyncTask;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

/**
 * Application-wide singleton that wraps the application context and holds
 * the shared managers, caches and network helpers.
 */
public class PilotApplication extends ContextWrapper {
    /* Logging Tag */
    public static final String DEBUG_TAG = "GP_DEBUG";
    private static final String TAG = PilotApplication.class.getSimpleName();

    /**
     * The wrapped Application; isConnectedToBaron asks it, not this wrapper, for the Wi-Fi
     * service.
     */
    Application application;

    public String startupErrorReason;

    public final static String PROPERTY_FIRST_REG = "firstNotificationRegistration";
    public static final String HTTP_SCHEME_NAME = "http";
    public static final String HTTPS_SCHEME_NAME = "https";
    /**
     * Filled with the single entry "US" by the static initializer.
     */
    private static final Set<String> DEFAULT_REGIONS = new HashSet<String>();

    /**
     * Background threads handed out by getKeyedLooper, one per key; a thread that has died under a
     * key is replaced on the next lookup.
     */
    private Map<String, HandlerThread> mHandlerThreadMap = new HashMap<String, HandlerThread>();

    /**
     * Becomes true only as the last step of finishStartup; volatile so other threads calling
     * isInitComplete or needsReinit see the write.
     */
    private volatile static boolean sInitComplete = false;

    public static final boolean DBC_IN_FREE_MODE = false;

    /**
     * Set by createFromApplication. The static getters dereference it, so it must be set before
     * any of them runs or they throw NullPointerException.
     */
    private static PilotApplication INSTANCE;

    private SharedPreferences mPreferences;

    private OfflineMapsManager mOfflineMaps;

    private FeatureManager mFeatureManager;
    private SubscriptionsManager mSubscriptionsManager;
    private UserRegistrationManager mUserRegistrationManager;
    private DeviceManager mCxpDevMgr;
    private DbConciergeManager mDbConciergeManager;

    private AFDManager mAFDManager;
    private ChartsManager mChartsManager;
    private AopaManager mAopaManager;
    private ProvisioningAccountManager mProvisioningAccountManager;

    /**
     * Stage markers: STATUS_DEFAULT before a stage starts, STATUS_RUNNING while it runs,
     * STATUS_COMPLETE after it ends. finishStartup returns at once unless its marker is still
     * STATUS_DEFAULT, and needsFinishStartup reports true for any value but STATUS_COMPLETE.
     */
    private volatile int mInitBaseStatus = STATUS_DEFAULT;
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_COMPLETE = 2;
    private volatile int mFinishStartupStatus = STATUS_DEFAULT;

    /**
     * One formatter shared by every formatTimestamp call; each call rewrites its pattern and time
     * zone while holding a lock on this object.
     */
    private static SimpleDateFormat sDateFormatter = null;

    private FileCache mFileCache = null;
    private DownloadManager mDownloadManager;
    private DeviceConnectionManager mDeviceConnectionManager = null;

    /**
     * The code, msid and version values are filled by populateCommonAttributes and added to
     * requests as code, msid and ver. They stay null until that method runs.
     */
    private String mCode = null;
    private String mMsid = null;
    private String mVersion = null;

    private PilotDataSourceManager mLocalDataSourceManager;

    private FileManager mFileManager;
    private DownloadCatalog mDownloadCatalog;
    /**
     * A second catalog whose filtered flag is set on creation; finishStartup gives it its
     * identifier filter.
     */
    private DownloadCatalog mFilteredDownloadCatalog;
    private DownloadablesDbHelper mDownloadablesDbHelper;
    private DefaultHttpRequestFactory mHttpRequestFactory;
    private DefaultHttpsRequestFactory mHttpsRequestFactory;
    private HttpRequestManager mHttpRequestManager;

    private CAPSManager mCAPSManager;

    private SyncEdgeRequestFactory mSyncEdgeRequestFactory;
    private EdgeRequestFactory mEdgeRequestFactory;

    /**
     * Process-wide counter exposed through getEdgeServicesSequencer; AtomicInteger lets any thread
     * draw values without extra locking.
     */
    private final static AtomicInteger mEdgeServicesSeqNum = new AtomicInteger();

    /**
     * Registered in finishStartup for tile database, uncompress and delete completion broadcasts.
     */
    private final BroadcastReceiver mOfflineBasemapReceiver = new OfflineBasemapReceiver();
    /**
     * Registered in initBase for connectivity changes; it pauses and unpauses the HTTP request
     * manager.
     */
    private final BroadcastReceiver mNetworkStatusReceiver = new NetworkStatusReceiver();
    /**
     * Registered only by initDownloadListener; it updates feature load state when a download
     * finishes post-processing or uncompressing.
     */
    private final BroadcastReceiver mIndividualDownloadCompletedReceiver = new IndividualDownloadCompletedReceiver();

    /**
     * The single background thread behind getWorkHandler and postWork; getWorkLooper starts a new
     * one if it is missing or has died.
     */
    private HandlerThread workThread = null;
    private Handler workHandler = null;

    /**
     * A separate thread for getGmapDecodeLooper, so messages on that looper do not wait behind
     * tasks queued on the worker thread.
     */
    private HandlerThread gmapDecodeThread = null;

    /* Aviation Caching */
    private DatabaseCache<byte[]> basemapDbCache = null;
    /**
     * Built on first use by PilotOverlayDbCache, just as basemapDbCache is by PilotBasemapDbCache.
     * Each cache file gets its own keyed looper thread.
     */
    private DatabaseCache<byte[]> overlayDbCache = null;

    /**
     * A single client for the whole process, built in the static initializer with
     * PilotHeaderInterceptor attached.
     */
    private static OkHttpClient sOkHttpClient;

    static {
        DEFAULT_REGIONS.add("US");

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // newBuilder copies the defaults of a fresh client, then the header interceptor is added
        // as an application interceptor, so it runs on each call made through this client.
        sOkHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(PilotHeaderInterceptor.INSTANCE)
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    public DciReachability getDciReachability() {
        return mDciReachability;
    }

    /**
     * Private, so createFromApplication is the only way to build one. The Application is the base
     * context, so getSystemService, registerReceiver and package lookups on this object go to it.
     */
    private PilotApplication(Application application) {
        super(application);
        this.application = application;
    }

    /* Create the singleton */
    public static void createFromApplication(Application application) {
        // Calling this again replaces the singleton. Managers cached on the old object are not
        // carried over, because every lazily built field starts out null.
        INSTANCE = new PilotApplication(application);
    }

    /**
     * Both bitmap helpers forward to the BitmapPool singleton with the given tags.
     */
    public static void addBitmapToPool(Bitmap bitmap, String... tags){
        BitmapPool.getInstance().addBitmapToPool(bitmap, tags);
    }

    public static Bitmap getNewTileBitmap(String... tags){
        return BitmapPool.getInstance().getNewTileBitmap(tags);
    }

    /**
     * initBase calls this with no tags, and only on devices that Util does not report as
     * low-memory.
     */
    private void fillBitmapTilePool(String... tags) {
        BitmapPool.getInstance().fillBitmapTilePool(tags);
    }

    private LocationType mTypeLoading  = null;

    /**
     * Cache for getCustomUAHeader; built on the first call and reused after that.
     */
    private String customUserAgentString = null;

    /**
     * Also registered as a receiver for Wi-Fi state changes in finishStartup.
     */
    private DciReachability mDciReachability = new DciReachability();

    public boolean isAppBackgrounded() {
        return appBackgrounded;
    }

    private boolean appBackgrounded = false;

    /**
     * Created on first call and returned unchanged afterwards, like most accessors in this class.
     */
    public static IntlDownloadUpdateManager getIntlDownloadUpdateManager() {
        if (INSTANCE.mIntlDownloadUpdateManager == null) {
            INSTANCE.mIntlDownloadUpdateManager = new IntlDownloadUpdateManager();
        }
        return INSTANCE.mIntlDownloadUpdateManager;
    }

    private IntlDownloadUpdateManager mIntlDownloadUpdateManager = null;

    private DownloadQueue mDownloadQueue = null;

    public static DownloadQueue getDownloadQueue() {
        if (INSTANCE.mDownloadQueue == null){
            INSTANCE.mDownloadQueue = new DownloadQueue();
        }
        return INSTANCE.mDownloadQueue;
    }

    /**
     * The manager is backed by generateThreadPoolExecutor(3, ...), so its executor runs at most
     * three HTTP-Worker threads and further tasks wait in an unbounded queue. The connectivity
     * handlers pause or unpause it only once it exists.
     */
    public static HttpRequestManager getHttpRequestManager() {
        if (INSTANCE.mHttpRequestManager == null) {
            final ExecutorService executorService = generateThreadPoolExecutor(3, new NamedThreadFactory("HTTP-Worker", 1, false));
            INSTANCE.mHttpRequestManager = new HttpRequestManager(executorService);
        }
        return INSTANCE.mHttpRequestManager;
    }

    /**
     * The factory gets the custom User-Agent header, then the msid and ver query parameters. Those
     * values come from populateCommonAttributes, so a factory first built before that method runs
     * gets nulls. initWebServices and getConnextDeviceConnectionManager therefore fill the values
     * before reaching this getter.
     */
    public static HttpRequestFactory getHttpRequestFactory() {
        if (INSTANCE.mHttpRequestFactory == null) {
            INSTANCE.mHttpRequestFactory = new DefaultHttpRequestFactory();
            INSTANCE.mHttpRequestFactory.addHeader("User-Agent", INSTANCE.getCustomUAHeader());
            INSTANCE.setCommonHttpParameters(INSTANCE.mHttpRequestFactory);
        }
        return INSTANCE.mHttpRequestFactory;
    }

    /**
     * Built the same way as the plain factory, except that setCommonHttpsParameters adds code as
     * well as msid and ver.
     */
    public static HttpRequestFactory getHttpsRequestFactory() {
        if (INSTANCE.mHttpsRequestFactory == null) {
            INSTANCE.mHttpsRequestFactory = new DefaultHttpsRequestFactory();
            INSTANCE.mHttpsRequestFactory.addHeader("User-Agent", INSTANCE.getCustomUAHeader());
            INSTANCE.setCommonHttpsParameters(INSTANCE.mHttpsRequestFactory);
        }
        return INSTANCE.mHttpsRequestFactory;
    }

    public static boolean isInitComplete() {
        return sInitComplete;
    }

    /**
     * The system DownloadManager, looked up once and then cached.
     */
    public static DownloadManager getDownloadManager() {
        if (INSTANCE.mDownloadManager == null) {
            INSTANCE.mDownloadManager = (DownloadManager)INSTANCE.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return INSTANCE.mDownloadManager;
    }

    /**
     * Accessor for CAPS manager
     * @return CAPSManager
     */
    public static CAPSManager getCAPSManager() {
        if (INSTANCE.mCAPSManager == null) {
            INSTANCE.mCAPSManager = new CAPSManager();
        }
        return INSTANCE.mCAPSManager;
    }

    /**
     * Each key gets its own background-priority HandlerThread. The thread is started before
     * getLooper, so the looper exists when it is returned. The cache accessors pass their database
     * file path as the key, so each cache file is served by a thread of its own. A key whose
     * thread has quit gets a fresh thread.
     */
    public static Looper getKeyedLooper(String key) {
        HandlerThread t = INSTANCE.mHandlerThreadMap.get(key);
        if (t == null || !t.isAlive()) {
            t = new HandlerThread(key, Process.THREAD_PRIORITY_BACKGROUND);
            t.start();
            INSTANCE.mHandlerThreadMap.put(key, t);
        }
        return t.getLooper();
    }

    /**
     * Default cache duration is one day for basemap.
     */
    public static DatabaseCache<byte[]> PilotBasemapDbCache() {
        // The cache file sits in the FileManager's external cache directory, so getFileManager is
        // built first, and the file's path also names its looper thread.
        if (INSTANCE.basemapDbCache == null) {
            final File cacheDir = getFileManager().getExternalCacheDir();
            final File outFile = new File(cacheDir, "tile_basemap.db");
            final Looper keyedLooper = getKeyedLooper(outFile.getPath());
            // 16777216 is 16 * 1024 * 1024.
            INSTANCE.basemapDbCache = new DatabaseCache<byte[]>(keyedLooper, outFile,
                    DatabaseCache.TRANSLATOR_PASSTHROUGH, TimeUtil.MILLIS_PER_DAY, 16777216L);
        }
        return INSTANCE.basemapDbCache;
    }

    /**
     * Default cache duration is two hours for overlay.
     */
    public static DatabaseCache<byte[]> PilotOverlayDbCache() {
        if (INSTANCE.overlayDbCache == null) {
            final File cacheDir = getFileManager().getExternalCacheDir();
            final File outFile = new File(cacheDir, "tile_overlay.db");
            final Looper keyedLooper = getKeyedLooper(outFile.getPath());
            // 7200000 ms is 2 * 60 * 60 * 1000, the two hours in the doc comment. 67108864 is 64 *
            // 1024 * 1024, four times the basemap's 16777216.
            INSTANCE.overlayDbCache = new DatabaseCache<byte[]>(keyedLooper, outFile,
                    DatabaseCache.TRANSLATOR_PASSTHROUGH, 7200000L, 67108864L);
        }
        return INSTANCE.overlayDbCache;
    }

    /**
     * Accessor for the FileManager
     * @return FileManager
     */
    public static FileManager getFileManager() {
        // Created against this wrapper. switchStorage replaces it with a new FileManager, so a
        // reference kept from before a switch still points to the old one.
        if (INSTANCE.mFileManager == null) {
            INSTANCE.mFileManager = new FileManager(INSTANCE);
        }
        return INSTANCE.mFileManager;
    }

    /**
     * Accessor for Garmin Pilot Downloadable catalog
     * @return DownloadCatalog
     */
    public static DownloadCatalog getDownloadCatalog() {
        // switchStorage also replaces this catalog, so callers that fetch it through this getter
        // see the current one.
        if (INSTANCE.mDownloadCatalog == null) {
            INSTANCE.mDownloadCatalog = new DownloadCatalog(INSTANCE);
        }

        return INSTANCE.mDownloadCatalog;
    }

    public static DownloadCatalog getFilteredDownloadCatalog() {
        if (INSTANCE.mFilteredDownloadCatalog == null) {
            // The filtered flag is set right after construction; the identifier filter itself is
            // applied later in finishStartup.
            INSTANCE.mFilteredDownloadCatalog = new DownloadCatalog(INSTANCE);
            INSTANCE.mFilteredDownloadCatalog.filtered = true;
        }
        return INSTANCE.mFilteredDownloadCatalog;
    }

    /**
     * Accessor for AFD manager
     * @return AFDManager
     */
    public static AFDManager getAFDManager() {
        if (INSTANCE.mAFDManager == null) {
            INSTANCE.mAFDManager = new AFDManager();
        }
        return INSTANCE.mAFDManager;
    }

    public static ChartsManager getChartsManager(){
        if (INSTANCE.mChartsManager == null) {
            INSTANCE.mChartsManager = new ChartsManager();
        }
        return INSTANCE.mChartsManager;
    }

    public static ProvisioningAccountManager getProvisioningAccountManager(){
        if (INSTANCE.mProvisioningAccountManager == null) {
            INSTANCE.mProvisioningAccountManager = new ProvisioningAccountManager();
        }
        return INSTANCE.mProvisioningAccountManager;
    }

    public static FeatureManager getFeatureManager() {
        if (INSTANCE.mFeatureManager == null) {
            INSTANCE.mFeatureManager = new FeatureManager();
        }
        return INSTANCE.mFeatureManager;
    }

    /**
     * Accessor for subscriptions manager.
     */
    public static SubscriptionsManager getSubscriptionsManager() {
        if( INSTANCE.mSubscriptionsManager == null ){
            INSTANCE.mSubscriptionsManager = new SubscriptionsManager();
        }
        return INSTANCE.mSubscriptionsManager;
    }

    /**
     * Accessor for the singleton instance
     * @return PilotApplication
     */
    public static PilotApplication getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences getSharedPreferences() {
        // The package's default shared preferences. Startup flags, the time display ordinal, sync
        // markers and hidden download identifiers are all read and written through this object.
        if (INSTANCE.mPreferences == null) {
            INSTANCE.mPreferences = PreferenceManager.getDefaultSharedPreferences(INSTANCE);
        }
        return INSTANCE.mPreferences;
    }

    /**
     * Accessor for Offline Maps Manager
     * @return OfflineMapsManager
     */
    public static OfflineMapsManager getOfflineMaps() {
        // Restores every saved offline map on first creation. finishStartup and switchStorage
        // build a fresh manager and restore again without going through this null check.
        if (INSTANCE.mOfflineMaps == null) {
            INSTANCE.mOfflineMaps = new OfflineMapsManager();
            INSTANCE.mOfflineMaps.restoreAllOfflineMaps(INSTANCE);
        }
        return INSTANCE.mOfflineMaps;
    }

    /**
     * Static synchronized, so concurrent first calls build a single device manager; the other
     * accessors in this class take no lock.
     */
    public synchronized static DeviceManager getConnextDeviceConnectionManager() {
        if (INSTANCE.mCxpDevMgr == null) {
            // The weather data directory is <external
            // storage>/Android/data/<package>/wxData/<GDL39 string key>/; mkdirs leaves existing
            // directories as they are.
            File wxDataDir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + INSTANCE.getPackageName() + "/wxData/" + DataVendor.GDL39.getStringKey() + File.separator);
            wxDataDir.mkdirs();

            // The common attributes are filled before getHttpRequestFactory may build the factory
            // for the first time, so that factory gets real msid and ver values rather than nulls.
            INSTANCE.populateCommonAttributes();
            DeviceManager.Configuration config = new DeviceManager.Configuration(getHttpRequestFactory(), getHttpRequestManager(), wxDataDir, new KillGdl39ConnectionMessage());
            DeviceManager dm =  new DeviceManager(INSTANCE, config);
            // The AHRS flag comes from the pref_ahrs_feature_available preference and is false
            // when the preference is unset.
            dm.setAHRSFeatureEnabled(getSharedPreferences().getBoolean("pref_ahrs_feature_available", false));

            // Declares the accepted flight plan elements and waypoint formats as two EnumSets
            // passed together.
            dm.loadSupportedElements(EnumSet.of(ConnextMessageFlightPlanSupportedElements.SupportedElement.MASK_SUP_ARRIVAL,
                            ConnextMessageFlightPlanSupportedElements.SupportedElement.MASK_SUP_AIRWAY_DOT_NOTATION,
                            ConnextMessageFlightPlanSupportedElements.SupportedElement.MASK_SUP_DEPARTURE,
                            ConnextMessageFlightPlanSupportedElements.SupportedElement.MASK_SUP_APPROACH),
                    EnumSet.of(ConnextMessageFlightPlanSupportedElements.SupportedWaypoint.MASK_SUP_WPT_TYPE_LAT_LON_USER,
                            ConnextMessageFlightPlanSupportedElements.SupportedWaypoint.MASK_SUP_WPT_TYPE_PB_PB_FMT, ConnextMessageFlightPlanSupportedElements.SupportedWaypoint.MASK_SUP_WPT_TYPE_PDB_FMT,
                            ConnextMessageFlightPlanSupportedElements.SupportedWaypoint.MASK_SUP_WPT_TYPE_PDB_FMT));
            // The manager is stored before init runs. A call back into this getter from init on
            // the same thread, which the reentrant class lock allows, then gets this manager
            // instead of building another.
            INSTANCE.mCxpDevMgr = dm;
            dm.init();
        }
        return INSTANCE.mCxpDevMgr;
    }

    public static DbConciergeManager getDbConciergeManager() {
        // start runs once, right after the first construction; later calls return the started
        // manager.
        if (INSTANCE.mDbConciergeManager == null) {
            INSTANCE.mDbConciergeManager = new DbConciergeManager(INSTANCE);
            INSTANCE.mDbConciergeManager.start();
        }

        return INSTANCE.mDbConciergeManager;
    }

    public static UserRegistrationManager getUserRegistrationManager() {
        if (INSTANCE.mUserRegistrationManager == null) {
            INSTANCE.mUserRegistrationManager = new UserRegistrationManager(INSTANCE);
        }
        return INSTANCE.mUserRegistrationManager;
    }

    public static DownloadablesDbHelper getDownloadDbHelper() {
        return getDownloadDbHelper(true);
    }

    /**
     * With createIfNull false this only returns the current helper, which may be null. When it
     * builds one, the helper is rooted at the storage root path from getExternalFileDir.
     */
    public static DownloadablesDbHelper getDownloadDbHelper(boolean createIfNull) {
        if (createIfNull && INSTANCE.mDownloadablesDbHelper == null) {
            String shortFilePath = getExternalFileDir().getPath();
            INSTANCE.mDownloadablesDbHelper = new DownloadablesDbHelper(INSTANCE, shortFilePath);
        }
        return INSTANCE.mDownloadablesDbHelper;
    }

    public boolean needsReinit() {
        return !sInitComplete;
    }

    /**
     * True before finishStartup has run and also while it is still running.
     */
    public boolean needsFinishStartup() {
        return mFinishStartupStatus != STATUS_COMPLETE;
    }

    /**
     * Unlike the other receivers, this one is registered only when a caller invokes this method.
     */
    public void initDownloadListener() {
        final IntentFilter filters = new IntentFilter();
        filters.addAction("com.dalnetec.pilot.action.DOWNLOAD_POST_PROCESS_SUCCESS");
        filters.addAction("com.dalnetec.pilot.action.UNCOMPRESS_COMPLETE");
        registerReceiver(mIndividualDownloadCompletedReceiver, filters);
    }

    /**
     * Initializes the base application services: downloads update, network
     * monitoring, bitmap pool, web services and file cache.
     */
    public void initBase() {
        mInitBaseStatus = STATUS_RUNNING;
        final boolean isDebug = isDebuggable();
        log("Initializing base application....");

        StopWatch sw = new StopWatch();
        sw.start();
        startInitAt = System.currentTimeMillis();

        // Only when online: the download index update is forced for as long as
        // PREF_DOWNLOAD_ROOT_INDEX_SUCCESS is not true, so it is forced on each start until that
        // flag is stored as true.
        if (isNetworkAvailable()) {
            boolean shouldForceUpdate = !getSharedPreferences().getBoolean("PREF_DOWNLOAD_ROOT_INDEX_SUCCESS", false);
            getIntlDownloadUpdateManager().triggerUpdate(this, false, shouldForceUpdate);
            log(sw.lap() + "ms -- Triggered aviation downloads update.");
        }

        log(" isDebug method returns="+isDebug);

        // Registering for this action at once delivers the last sticky connectivity intent.
        // NetworkStatusReceiver skips that intent, and the offline check below handles the initial
        // state instead.
        registerReceiver(mNetworkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        log(sw.lap() + "ms -- Populated common attribs.");
        if (!Util.isLowMemoryDevice()) {
            fillBitmapTilePool();
        }
        log(sw.lap() + "ms -- Filled bitmap pool.");

        // If the device is offline at start, onLostConnectivity runs directly. When the request
        // manager has not been built yet, this only posts the disconnected event.
        if (!isNetworkAvailable()) {
            onLostConnectivity();
        }

        log(sw.lap() + "ms -- Checked Connectivity.");

        // initWebServices also fills the code, msid and version values that the request factories
        // add as query parameters.
        getInstance().initWebServices();
        log(sw.lap()+"ms -- Set up billing mgr.");
        // cache
        buildFileCache();

        log(sw.lap()+"ms -- Built file cache.");

        // A storage switch counts as under way when PREF_STORAGE_PATH_TO_SWITCH_TO holds any value
        // other than NONE. In that case the local size map is not initialized in this run.
        boolean isStorageSwitchUnderWay = !"NONE".equals(getSharedPreferences().getString("PREF_STORAGE_PATH_TO_SWITCH_TO", "NONE"));

        if (!isStorageSwitchUnderWay) {
            DownloadUtils.initLocalSizeMap();
        }
        log(sw.lap() + "ms -- initialized local size map.");
    }

    /**
     * If the FileManager has no external cache directory, or the directory cannot be created, only
     * an error is logged and mFileCache keeps its previous value, which is null on the first call.
     */
    private void buildFileCache() {
        File cacheDir = getFileManager().getExternalCacheDir();
        if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
            Log.e(TAG, "Won't cache data.  Failed to create " + cacheDir);
        } else {
            mFileCache = new FileCache(
                    this,
                    cacheDir,
                    "cache.db",
                    250 * 1024 * 1024, //250MB
                    100 * 1024 * 1024, //100MB
                    Integer.MAX_VALUE,
                    Long.MAX_VALUE);
        }
    }

    public boolean isConnectedToBaronOrVirb() {
        if (isConnectedToBaron() ) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when Wi-Fi has no connection info or the link preference is off. Otherwise it
     * returns true when Wi-Fi reports an SSID and a nonzero IP address, or when the cloud service
     * preference is on. Example: link on, IP 0, cloud off gives false; link on, IP 0, cloud on
     * gives true.
     */
    public boolean isConnectedToBaron() {
        WifiManager manager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences();
        boolean useBaronLink = sharedPreferences.getBoolean("use_baron_link", false);
        boolean baronCloudService = sharedPreferences.getBoolean("use_baron_cloud_service", false);
        boolean hasSsid = info.getSSID() != null;
        boolean hasIp = info.getIpAddress() != 0;

        if (!useBaronLink) {
            return false;
        }
        return (hasIp && hasSsid) || baronCloudService;
    }

    /**
     * Determines whether network is available.
     *
     * @return true if network is available, false otherwise
     */
    public boolean isNetworkAvailable() {
        // Looks only at the active network; the method returns true when one exists and reports
        // itself connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    /**
     * Same check, with the extra rule that the active network must be of Wi-Fi type.
     */
    public boolean isWifiNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Requires a connected network and no match from isConnectedToFSWifi, so joining such a Wi-Fi
     * network does not count as internet access here.
     */
    public static boolean isConnectedToInternet() {
        return INSTANCE.isNetworkAvailable() && !isConnectedToFSWifi(INSTANCE);
    }

    public static boolean isConnectedToInternetViaWifi() {
        return INSTANCE.isWifiNetworkAvailable() && !isConnectedToFSWifi(INSTANCE);
    }

    /**
     * Fixed at false, so each branch guarded by it takes its release path. Demo mode is cleared on
     * every finishStartup, and the filtered catalog always gets the ignore list.
     */
    public static boolean isDebuggable() {
        return false;
    }

    /**
     * Finishes the remaining startup initialization.
     */
    public void finishStartup() {
        if(mFinishStartupStatus != STATUS_DEFAULT){
            // don't do both instances of init at once
            return;
        }

        // Set before any work, so a later call sees STATUS_RUNNING and returns at the check above;
        // volatile makes the value visible to other threads.
        mFinishStartupStatus = STATUS_RUNNING;

        StopWatch sw = new StopWatch();
        sw.start();

        if(mAopaManager != null){
            log("finishStartup already called, skipping");
            return;
        }

        // Local data sources come first; they are set up only while external storage is mounted.
        initLocalDataProviders();
        log(sw.lap()+"ms -- Built pilot weather data providers.");
        mAopaManager = new AopaManager();
        mChartsManager = new ChartsManager();
        log(sw.lap()+"ms -- Built AOPA and charts managers.");
        // Captured before register runs, so a device that registers during this call still skips
        // the edge factory and user sync at the end of this run.
        boolean isRegistered = true;
        if (!getUserRegistrationManager().isRegistered()) {
            getUserRegistrationManager().register();
            isRegistered = false;
        }

        getSubscriptionsManager();// initialize subscriptions manager

        // Each downloaded bundle maps to a FeatureType by its feature id. Unknown ids give null
        // and are skipped, and each type is added only once. Example: bundles with ids for A, A
        // and B give [A, B]. getFeatureManager below makes sure mFeatureManager is set before the
        // call that uses it.
        Collection<DownloadableBundle> bundles = getDownloadCatalog().getAllDownloadedBundles();
        List<FeatureType> featureTypes = new ArrayList<>();
        getFeatureManager();

        // Update the set of features whose pilot data sources are loaded.
        if(bundles != null){
            for( DownloadableBundle bundle : bundles) {
                FeatureType featureType = FeatureType.getFeatureTypeById(bundle.getFeatureType() );
                if( featureType != null && !featureTypes.contains(featureType) ){
                    featureTypes.add(featureType);
                }
            }

            mFeatureManager.pilotDataSourceDidChangeLoadedStateForFeatures(featureTypes, true);
        }

        log(sw.lap()+"ms -- Initialized gmap data.");
        log(sw.lap()+"ms -- Restored map configuration.");
        initLocationStores();
        log(sw.lap()+"ms -- Initalized location stores.");

        // clear sync data if the device doesn't own a base subscription
        if (!getSubscriptionsManager().deviceOwnsBaseSubscription()) {
            PilotApplication.getInstance().clearSyncData();
            // cancel check service
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent i = new Intent(PilotApplication.this, DCISubscriptionCheckService.class);
            // The PendingIntent is built from the same service intent with request code 0, which
            // Android matches against an alarm set with that intent, so that alarm is cancelled.
            alarmManager.cancel(PendingIntent.getService(getApplicationContext(), 0, i, 0));
            log(sw.lap() + "ms -- cleared sendRequest data.");
        }

        // Only the best downloaded EAST_CENTRAL_AFD bundle is checked. A DownloadException from
        // the uncompress task is swallowed, so startup continues and Util.rdel is skipped, leaving
        // the archive in place.
        DownloadableBundle afdBundle = getDownloadCatalog().getBestDownloadedForType(DownloadableType.EAST_CENTRAL_AFD);
        if (afdBundle != null && afdBundle.getLocalPath() != null) {
            // uncompress a downloaded AFD archive that is still present, then delete it
            File zipFile = new File(afdBundle.getLocalPath());
            if (zipFile.exists()) {
                try {
                    final UncompressTask task = new UncompressTask(getApplicationContext(), zipFile.getParentFile());
                    task.execute(afdBundle);
                    Util.rdel(zipFile);
                } catch (DownloadException e) { /*Swallow*/ }
            }
        }
        log(sw.lap()+"ms -- Done with manual and AFD bundle fetch.");
        // Replaces any manager built earlier by getOfflineMaps and restores the saved maps into
        // the new one.
        mOfflineMaps = new OfflineMapsManager();
        mOfflineMaps.restoreAllOfflineMaps(this);
        log("Done restoring existing offline maps.");

        log(sw.lap()+"ms -- Build offline maps manager.");

        final IntentFilter filters = new IntentFilter();
        filters.addAction("com.dalnetec.pilot.BASEMAP_TILE_SQLITE_COMPLETE");
        filters.addAction("com.dalnetec.pilot.action.UNCOMPRESS_COMPLETE");
        filters.addAction("com.dalnetec.pilot.action.DELETE_COMPLETE");
        // UNCOMPRESS_COMPLETE reaches both this receiver, which takes no action on it, and the
        // download completion receiver, which updates feature state.
        registerReceiver(mOfflineBasemapReceiver, filters);

        IntentFilter dciReachabilityFilter = new IntentFilter();
        dciReachabilityFilter.addAction("android.net.wifi.STATE_CHANGE");
        // From here on, DciReachability also receives Wi-Fi state change broadcasts.
        registerReceiver(mDciReachability, dciReachabilityFilter);

        DownloadUtils.clearFinishedDownloads(false);
        log(sw.lap()+"ms -- cleared finished downloads.");

        SharedPreferences prefs = getSharedPreferences();
        final boolean needsFirstNotificationRegistration = prefs.getBoolean(PROPERTY_FIRST_REG, true);
        // The first notification registration needs a registered user and PROPERTY_FIRST_REG still
        // true, which is its default. The work runs on the worker thread through postWork.
        if (getUserRegistrationManager().isRegistered() && needsFirstNotificationRegistration) {
            postWork(new Runnable() {
                @Override public void run() {
                    getProposedVersionUpToSpeed();
                }
            });
        }
        log(sw.lap()+"ms -- Finished getting proposed routes version.");

        // One-time migration of the two older boolean time settings into a single ordinal, done
        // only while no ordinal is stored (-1). The 12-hour flag wins over UTC: 12hr true gives
        // TWELVE_HR, 12hr false with UTC true gives UTC, and both false give TWENTY_FOUR_HR.
        // commit writes synchronously, so formatTimestamp reads the new value.
        int timeDisplayTypeOrd = getSharedPreferences().getInt("pref_key_time_display_type_ord", -1);
        if (timeDisplayTypeOrd == -1) {
            boolean use12hr = getSharedPreferences().getBoolean("pref_time_format_12_hr", false);
            boolean useUTC = getSharedPreferences().getBoolean("pref_time_format_utc", false);
            timeDisplayTypeOrd = TimeDisplayType.TWENTY_FOUR_HR.ordinal();
            if (use12hr) {
                timeDisplayTypeOrd = TimeDisplayType.TWELVE_HR.ordinal();
            } else if (useUTC) {
                timeDisplayTypeOrd = TimeDisplayType.UTC.ordinal();
            }
            getSharedPreferences().edit().putInt("pref_key_time_display_type_ord", timeDisplayTypeOrd).commit();
        }
        log(sw.lap()+"ms -- Finished loading time display preferences.");

        //Turn off demo mode for actual runs
        if(!isDebuggable()) {
            // commit writes synchronously, so demo mode is already off before startup continues.
            getSharedPreferences().edit().putBoolean("pref_key_demo_mode", false).commit();
        }

        // make sure X-Plane is always off at start
        getSharedPreferences().edit().putBoolean("activate_xplane_module", false).commit();

        // Builds and starts the concierge manager if needed. A database update is requested only
        // when online and the device manager reports no connection;
        // getConnextDeviceConnectionManager builds that manager on first use.
        getDbConciergeManager();
        if(isConnectedToInternet() && !getConnextDeviceConnectionManager().hasConnection()) {
            DbConciergeDatabaseSyncService.requestUpdate(this, true, false, false);
        }

        getDbConciergeManager().getDatabaseManager().updateAircraftStatusModel();

        getDbConciergeManager().getDownloadManager().sync();

        // Only for a user who was registered before this run. The edge factory gets the User-Agent
        // header, a Synchronizing... status is posted on the default EventBus, and then user sync
        // is triggered.
        if(isRegistered) {
            if (mEdgeRequestFactory == null) {
                mEdgeRequestFactory = new EdgeRequestFactory();
                mEdgeRequestFactory.addHeader("User-Agent", INSTANCE.getCustomUAHeader());
            }

            StartupStatusMessage message = new StartupStatusMessage();
            message.putExtra("display", "Synchronizing...");
            EventBus.getDefault().post(message);

            triggerUserSync();
        }

        SharedPreferences sharedPrefs = getSharedPreferences();
        Set<String> stringSet = sharedPrefs.getStringSet("PREF_HIDDEN_DOWNLOAD_IDENTIFIERS", null);

        // The filter is rebuilt when no hidden set is stored or its size differs from
        // IDENTIFIERS_TO_IGNORE. In release mode an empty set is stored and the ignore list
        // becomes the filtered catalog's filter. In debug mode the list is stored and the filter
        // is cleared.
        if (stringSet == null || stringSet.size() != IntlDownloadFragment.IDENTIFIERS_TO_IGNORE.length) {
            Set<String> keySet = new HashSet<String>();
            boolean isDebuggable = isDebuggable();
            DownloadCatalog filteredCatalog = getFilteredDownloadCatalog();
            if (isDebuggable) {
                Collections.addAll(keySet, IntlDownloadFragment.IDENTIFIERS_TO_IGNORE);
                filteredCatalog.setIdentifierFilter(null);
            }
            else {
                filteredCatalog.setIdentifierFilter(IntlDownloadFragment.IDENTIFIERS_TO_IGNORE);
            }
            sharedPrefs.edit().putStringSet("PREF_HIDDEN_DOWNLOAD_IDENTIFIERS", keySet).apply();
        }

        StartupStatusMessage message = new StartupStatusMessage();
        message.putExtra("display", "Starting...");
        EventBus.getDefault().post(message);

        // Set only after every step above has returned, so isInitComplete stays false if any step
        // throws.
        sInitComplete = true;

        mFinishStartupStatus = STATUS_COMPLETE;
    }

    /**
     * Registers the location stores the lookups read (navigation database, positions, user
     * waypoints), opens the routes database and releases whoever waits for the stores.
     */
    private void initLocationStores() {
        UserWaypointDbHelper.Init(this);
        PilotLocationDbHelper.Init(this);
        LocationManager lm = LocationManager.Instance();
        lm.addLocationStore(Airport.class, new AirportGnavStore(new AirportIdentifierConverter()));
        lm.addLocationStore(Ndb.class, new NdbGnavStore());
        lm.addLocationStore(com.dalnetec.location.aviation.Vor.class, new com.dalnetec.dcinavdb.store.vor.VorGnavStore());
        lm.addLocationStore(Intersection.class, new IntersectionGnavStore());
        lm.addLocationStore(Airway.class, new AirwayGnavStore());
        lm.addLocationStore(AirwayPoint.class, new AirwayPointGnavStore());
        // The same arrival and departure stores are registered on their own and also handed to the
        // StarSid store, so all three read the same store objects.
        ArrivalGnavStore arrivals = new ArrivalGnavStore();
        DepartureGnavStore departures = new DepartureGnavStore();
        lm.addLocationStore(Arrival.class, arrivals);
        lm.addLocationStore(Departure.class, departures);
        lm.addLocationStore(StarSid.class, new StarSidGnavStore(arrivals, departures));
        lm.addLocationStore(Fss.class, new FssGnavStore());
        lm.addLocationStore(LatLon.class, new LatLonDbStore());
        // If the user waypoint store fails to open, the error is logged and that store is left
        // out. The other stores stay registered and locationStoresHaveBeenAdded still runs.
        try {
            lm.addLocationStore(UserWaypoint.class, new UserWaypointDbStore());
        } catch (SQLException e) {
            Log.e(TAG, "No user waypoint store.", e);
        }
        lm.locationStoresHaveBeenAdded();
    }

    /**
     * Unpauses the request manager only if it exists. When online with no device connection it
     * requests a database update, and when online it asks the CAPS manager for a timestamp.
     */
    private void onGainedConnectivity() {
        Log.e(TAG, "onGainedConnectivity()");

        if (mHttpRequestManager != null) {
            log("Unpausing the request manager because the network is back up.");
            mHttpRequestManager.setPaused(false);
        }

        getDbConciergeManager();
        if(isConnectedToInternet() && !getConnextDeviceConnectionManager().hasConnection()) {
            DbConciergeDatabaseSyncService.requestUpdate(this, false, false, false);
        }

        if (isConnectedToInternet()) {
            getCAPSManager().timestampRequest();
        }
    }

    /**
     * Pauses requests if the manager exists, then posts VirbStatusDisconnectedMessage on the
     * default EventBus whether or not the manager exists.
     */
    private void onLostConnectivity() {
        Log.e(TAG, "onLostConnectivity()");

        if (mHttpRequestManager != null) {
            log("Pausing the request manager because the network went down.");
            mHttpRequestManager.setPaused(true);
        }

        EventBus.getDefault().post(new VirbStatusDisconnectedMessage());
    }

    /**
     * The factory calls at the end add code, msid and version, so populateCommonAttributes must
     * fill them before those calls.
     */
    public void initWebServices() {
        populateCommonAttributes();
        ContentCache.init(this);
        EdgeServer.init(this);
        DownloadsServer.init(this);
        CAPSServer.init(this);
        SSOServer.init(this);
        GarminServicesServer.init(this);
        GPSubServer.init(this);
        FPServicesServer.init(this);
        GPSyncServer.init(this);
        FlyGarminServicesServer.init(this);
        WwwServer.init(this);
        GarminCDNServer.init(this);
        // Both factories are cast to DefaultHttpRequestFactory to reach the parameter setters; the
        // getters create them as that type or a subclass of it.
        setCommonHttpsParameters((DefaultHttpRequestFactory)getHttpsRequestFactory());
        setCommonHttpParameters((DefaultHttpRequestFactory) getHttpRequestFactory());
    }

    private void populateCommonAttributes() {
        // mCode comes from Util.getExistingCode, and mMsid is built from the pilot msid prefix
        // resource.
        mCode = Util.getExistingCode(this);
        PackageManager pm = getPackageManager();
        String tempVersion = "unknown";
        try {
            tempVersion = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Dots are counted on the raw version name, before -debug or -demo is cut off. The version
        // is then padded with .0 until it reaches three parts. Example: 4.2-debug has one dot, is
        // cut to 4.2, then padded to 4.2.0. If the package is not found the name stays unknown,
        // has no dots, and becomes unknown.0.0.
        int dotCount = 0;
        for (int i = 0; i < tempVersion.length(); i++) {
            if (tempVersion.charAt(i) == '.') {
                dotCount++;
            }
        }
        int debugIndex = tempVersion.indexOf("-debug");
        if (debugIndex != -1) {
            tempVersion = tempVersion.substring(0, debugIndex);
        }

        int demoIndex = tempVersion.indexOf("-demo");
        if (demoIndex != -1) {
            tempVersion = tempVersion.substring(0, demoIndex);
        }
        for (int i = dotCount; i < 2; i++) {
            tempVersion += ".0";
        }
        mVersion = tempVersion;
        mMsid = Util.makeMsid(getResources().getString(R.string.msid_prefix_pilot));
    }

    /**
     * The builder overload adds code, msid and ver, the same three as the https factory overload
     * below.
     */
    public void setCommonHttpsParameters(HttpRequestHelper.Builder builder) {
        builder.add("code",mCode);
        builder.add("msid", mMsid);
        builder.add("ver", mVersion);
    }

    /**
     * Returns a new map on each call. Any of the three values may be null before
     * populateCommonAttributes runs.
     */
    public Map<String, String> getCommonRequestParameters() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code",mCode);
        map.put("msid", mMsid);
        map.put("ver", mVersion);
        return map;
    }

    public void setCommonHttpsParameters(DefaultHttpRequestFactory factory) {
        factory.addQueryParameter("code", mCode);
        factory.addQueryParameter("msid", mMsid);
        factory.addQueryParameter("ver", mVersion);
    }

    /**
     * The http factory and the OkHttp builder get only msid and ver, so code is left out of plain
     * http requests built here.
     */
    public void setCommonHttpParameters(DefaultHttpRequestFactory factory) {
        factory.addQueryParameter("msid", mMsid);
        factory.addQueryParameter("ver", mVersion);
    }

    /**
     * Returns the builder passed in, so calls can be chained.
     */
    public HttpUrl.Builder setCommonOkHttpParameters(HttpUrl.Builder builder) {
        builder.addQueryParameter("msid", mMsid);
        builder.addQueryParameter("ver", mVersion);
        return builder;
    }

    public static AtomicInteger getEdgeServicesSequencer() {
        return mEdgeServicesSeqNum;
    }

    /**
     * Initializes once. If external storage is not mounted the manager stays null, and a later
     * call tries again.
     */
    private void initLocalDataProviders() {
        if (mLocalDataSourceManager == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                PilotDataSourceManager.Init(this);
                mLocalDataSourceManager = PilotDataSourceManager.Instance();
            }
        }
    }

    public String getCustomUAHeader() {
        // Built once and cached as PilotAND/<versionName> followed by a space and the system
        // http.agent property. If the package lookup fails the version part is empty.
        if (customUserAgentString == null) {
            String versionName = "";
            try {
                versionName = INSTANCE.getPackageManager().getPackageInfo(INSTANCE.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            customUserAgentString = "PilotAND/" + versionName + " " + System.getProperty("http.agent");
        }
        return customUserAgentString;
    }

    public static void clearEdgeRequestFactory() {
        INSTANCE.mEdgeRequestFactory = null;
    }

    public static void clearSyncEdgeRequestFactory() {
        INSTANCE.mSyncEdgeRequestFactory = null;
    }

    public static String formatTimestamp(long timestamp, boolean includeDate) {
        return formatTimestamp(new Date(timestamp), includeDate);
    }

    public static String formatTimestamp(Date time, boolean includeDate) {
        // The pattern depends on the stored ordinal. TWELVE_HR gives h:mm a in the local zone,
        // such as 2:30 PM. TWENTY_FOUR_HR gives HH:mm z in the local zone. Any other value,
        // including -1 and UTC, gives HH:mm' Z' in UTC, such as 14:30 Z. includeDate puts MMM dd,
        // in front of the pattern.
        int timeDisplayTypeOrd = getSharedPreferences().getInt("pref_key_time_display_type_ord", -1);
        boolean use12hr = TimeDisplayType.TWELVE_HR.ordinal() == timeDisplayTypeOrd;
        boolean use24hr = TimeDisplayType.TWENTY_FOUR_HR.ordinal() == timeDisplayTypeOrd;
        StringBuilder format = new StringBuilder();
        if (includeDate) {
            format.append("MMM dd, ");
        }
        if (sDateFormatter == null) {
            sDateFormatter = new SimpleDateFormat();
        }
        // Setting the pattern, setting the zone and formatting all happen under the lock, because
        // the formatter is one shared object and SimpleDateFormat is not thread-safe.
        synchronized (sDateFormatter) {

            if(use12hr) {
                format.append("h:mm a");
                sDateFormatter.applyPattern(format.toString());
                sDateFormatter.setTimeZone(TimeZone.getDefault());
            } else if(use24hr) {
                format.append("HH:mm z");
                sDateFormatter.applyPattern(format.toString());
                sDateFormatter.setTimeZone(TimeZone.getDefault());
            } else {
                format.append("HH:mm' Z'");
                sDateFormatter.applyPattern(format.toString());
                sDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            return sDateFormatter.format(time);
        }
    }

    /**
     * Core and maximum size are equal and the queue is unbounded, so the pool never grows past
     * corePoolSize and extra tasks wait. allowCoreThreadTimeOut lets even core threads exit after
     * 60 idle seconds. Older platforms get a plain fixed pool, whose threads stay alive.
     */
    public static ExecutorService generateThreadPoolExecutor(int corePoolSize,
                                                             NamedThreadFactory namedThreadFactory) {
        if (Util.isHoneycombOrHigher()) {
            ThreadPoolExecutor retVal = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), namedThreadFactory);
            retVal.allowCoreThreadTimeOut(true);
            return retVal;
        }
        else {
            return Executors.newFixedThreadPool(corePoolSize, namedThreadFactory);
        }
    }

    public static Looper getWorkLooper() {
        // Starts DCI-Worker at background priority on first use, or again after the thread has
        // died.
        if (INSTANCE.workThread == null || !INSTANCE.workThread.isAlive()) {
            INSTANCE.workThread = new HandlerThread("DCI-Worker", Process.THREAD_PRIORITY_BACKGROUND);
            INSTANCE.workThread.start();
        }
        return INSTANCE.workThread.getLooper();
    }

    public static Looper getGmapDecodeLooper() {
        if (INSTANCE.gmapDecodeThread == null || !INSTANCE.gmapDecodeThread.isAlive()) {
            INSTANCE.gmapDecodeThread = new HandlerThread("DCI-GmapDecoder", Process.THREAD_PRIORITY_BACKGROUND);
            INSTANCE.gmapDecodeThread.start();
        }
        return INSTANCE.gmapDecodeThread.getLooper();
    }

    public static Handler getWorkHandler() {
        // The handler is built once on the worker looper. Tasks from postWork run there one at a
        // time, in the order they were posted.
        if (INSTANCE.workHandler == null) {
            INSTANCE.workHandler = new Handler(getWorkLooper());
        }
        return INSTANCE.workHandler;
    }

    public static void postWork(Runnable r) {
        getWorkHandler().post(r);
    }

    /**
     * Returns true when a network in the CONNECTED state is Wi-Fi and its extra info, when
     * present, contains the text 510. A null manager, a null network list or null extra info
     * counts as no match.
     */
    public static boolean isConnectedToFSWifi(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            if (networkInfo[i].getExtraInfo() != null) {
                                if (networkInfo[i].getExtraInfo().contains("510")) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    private void getProposedVersionUpToSpeed() {
    }

    public void triggerUserSync() { }

    public void popupAlert(int title, int message) { }

    public void popupAlert(final String title, final String message) {  }

    private FirebaseAnalyticsDelegate mAnalytics = null;
    public static FirebaseAnalyticsDelegate getAnalytics() {
        if (INSTANCE.mAnalytics == null) {
            INSTANCE.mAnalytics = new FirebaseAnalyticsDelegate(INSTANCE);
        }
        return INSTANCE.mAnalytics;
    }

    /**
     * Handles the offline map broadcasts that finishStartup registers for.
     */
    private class OfflineBasemapReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // onReceive only places the work in the doInBackground of a DciSimpleAsyncTask, which
            // calls onReceiveTask; the receiver itself does no catalog or file work.
            new DciSimpleAsyncTask() {@Override protected void doInBackground() {
                onReceiveTask(context, intent);
            }};
        }

        public void onReceiveTask(Context context, Intent intent) {
            DownloadCatalog catalog = getDownloadCatalog();

            PilotApplication.log("Received intent " + intent);
            // A finished tile database is installed. The bundle is looked up by downloadable_id,
            // and a SqliteTileStoreWrapper opens the file named in db_filename. Its render sort
            // string is built from the bundle's feature subtype and priority. The offline maps
            // manager installs the store with the bounds the store computes.
            if ("com.dalnetec.pilot.BASEMAP_TILE_SQLITE_COMPLETE".equals(intent.getAction())) {
                DownloadableBundle bundle = catalog.getBundleById(intent.getIntExtra("downloadable_id", -1));
                String dbUri = intent.getStringExtra("db_filename");
                String renderImageSort = OfflineMapsManager.getSortString(bundle.getFeatureSubtype(), bundle.getPriorityInt());
                SqliteTileStore store = new SqliteTileStoreWrapper(dbUri, renderImageSort, bundle.getFeatureSubtype());
                getOfflineMaps().install(bundle, store, store.computeTileBounds());
            } else if ("com.dalnetec.pilot.action.UNCOMPRESS_COMPLETE".equals(intent.getAction())) {
                // nothing to do for uncompressed bundles
            } else if ("com.dalnetec.pilot.action.DELETE_COMPLETE".equals(intent.getAction())) {
                catalog.getBundleById(intent.getIntExtra("downloadable_id", -1));
            } else {
                log("I don't know what to do with this post-process call.");
            }
        }
    }

    /**
     * Whenever a "post-process step complete broadcast" is received, tell the FeatureManager
     * to update the loaded state of the FeatureType associated with the downloadable_id in the Intent.
     */
    private class IndividualDownloadCompletedReceiver extends BroadcastReceiver {
        /**
         * Both registered actions read downloadable_id the same way. The bundle's feature type is
         * wrapped in a one-element list for the FeatureManager.
         */
        @Override public void onReceive(Context context, Intent intent) {
            int downloadId = -2147483647;
            if (intent.getAction().equals("com.dalnetec.pilot.action.DOWNLOAD_POST_PROCESS_SUCCESS")) {
                downloadId = intent.getIntExtra("downloadable_id", -2147483647);
            } else if (intent.getAction().equals("com.dalnetec.pilot.action.UNCOMPRESS_COMPLETE")) {
                downloadId = intent.getIntExtra("downloadable_id", -2147483647);
            }

            if( downloadId != -1 ){ // check that a valid download id was found in the Intent
                DownloadableBundle bundle = getDownloadCatalog().getBundleById(downloadId);
                if( bundle != null ){
                    getFeatureManager().pilotDataSourceDidChangeLoadedStateForFeatures(Arrays.asList(FeatureType.getFeatureTypeById(bundle.getFeatureType())));
                }
            }
        }
    }

    /**
     * Builds a new File from FileLocationsUtil.getStorageRoot on each call; nothing is cached
     * here.
     */
    public static File getExternalFileDir() {
        String shortFilePath = FileLocationsUtil.getStorageRoot(INSTANCE);
        return new File(shortFilePath);
    }

    /**
     * Rebuilds the storage-dependent managers and reruns base initialization.
     */
    public void switchStorage() {
        // Rebuilds the FileManager and download database helper on the current storage root, then
        // the catalog and offline maps. initBase then reruns, registering the network receiver
        // again and rebuilding the file cache.
        mFileManager = new FileManager(INSTANCE);
        String shortFilePath = getExternalFileDir().getPath();
        mDownloadablesDbHelper = new DownloadablesDbHelper(INSTANCE, shortFilePath);

        mDownloadCatalog = new DownloadCatalog(INSTANCE);

        mOfflineMaps = new OfflineMapsManager();
        mOfflineMaps.restoreAllOfflineMaps(this);

        initBase();
    }

    /**
     * Class to handle changes in network connectivity.  Informs application
     * to pause and unpause HTTP requests.
     */
    private class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering delivers the last sticky connectivity broadcast right away. It is
            // skipped because initBase checks the current state itself.
            if (isInitialStickyBroadcast()) {
                log("Ignoring initial broadcast of a sticky network intent.");
                return;
            }
            // EXTRA_NO_CONNECTIVITY true leads to a pause. Otherwise only a network that is
            // connected or connecting unpauses requests, and a missing network info does nothing.
            final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            if (noConnectivity) {
                log("Network status says we have no connectivity.");
                onLostConnectivity();
            }
            else {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    onGainedConnectivity();
                }
            }
        }
    }

    /**
     * Removes the since markers and the last attempt and success times for logbook, checklist and
     * performance sync, the two GDPR sync times, and the logbook settings and entry order. commit
     * writes synchronously. finishStartup calls this when the device owns no base subscription.
     */
    public void clearSyncData() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove("pref_key_logbook_since");
        editor.remove("pref_key_sync_logbook_last_attempt");
        editor.remove("pref_key_sync_logbook_last_success");
        editor.remove("pref_key_logbook_settings");
        editor.remove("pref_key_logbook_entry_item_order");
        editor.remove("pref_key_sync_gdpr_last_success");
        editor.remove("pref_key_sync_gdpr_last_attempt");
        editor.remove("pref_key_checklist_since");
        editor.remove("pref_key_sync_checklist_last_attempt");
        editor.remove("pref_key_sync_checklist_last_success");
        editor.remove("pref_key_performance_since");
        editor.remove("pref_key_sync_performance_last_attempt");
        editor.remove("pref_key_sync_performance_last_success");
        editor.commit();
    }

    /**
     * Wall-clock start time of the most recent initBase run.
     */
    private long startInitAt = 0L;

}
