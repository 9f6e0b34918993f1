/*
 * Runs the database concierge sync pass: it re-issues installs recorded in the local database,
 * starts a snapshot when one is due, then collects auto-deletions and queues auto-downloads. Work
 * reaches doWork either through onHandleWork or through enqueueWork, which posts it to the
 * database manager's handler. requestUpdate builds the intent and only proceeds with a valid
 * access token. Three boolean extras (force, user-requested, ignore installs) carry each request
 * through both paths. The static sNeedsUpdate flag persists across passes, so a forced request
 * made while offline triggers a snapshot on a later connected pass. setupAlarm and cancelAlarm
 * manage a repeating broadcast to the sync receiver.
 */
package com.dalnetec.pilot.connext.dbconcierge.database;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.app.JobIntentService;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.connext.dbconcierge.DbConciergeDownloadManager;
import com.dalnetec.pilot.connext.dbconcierge.DbConciergeManager;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssue;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.dalnetec.util.Log;

import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class DbConciergeDatabaseSyncService extends JobIntentService {

    private static final boolean DEBUG = false;
    private static final String TAG = DbConciergeDatabaseSyncService.class.getSimpleName();
    /**
     * Intent extra keys. requestUpdate writes all three, and both enqueueWork and onHandleWork
     * read them back with false as the default.
     */
    private static final String EXTRA_FORCE_UPDATE = "EXTRA_FORCE_UPDATE";
    private static final String EXTRA_IGNORE_INSTALLS = "EXTRA_IGNORE_INSTALLS";
    private static final String EXTRA_USER_REQUESTED_UPDATE = "EXTRA_USER_REQUESTED_UPDATE";

    private static long workEnqueueTime;

    /**
     * Reads the extras on the caller's thread and posts doWork to the database manager's handler,
     * so the pass runs on that handler's thread instead of the job service's work queue. The
     * context argument is not read.
     */
    static void enqueueWork(Context context, Intent work) {
        final boolean forceUpdate = work.getBooleanExtra(EXTRA_FORCE_UPDATE, false);
        final boolean userRequestedUpdate = work.getBooleanExtra(EXTRA_USER_REQUESTED_UPDATE, false);
        final boolean ignoreInstalls = work.getBooleanExtra(EXTRA_IGNORE_INSTALLS, false);

        PilotApplication.getDbConciergeManager().getDatabaseManager().getHandler().post(new Runnable() {
            public void run() {
                doWork(forceUpdate, userRequestedUpdate, ignoreInstalls);
            }
        });
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // If an intent has no extras, every flag defaults to false, which gives a plain,
        // non-forced pass that includes installs.
        final boolean forceUpdate = intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false);
        final boolean userRequestedUpdate = intent.getBooleanExtra(EXTRA_USER_REQUESTED_UPDATE, false);
        final boolean ignoreInstalls = intent.getBooleanExtra(EXTRA_IGNORE_INSTALLS, false);

        doWork(forceUpdate, userRequestedUpdate, ignoreInstalls);

    }

    /**
     * Set when a forced update could not run in the install branch. Because it is static it
     * outlives the pass, and the next connected pass starts a snapshot even inside the one-hour
     * rate limit. Starting a snapshot clears it.
     */
    private static boolean sNeedsUpdate = false;

    /**
     * The steps run in a fixed order: installs, queue-id cleanup, snapshot, auto-delete,
     * auto-download. The auto-delete set must exist before the download loop so that flagged keys
     * can be skipped there.
     */
    private static void doWork(boolean forceUpdate, boolean userRequestedUpdate, boolean ignoreInstalls) {
        boolean dbcEnabled = DbConciergeManager.readDbcEnabledSettingFromSharedPref();
        boolean allowMobileData = PilotApplication.getSharedPreferences().getBoolean("pref_allow_mobile_data", false);

        boolean isConnected;

        // Counts as connected only when the Connext connection manager reports no wifi connection
        // and the app has internet. That means any network when mobile data is allowed, otherwise
        // wifi only.
        if (allowMobileData) {
            isConnected = !PilotApplication.getConnextDeviceConnectionManager().hasWifiConnection() && PilotApplication.isConnectedToInternet();
        }
        else {
            isConnected = !PilotApplication.getConnextDeviceConnectionManager().hasWifiConnection() && PilotApplication.isConnectedToInternetViaWifi();
        }

        DbConciergeManager dbConciergeManager = PilotApplication.getDbConciergeManager();
        DbConciergeNewDatabaseManager databaseManager = dbConciergeManager.getDatabaseManager();
        DbConciergeDownloadManager downloadManager = dbConciergeManager.getDownloadManager();

        // Becomes true once any flygInstall call returns true. A true value here stops the
        // snapshot step below from running during this pass.
        boolean failedOnInstall = false;

        if (!ignoreInstalls && isConnected) {

            // drop our install queue because its stale
            // this still allows existing installs to continue
            if (forceUpdate) {
                dbConciergeManager.clearFlygInstallRequests();
            }

            // Every installed row is rebuilt into a FlygAvdbIssue and passed to flygInstall. A
            // null cursor or an empty result skips the loop entirely.
            Cursor cursor = databaseManager.queryLocalInstalled();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column indices are looked up once, before the loop, and then reused for
                    // every row.
                    int proposalIdx = cursor.getColumnIndex("databasetype_id");
                    int deviceIdx = cursor.getColumnIndex("device_id");
                    int seriesIdx = cursor.getColumnIndex("databaseseries_id");
                    int issueIdx = cursor.getColumnIndex("databaseissue_id");
                    int installIdx = cursor.getColumnIndex("install_date");
                    int effectiveIdx = cursor.getColumnIndex("effective_date");
                    int invalidIdx = cursor.getColumnIndex("invalid_date");

                    do {
                        int proposalId = cursor.getInt(proposalIdx);
                        int deviceId = cursor.getInt(deviceIdx);
                        int seriesId = cursor.getInt(seriesIdx);
                        String issueId = cursor.getString(issueIdx);
                        long installDate = cursor.getLong(installIdx);
                        long effectiveDate = cursor.getLong(effectiveIdx);
                        long invalidDate = cursor.getLong(invalidIdx);

                        FlygAvdbIssue issue = new FlygAvdbIssue(issueId, seriesId, installDate, effectiveDate, invalidDate);

                        boolean install = dbConciergeManager.flygInstall(deviceId, proposalId, issue);
                        if (!failedOnInstall && install) {
                            failedOnInstall = true;
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            // This branch runs when installs are ignored as well as when the device is offline.
            // With forceUpdate set, it records sNeedsUpdate and reports a connectivity failure to
            // the snapshot manager.
            if (forceUpdate) {
                sNeedsUpdate = true;
                dbConciergeManager.getSnapshotManager().failForConnectivity();
            }
        }

        // Runs on every pass, whatever the connectivity or the install result.
        databaseManager.cleanupDownloadQueueIds();

        if (isConnected && !failedOnInstall) {

            // rate limit snapshot calls (one hour) or run based on 'needsUpdates' trigger
            long timeSinceLastScan = System.currentTimeMillis() - DbConciergeManager.readLastSnapshotTimestampSuccessFromSharedPref();

            if (sNeedsUpdate || forceUpdate || (timeSinceLastScan > 3600000L)) {

                // If a snapshot is already running and the request is not forced, nothing starts.
                // sNeedsUpdate keeps its value, so a later pass can try again.
                if (!dbConciergeManager.isSnapshotRunning()) {
                    sNeedsUpdate = false;
                    dbConciergeManager.startSnapshot(userRequestedUpdate);
                } else if (forceUpdate) {
                    // we requested a forced update, but there is an existing snapshot running.
                    // so, kill the existing snapshot and start a new one
                    sNeedsUpdate = false;
                    dbConciergeManager.stopSnapshot();
                    dbConciergeManager.startSnapshot(userRequestedUpdate);
                }
            }
        }

        // Stays null when auto-delete is disabled. The download loop checks for null, so in that
        // case it skips no keys.
        Set<DownloadUtils.DbcKey> automatedDeletions = null;

        // Auto-delete needs the concierge to be enabled, the delete-after-install preference to be
        // set, and a base subscription other than FREE.
        if (dbcEnabled && DbConciergeManager.readDeleteDownloadsPostInstallFromSharedPref() && (PilotApplication.getSubscriptionsManager().getUserBaseSubscriptionState() != SubscriptionsManager.UserBaseSubscriptionState.FREE) ) {

            Log.d(TAG, "Auto-Delete:");
            // collect the downloads to be deleted post install
            automatedDeletions = databaseManager.autoDelete();

            // The returned set is only logged here. It is used later to filter the auto-download
            // list.
            if (automatedDeletions != null && (!automatedDeletions.isEmpty())) {

                for (DownloadUtils.DbcKey dbcKey : automatedDeletions) {
                    Log.d(TAG, ("- " + dbcKey.seriesId + " - " + dbcKey.issueId + " added to deletion set."));
                }
            }
        } else {
            Log.d(TAG, "Auto-Delete disabled. Skip.");
        }

        // Auto-download has the same enabled and subscription conditions as auto-delete, but uses
        // its own auto-download preference.
        if (dbcEnabled && DbConciergeManager.readDbcAutoDownloadUpdatesSettingFromSharedPref() && (PilotApplication.getSubscriptionsManager().getUserBaseSubscriptionState() != SubscriptionsManager.UserBaseSubscriptionState.FREE) ) {
            Log.d(TAG, "Auto-Download");
            // auto download non-downloaded seriesId:issueIds
            List<DownloadUtils.DbcKey> seriesIdIssueIds = databaseManager.getNonDownloadedSeriesIssueIds();
            if (seriesIdIssueIds != null && !seriesIdIssueIds.isEmpty()) {


                // The cancel state is reset once before the loop, and only when there is at least
                // one key to queue.
                downloadManager.setCancelState(false);
                for (DownloadUtils.DbcKey dbcKey : seriesIdIssueIds) {

                    // never auto-download a flagged file to be deleted post install
                    if (automatedDeletions != null && automatedDeletions.contains(dbcKey)) {
                        continue;
                    }

                    Log.d(TAG, ("- " + dbcKey.seriesId + " - " + dbcKey.issueId + " queueing for download...."));
                    downloadManager.startDownload(dbcKey.seriesId, dbcKey.issueId, true);
                }
            }
        } else {
            Log.d(TAG, "Auto-Download disabled. Skip.");
        }

    }

    /**
     * A null context returns without doing anything. Without a valid access token, no intent is
     * built and the snapshot manager is told that authentication failed.
     */
    public static void requestUpdate(Context context, boolean forceUpdate, boolean ignoreInstalls, boolean userRequestedUpdate) {
        if (null == context) {
            return;
        }
        if (PilotApplication.getProvisioningAccountManager().isAccessTokenValid()) {
            Intent intent = new Intent(context, DbConciergeDatabaseSyncService.class);
            intent.putExtra(EXTRA_FORCE_UPDATE, forceUpdate);
            intent.putExtra(EXTRA_USER_REQUESTED_UPDATE, userRequestedUpdate);
            intent.putExtra(EXTRA_IGNORE_INSTALLS, ignoreInstalls);
            DbConciergeDatabaseSyncService.enqueueWork(context, intent);
        } else {
            Log.w(TAG, "Error: flyGarmin authentication failed. Please confirm account on Subscriptions page.");
            PilotApplication.getDbConciergeManager().getSnapshotManager().failForAuthentication();
        }
    }

    public static void setupAlarm(Context context) {
        // cancelAlarm must build an identical PendingIntent (same request code and receiver
        // intent) for AlarmManager.cancel to match this one. FLAG_UPDATE_CURRENT reuses the
        // existing one.
        PendingIntent targetIntent = PendingIntent.getBroadcast(context, 20160212,
                new Intent(context, DbConciergeDatabaseSyncReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        long currentTimestamp = System.currentTimeMillis();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // repeat roughly every 12 hours
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentTimestamp, 43200000L, targetIntent);
    }

    public static void cancelAlarm(Context context) {
        PendingIntent targetIntent = PendingIntent.getBroadcast(context, 20160212,
                new Intent(context, DbConciergeDatabaseSyncReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(targetIntent);
    }
}
