/*
 * Runs the later stages of app startup from a splash-style activity. checkRequiredDownloads checks
 * in the background for missing required downloads, converting legacy bundles once. It then either
 * opens DownloadRequiredBundlesActivity for a result or moves on to checkFinishStartup.
 * checkFinishStartup either queues the application's finishStartup on a dedicated HandlerThread
 * and calls startApp on the UI thread, or calls startApp directly. startApp starts chart indexing,
 * the US chart index download and update checks, then checkForNewDownloads, whose success path
 * schedules license checks and finishes the activity. onProvisioningActionFinished handles device
 * unlink and relink results separately.
 */
package com.dalnetec.pilot;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dalnetec.application.Util;
import com.dalnetec.pilot.airport.ChartsManager;
import com.dalnetec.pilot.authorization.AppConfigCheckService;
import com.dalnetec.pilot.authorization.VersionCheckService;
import com.dalnetec.pilot.binders.BinderUtils;
import com.dalnetec.pilot.download.DownloadCatalog;
import com.dalnetec.pilot.download.DownloadJobService;
import com.dalnetec.pilot.download.DownloadUtil;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.market.LinkDeviceRequest;
import com.dalnetec.pilot.market.ProvisioningActionCallback;
import com.dalnetec.pilot.net.GPSubServer;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.dalnetec.util.Log;
import com.dalnetec.util.workunit.handy.DciSimpleAsyncTask;

import org.greenrobot.eventbus.EventBus;

public class PilotStartupActivity extends FragmentActivity implements ProvisioningActionCallback {

    private static final String TAG = PilotStartupActivity.class.getSimpleName();

    private static final String BLANK_STATUS_MESSAGE = "";
    public static final String EXTRA_STATUS_MESSAGE = "EXTRA_STATUS_MESSAGE";
    /**
     * 24*60*60*1000 = 86,400,000, the same value startLicenseChecks passes literally as the repeat
     * interval. It is computed in int arithmetic but fits well below Integer.MAX_VALUE, so nothing
     * overflows before it widens to long.
     */
    private static long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * These IDs are passed to the deprecated showDialog. startApp and checkForNewDownloads use
     * DIALOG_STARTUP_ERROR.
     */
    private static final int DIALOG_SHOW_ENABLE_LOCATION_PROVIDER = 1;
    private static final int DIALOG_WARN_ABOUT_SD_CARD_SPACE = 2;
    private static final int DIALOG_WARN_ABOUT_NO_SD_CARD = 3;
    private static final int DIALOG_WHATS_NEW = 4;
    private static final int DIALOG_WARN_ABOUT_SD_CARD_READ_ERROR = 5;
    private static final int DIALOG_SHOW_ENABLE_BLUETOOTH = 6;
    private static final int DIALOG_STARTUP_ERROR = 7;

    /**
     * The request code checkRequiredDownloads passes to startActivityForResult.
     */
    public static final int REQUEST_DOWNLOAD_REQUIRED_STUFF = 1;
    public static final String TERMS_PREF_KEY = "termsAccepted";

    public static final String PREF_DOWNLOAD_ROOT_INDEX_SUCCESS = "PREF_DOWNLOAD_ROOT_INDEX_SUCCESS";
    public static final String PREF_DOWNLOAD_UPGRADE = "PREF_DOWNLOAD_UPGRADE";

    public static final String USER_DENIED_LOCATIONS = "user_denied_locations";
    public static final String READ_EXTERNAL_DENIED = "read_external_denied";

    /**
     * Set true when checkFinishStartup queues the application's finishStartup; cleared by
     * onFinishStartup, or directly when no finish is needed.
     */
    private boolean bNeedsFinishStartup;
    /**
     * While true, checkFinishStartup logs and returns, so startApp is not reached through that
     * path.
     */
    private boolean bNeedsInitBase = true;
    private boolean bRegisteredNeedsFinish = false;
    private Handler mStartupHandler = null;

    /**
     * These three flags choose which log branch checkForNewDownloads takes. A map reset, like
     * being task root, also triggers DownloadUtils.checkDownloadUpdate.
     */
    private boolean resetToBrief = false;
    private boolean resetToMap = false;
    private boolean resetToSubscriptions = false;

    /**
     * Reset to false at the start of each startApp call.
     */
    private boolean mTriedHiddenMyGarminAuth;

    /**
     * Set to true once we've queued up our task to run on the handler, so that it is not queued twice.
     */
    private volatile boolean mFinishStartupQueued = false;

    /**
     * Runs on the UI thread, posted only after the application's finishStartup has returned on the
     * startup thread.
     */
    private void onFinishStartup() {
        bNeedsFinishStartup = false;
        startApp();
    }

    @Override
    public void onProvisioningActionFinished(final ProvisioningActionRequests request, final Integer responseResult,
            final String legacyUserCode) {

        // UNLINK_DEVICE resets the account state on this device. It regenerates the user code
        // unless told to keep one, rebuilds web services, drops the PIN and push registration
        // keys, re-registers, and sends a LinkDeviceRequest with this activity as its callback.
        switch (request) {
        case UNLINK_DEVICE:
            SharedPreferences prefs = PilotApplication.getSharedPreferences();
            boolean useExistingCode = prefs.getBoolean("pref_key_use_existing_code", false);
            String userCode = prefs.getString("pref_user_code", null);
            // TextUtils.isEmpty treats both null and "" as empty. So with use-existing-code true
            // but no stored code, a new code is still made.
            if (!useExistingCode || TextUtils.isEmpty(userCode)) {
                Util.makeCode(PilotStartupActivity.this, false, true, true);
            }

            // Recreate webservices and clear the user pin.
            PilotApplication.getInstance().initWebServices();
            // commit writes to disk synchronously on this thread, unlike apply.
            PilotApplication.getSharedPreferences().edit().remove("pref_user_pin").commit();

            // remove registration id for notifications
            final SharedPreferences subscriptionPrefs = PilotApplication.getSharedPreferences();
            final SharedPreferences.Editor preferenceEditor = subscriptionPrefs.edit();
            // With PROPERTY_REG_ID removed, DCIActivity.getRegistrationId returns "", so startApp
            // skips enableNotificationsBackground until a new ID is stored.
            preferenceEditor.remove(DCIActivity.PROPERTY_REG_ID);
            preferenceEditor.remove("firstNotificationRegistration");
            preferenceEditor.remove("LAST_PROCESSED_TOKEN");
            preferenceEditor.commit();

            // reregister against user server
            PilotApplication.getInstance().getUserRegistrationManager().register();

            // relink the device
            LinkDeviceRequest ldr = new LinkDeviceRequest(GPSubServer.getInstance(), this, PilotApplication.getProvisioningAccountManager()
                    .getAccessToken(), Build.MODEL);
            ldr.makeRequest();
            // finish handled in LINK_DEVICE case
            break;
        case LINK_DEVICE:
            if(!PilotApplication.getInstance().needsReinit())
            {
                //refresh the subscription info
                PilotApplication.getSubscriptionsManager().refresh(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * mFinishStartupQueued stops repeated calls from posting a second task before the first one
     * runs. mStartupHandler is created here on first use.
     */
    private void queueFinishStartup() {
        // Returns early while a posted task is still pending. The flag is cleared at the end of
        // that task, right after onFinishStartup is posted, so a later call can queue another run.
        if (mFinishStartupQueued) {
            return;
        }

        mFinishStartupQueued = true;
        logSplashStatus("Finishing Startup");

        // The HandlerThread is created on first use and kept for the activity's lifetime;
        // onDestroy quits its looper.
        if (mStartupHandler == null) {
            HandlerThread startupThread = new HandlerThread(TAG);
            startupThread.start();
            mStartupHandler = new Handler(startupThread.getLooper());
        }
        mStartupHandler.post(new Runnable() {

            @Override
            public void run() {
                // Runs on the startup thread so the application's finishStartup does not block the
                // UI. onFinishStartup leads to startApp, which shows dialogs and starts UI-bound
                // tasks, so it is sent back with runOnUiThread.
                PilotApplication.getInstance().finishStartup();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onFinishStartup();
                    }
                });

                // Cleared once onFinishStartup is posted, not after it runs, so that call may
                // still be pending on the UI thread when the flag reads false.
                mFinishStartupQueued = false;
            }
        });
    }

    /**
     * Step 2 of startup. doInBackground records its decision in the task's fields sendIntent and
     * legacyUpgrade, and onPostExecute acts on them.
     */
    private void checkRequiredDownloads() {
        Log.d(TAG, "Checking if we are missing required downloads. (Step 2 of 3)");
        new DciSimpleAsyncTask(){

            boolean sendIntent = false;
            boolean legacyUpgrade = false;

            @Override
            protected void doInBackground() {
                if (!PilotApplication.getFileManager().hasRequiredDownloads()) {

                    // true when the legacy upgrade was attempted in this run
                    boolean upgradeAttempted = false;

                    DownloadCatalog catalog = PilotApplication.getDownloadCatalog();
                    boolean catalogReady = catalog.isReady();
                    // The upgrade flag makes legacy conversion run once per install. If
                    // convertLegacyBundles returns false, the flag stays unset and conversion is
                    // tried again next startup. upgradeAttempted is still set, so downloads are
                    // rechecked below.
                    if (!PilotApplication.getSharedPreferences().getBoolean(PREF_DOWNLOAD_UPGRADE, false)) {
                        if (PilotApplication.getDownloadDbHelper().convertLegacyBundles()) {
                            PilotApplication.getSharedPreferences().edit().putBoolean(PREF_DOWNLOAD_UPGRADE, true).commit();
                            // catalogReady is read before conversion. legacyUpgrade is therefore
                            // true only when conversion succeeded and the catalog was already
                            // ready.
                            if (catalogReady) {
                                legacyUpgrade = true;
                            }
                        }
                        upgradeAttempted = true;
                    }

                    // Example: downloads missing and upgrade flag already true, so
                    // upgradeAttempted is false and the activity is always opened. Another: flag
                    // unset, conversion restores the bundles, the recheck passes, and startup
                    // continues below.
                    if (!upgradeAttempted || !PilotApplication.getFileManager().hasRequiredDownloads()) {
                        Log.d(TAG, " - Detected missing downloads. Going to DownloadRequiredBundlesActivity.");

                        DownloadUtils.clearFinishedDownloads(false);

                        sendIntent = true;
                        // Returning here skips the confirmation-version write, so that version is
                        // recorded only on paths that continue startup.
                        return;
                    }
                }
                else if(!PilotApplication.getSharedPreferences().getBoolean(PREF_DOWNLOAD_UPGRADE, false))
                {
                    PilotApplication.getSharedPreferences().edit().putBoolean(PREF_DOWNLOAD_UPGRADE, true).commit();
                }

                SharedPreferences pref = PilotApplication.getSharedPreferences();
                // Example: stored 1 is below 2, so 2 is written; stored 2 leaves the preference
                // untouched; absent reads as -1 and is written.
                int confirmationVer = pref.getInt(DownloadRequiredBundlesActivity.DOWNLOAD_CONFIRMATION_VER, -1);
                if (confirmationVer < DownloadRequiredBundlesActivity.CURRENT_CONFIRMATION_VER) {
                    pref.edit().putInt(DownloadRequiredBundlesActivity.DOWNLOAD_CONFIRMATION_VER, DownloadRequiredBundlesActivity.CURRENT_CONFIRMATION_VER).commit();
                }
            }

            @Override
            protected void onPostExecute() {
                if (sendIntent) {
                    Intent intent = new Intent(PilotStartupActivity.this, DownloadRequiredBundlesActivity.class);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity
                    // forward instead of starting a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra(DownloadRequiredBundlesActivity.EXTRA_LEGACY_UPGRADE, legacyUpgrade);

                    // On this path checkFinishStartup is not called here.
                    startActivityForResult(intent, REQUEST_DOWNLOAD_REQUIRED_STUFF);
                } else {
                    checkFinishStartup();
                }
            }
        };
    }

    /**
     * Do we have anything else we want to do to the base startup object stuff before loading the activity?
     */
    private void checkFinishStartup() {
        Log.d(TAG, "Check whether we need to call finishStartup() on the application instance. (Step 3 of 3)");
        /** - Check whether we need to call finishStartup() on the application instance. **/
        if (bNeedsInitBase) {
            Log.d(TAG, "checkFinishStartup attempted, but app still needs to finish initBase()");
            return;
        } else if (PilotApplication.getInstance().needsFinishStartup()) {
            Log.d(TAG, " - Yes. Sending com.dalnetec.pilot.ACTION_FINISH_STARTUP intent to PilotStartupService.");
            /** If we need to finish for whatever reason, enqueue the finish to run on our Handler. **/
            bNeedsFinishStartup = true;
            bRegisteredNeedsFinish = true;
            // queueFinishStartup ends in onFinishStartup, which clears bNeedsFinishStartup and
            // calls startApp.
            queueFinishStartup();
        } else {
            Log.d(TAG, " - No, finishStartup() appears to have been called already. Continuing startup.");
            bNeedsFinishStartup = false;
            startApp();
        }
    }

    protected void startApp() {
        Log.d(TAG, "Startup checks complete. Running last-minute checks/tasks before starting the app.");
        mTriedHiddenMyGarminAuth = false;

    	// When the application's init is incomplete and the activity is not finishing, the error
    	// dialog is shown and startApp stops. If it is already finishing, the remaining steps
    	// still run.
    	if (!PilotApplication.isInitComplete() && !isFinishing()) {
        	showDialog(DIALOG_STARTUP_ERROR);
        	return;
        }

        // Starts an AsyncTask to preparse airport DBs to support tokenized chart name searches
        if (PilotApplication.getFileManager().filesDownloadedCount(DownloadableType.IAP_SQLITE_INDEX) > 0) {
            Runnable fts3SearchRunnable = new Runnable() {
                public void run() {
                    final String threadNameFromPool = Thread.currentThread().getName();
                    // The pooled thread is renamed for this run and restored in finally, so the
                    // label does not stay on the thread after reuse.
                    Thread.currentThread().setName("Initialize Chart FTS3 table DciAsyncTask");
                    long start = System.currentTimeMillis();
                    // Catching Exception means a failed prepopulation is only logged and cannot
                    // crash the background thread.
                    try
                    {
                        BinderUtils.prepopulateChartNameDB(getApplicationContext());
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Unable to prepopulate chart name DB", e);
                    }
                    finally
                    {
                        Thread.currentThread().setName(threadNameFromPool);
                    }
                }
            };

            ChartsManager chartsManager = PilotApplication.getChartsManager();
            // If the chart DBs are ready, the runnable runs now in a background task; otherwise it
            // is handed to ChartsManager.addTempCallback.
            if (chartsManager.areDBsInitialized()) {
                new DciSimpleAsyncTask() {
                    @Override
                    protected void doInBackground() {
                        fts3SearchRunnable.run();
                    }
                };
            } else {
                chartsManager.addTempCallback(fts3SearchRunnable);
            }
        }

        // Requires both a registered user and a non-empty stored registration ID;
        // getRegistrationId returns "" when none is stored.
        if (PilotApplication.getUserRegistrationManager().isRegistered() && DCIActivity.getRegistrationId().length() != 0)
            enableNotificationsBackground();

        // download the US chart index if it isn't downloaded yet
        new DciSimpleAsyncTask() {

            @Override
            protected void doInBackground() {
                PilotApplication.getCAPSManager().initIfNecessary(false);
                DownloadCatalog catalog = PilotApplication.getDownloadCatalog();
                final String identifier = "us-flchart-idx";
                final DownloadableBundle validUsBundle = catalog.getBestValidForIdentifier(identifier, true, true);
                // Makes sure the best valid US chart index is present.
                if (!validUsBundle.isDownloaded()) {
                    DownloadUtils.downloadBundle(validUsBundle);
                }

                final DownloadableBundle usBundle = catalog.getBestForIdentifier(identifier);
                // If the overall best bundle is also missing and beats the valid one, it is
                // downloaded as well, so a single run can queue both.
                if (!usBundle.isDownloaded() && usBundle.isBetterThan(validUsBundle)) {
                    DownloadUtils.downloadBundle(usBundle);
                }
            }
        };

        // checks for updates to international downloads, show prompt if any available
        PilotApplication.getIntlDownloadUpdateManager().triggerUpdate(this, false);

        // initiate download listener
        PilotApplication.getInstance().initDownloadListener();

        // handles installing of new downloads from downloadutil
        checkForNewDownloads();        
    }

    private void startLicenseChecks() {
        Log.d(TAG, "starting license checks");

        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent fetchReadIN = new Intent(getApplicationContext(), VersionCheckService.class);
        fetchReadIN.setAction("com.dalnetec.pilot.ACTION_FETCH_UNREAD_MESSAGES_PROMPT");
        // This one-off fetch uses the PROMPT action; the repeating alarm below uses a different
        // action string.
        startService(fetchReadIN);

        Intent fetchReadIntent = new Intent(getApplicationContext(), VersionCheckService.class);
        fetchReadIntent.setAction("com.dalnetec.pilot.ACTION_FETCH_UNREAD_MESSAGES");

        // Both PendingIntents use request code 0 and flags 0. Their intents differ in action,
        // which Intent.filterEquals compares, so they stay separate entries and do not replace
        // each other.
        PendingIntent fetchReadPendingIntent = PendingIntent.getService(getApplicationContext(), 0, fetchReadIntent, 0);

        // Cancelling first clears any alarm left from an earlier launch before the new schedule is
        // set.
        mgr.cancel(fetchReadPendingIntent);
        // The first delivery is about one day from now, then roughly every 24 hours.
        // AlarmManager.RTC does not wake the device, so delivery waits until it is awake.
        mgr.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + ONE_DAY, 86400000L, fetchReadPendingIntent);

        Intent fetchIntent = new Intent(getApplicationContext(), AppConfigCheckService.class);
        fetchIntent.setAction("com.dalnetec.pilot.ACTION_FETCH");
        startService(fetchIntent);

        // fetchIntent is reused here, so the repeating alarm sends the same ACTION_FETCH action as
        // the immediate startService call.
        PendingIntent fetchPendingIntent = PendingIntent.getService(getApplicationContext(), 0, fetchIntent, 0);

        mgr.cancel(fetchPendingIntent);
        mgr.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + ONE_DAY, 86400000L, fetchPendingIntent);

        // startup checks and initial poll during splashscreen
        SubscriptionsManager subManager = PilotApplication.getSubscriptionsManager();
        SubscriptionsManager.startBaseSubscriptionCheck(this);
    }

    private void checkForNewDownloads() {
        new DciSimpleAsyncTask() {

            boolean checkPass = false;

            @Override
            protected void doInBackground() {
                try {
                    // A RuntimeException from either call sets checkPass false, and onPostExecute
                    // then shows the startup error instead of finishing.
                    DownloadUtil.fixMultipleDownloads();

                    // Start JobService to incremental updates to downloads
                    DownloadJobService.schedule(PilotStartupActivity.this);

                    checkPass = true;
                } catch (RuntimeException e) {
                    Log.e(TAG, "caught runtime exception: " + e.getMessage(), e);
                    checkPass = false;
                }
            }

            @Override
            protected void onPostExecute() {
                if (!checkPass) {
                    // throw error, and exit
                    PilotApplication.getInstance().startupErrorReason = "Unable to read existing downloads";
                    showDialog(DIALOG_STARTUP_ERROR);
                } else {
                    if (resetToBrief) {
                        Log.d(TAG, "Going to the planning activity.");
                    } else if (resetToSubscriptions) {
                        Log.d(TAG, "Going to the subscriptions.");
                    } else if (isTaskRoot() || resetToMap) {
                        Log.d(TAG, "Going to the map activity.");
                        DownloadUtils.checkDownloadUpdate();
                    }

                    startLicenseChecks();
                    EventBus.getDefault().unregister(this);

                    // The splash activity ends only after the license checks have been started.
                    finish();

                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (mStartupHandler != null) {
            // quitSafely lets messages already due finish before the looper stops, so a queued
            // finishStartup that is already due still runs.
            mStartupHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    private void enableNotificationsBackground() {
    }

    private void logSplashStatus(String status) {
    }
    
    
}
