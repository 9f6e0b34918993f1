package com.dalnetec.pilot.connext.dbconcierge;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.PilotPreferences;
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeDatabaseSyncService;
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeNewDatabaseManager;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssue;
import com.dalnetec.pilot.download.DownloadUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The database concierge: keeps the account's aviation databases downloaded and tracks what each
 * device should install. It owns the database, download and snapshot managers; its settings live
 * in the shared preferences.
 */
public class DbConciergeManager {

    /** One database issue waiting to be installed on a device. */
    public static final class InstallRequest {
        public final int deviceId;
        public final int databaseTypeId;
        public final DownloadUtils.DbcKey key;

        InstallRequest(int deviceId, int databaseTypeId, DownloadUtils.DbcKey key) {
            this.deviceId = deviceId;
            this.databaseTypeId = databaseTypeId;
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof InstallRequest && ((InstallRequest) o).deviceId == deviceId
                    && ((InstallRequest) o).databaseTypeId == databaseTypeId && ((InstallRequest) o).key.equals(key);
        }

        @Override
        public int hashCode() {
            return (deviceId * 31 + databaseTypeId) * 31 + key.hashCode();
        }
    }

    private final PilotApplication application;
    private final DbConciergeNewDatabaseManager databaseManager;
    private final DbConciergeDownloadManager downloadManager;
    private final DbConciergeSnapshotManager snapshotManager;
    private final Set<InstallRequest> installRequests = new LinkedHashSet<InstallRequest>();

    public DbConciergeManager(PilotApplication application) {
        this.application = application;
        databaseManager = new DbConciergeNewDatabaseManager(application);
        downloadManager = new DbConciergeDownloadManager(application);
        snapshotManager = new DbConciergeSnapshotManager(databaseManager);
    }

    public static boolean readDbcEnabledSettingFromSharedPref() {
        return PilotApplication.getSharedPreferences().getBoolean(PilotPreferences.PREF_DBC_ENABLED_SETTING, false);
    }

    public static boolean readDbcAutoDownloadUpdatesSettingFromSharedPref() {
        return PilotApplication.getSharedPreferences().getBoolean(PilotPreferences.PREF_DBC_AUTO_DOWNLOAD_UPDATES_ENABLED_SETTING, false);
    }

    public static boolean readDeleteDownloadsPostInstallFromSharedPref() {
        return PilotApplication.getSharedPreferences().getBoolean(PilotPreferences.PREF_DBC_DELETE_DOWNLOADS_POST_INSTALL_SETTING, false);
    }

    public static long readLastSnapshotTimestampSuccessFromSharedPref() {
        return PilotApplication.getSharedPreferences().getLong(PilotPreferences.PREF_DBC_LAST_SNAPSHOT_TIMESTAMP, 0L);
    }

    /** Starts the download manager and, when the concierge is enabled, the periodic update. */
    public void start() {
        downloadManager.start();
        if (readDbcEnabledSettingFromSharedPref()) {
            DbConciergeDatabaseSyncService.setupAlarm(application);
        }
    }

    public DbConciergeNewDatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public DbConciergeDownloadManager getDownloadManager() {
        return downloadManager;
    }

    public DbConciergeSnapshotManager getSnapshotManager() {
        return snapshotManager;
    }

    public boolean isSnapshotRunning() {
        return snapshotManager.isRunning();
    }

    public void startSnapshot(boolean userRequested) {
        snapshotManager.start(userRequested);
    }

    public void stopSnapshot() {
        snapshotManager.stop();
    }

    public synchronized void clearFlygInstallRequests() {
        installRequests.clear();
    }

    /**
     * Given the issue a device has installed, queues the install of a newer issue of the series
     * that is fully downloaded; true when a new install request was queued (a snapshot then waits
     * for the install).
     */
    public synchronized boolean flygInstall(int deviceId, int databaseTypeId, FlygAvdbIssue installed) {
        String newer = databaseManager.queryNewerDownloadedIssue(installed.getSeriesId(), installed.getEffectiveDate());
        if (newer == null || newer.equals(installed.getName())) {
            return false;
        }
        return installRequests.add(new InstallRequest(deviceId, databaseTypeId,
                DownloadUtils.DbcKey.keyFor(installed.getSeriesId(), newer)));
    }

    public synchronized Set<InstallRequest> getInstallRequests() {
        return new LinkedHashSet<InstallRequest>(installRequests);
    }
}
