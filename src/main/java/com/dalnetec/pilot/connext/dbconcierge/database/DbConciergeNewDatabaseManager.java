/*
 * Keeps the concierge's SQLite tables and answers the download, install and cleanup questions the
 * concierge asks of them. The issues table holds one row per offered issue, and the downloads
 * table holds one row per file, with a local path once it is downloaded and a queue id of 0 or
 * more while it sits in the download queue. The installed table holds one issue per device and
 * series. Queries join downloads to issues by series and issue id, and setQueueId,
 * finishDownloadable, removeQueueIds and cleanupDownloadQueueIds move a file row into and out of
 * the queue. setUserId clears every table when the signed-in account changes, and
 * updateAircraftStatusModel rebuilds its in-memory view of the installs on the manager's own
 * thread.
 */
package com.dalnetec.pilot.connext.dbconcierge.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalnetec.pilot.connext.dbconcierge.DbConciergeDownloadManager;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAuxiliaryAvdbFiles;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbFile;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssue;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssueManifest;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database concierge's own database: the issues offered for the account's devices
 * (issues), the files of each issue and their download state (downloads) and what each device
 * has installed (installed). All work runs on the manager's own thread (getHandler()). Files of an
 * issue flagged as archives are its auxiliary files, the others its main files.
 */
public class DbConciergeNewDatabaseManager extends SQLiteOpenHelper {
    private static final String TAG = DbConciergeNewDatabaseManager.class.getSimpleName();
    /**
     * Also used as the name of the preferences file that holds the stored account id.
     */
    private static final String DB_NAME = "dbconcierge.db";
    private static final int DB_VERSION = 1;
    private static final String PREF_USER_ID = "user_id";

    /** Broadcast (local) when the download state of any issue changed. */
    public static final String ACTION_DOWNLOAD_STATE_CHANGED = "com.dalnetec.pilot.connext.dbconcierge.DOWNLOAD_STATE_CHANGED";

    static final String ISSUES = "issues";
    static final String INSTALLED = "installed";

    /** The transfer types in the order database type ids 1, 2, ... name them. */
    private static final CxpIdType[] TRANSFER_TYPES = {
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_NAV_DATA_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_OBS_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_TERRAIN_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_SAFETAXI_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_FLITECHARTS_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_APT_DIR_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_BASEMAP_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_CHARTVIEW_KEY_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_IFR_VFR_CHARTS_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_FREQ_DATA_UPDT_PKG,
            CxpIdType.CXP_ID_DB_TFR_TRANSFER_JEP_CHARTVIEW_UPDT_PKG,
    };

    /**
     * The account id last passed to setUserId during this process; null until then.
     */
    private static volatile String sUserId;
    /**
     * The most recently constructed manager, read under the class lock so setUserId can reach it.
     */
    private static DbConciergeNewDatabaseManager sInstance;

    /** A queued download as the tables hold it. */
    public static class DbDownloadInfo {
        public final int seriesId;
        public final String issueId;
        /**
         * A value of 0 or more is a live queue id; -1 marks a file that is not queued.
         */
        public final long queueId;

        DbDownloadInfo(int seriesId, String issueId, long queueId) {
            this.seriesId = seriesId;
            this.issueId = issueId;
            this.queueId = queueId;
        }
    }

    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    private final FlygNewDownloadsTable downloads;
    /**
     * Compiled on first use and shared between calls; guarded by this object's lock and reset by
     * clearStatementCache.
     */
    private SQLiteStatement setQueueIdStatement;
    /**
     * Device id to the issues it has installed; replaced whole by updateAircraftStatusModel, never
     * edited in place.
     */
    private volatile Map<Integer, List<DownloadUtils.DbcKey>> aircraftStatus = Collections.emptyMap();

    public DbConciergeNewDatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        downloads = new FlygNewDownloadsTable(this);
        // Every Handler post from this manager and from the snapshot manager runs on this one
        // thread, in the order posted.
        thread = new HandlerThread("DbConcierge-Database");
        thread.start();
        handler = new Handler(thread.getLooper());
        synchronized (DbConciergeNewDatabaseManager.class) {
            // Registered so that setUserId, which is static, can clear this manager's tables.
            sInstance = this;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        downloads.create(db);
        // ON CONFLICT REPLACE makes a later insert of the same series and issue replace the row,
        // so a fresh snapshot updates the type name and dates.
        db.execSQL("CREATE TABLE " + ISSUES + " (databaseseries_id INTEGER NOT NULL, databaseissue_id TEXT NOT NULL, "
                + "databasetype_id INTEGER NOT NULL, databasetype_name TEXT, effective_date INTEGER, invalid_date INTEGER, "
                + "PRIMARY KEY (databaseseries_id, databaseissue_id) ON CONFLICT REPLACE)");
        // One row per device and series, and the type id is not part of the key, so installing a
        // newer issue of a series replaces the older row.
        db.execSQL("CREATE TABLE " + INSTALLED + " (device_id INTEGER NOT NULL, databasetype_id INTEGER NOT NULL, "
                + "databaseseries_id INTEGER NOT NULL, databaseissue_id TEXT NOT NULL, install_date INTEGER, "
                + "effective_date INTEGER, invalid_date INTEGER, PRIMARY KEY (device_id, databaseseries_id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only version
    }

    /**
     * The account whose data the tables hold; a different account than before clears them.
     */
    public static void setUserId(String userId) {
        // Example: at process start sUserId is null and the stored id is A; passing B takes A as
        // the old id and clears the tables, while passing A again clears nothing. With no manager
        // yet constructed, only sUserId changes.
        String old = sUserId;
        sUserId = userId;
        DbConciergeNewDatabaseManager manager;
        synchronized (DbConciergeNewDatabaseManager.class) {
            manager = sInstance;
        }
        if (manager != null) {
            // The stored id is overwritten every time, so the next process compares against this
            // account.
            String stored = manager.swapStoredUserId(userId);
            if (old == null) {
                old = stored;
            }
        }
        // A first ever sign-in (no old id at all) clears nothing; a null id after a known one
        // counts as a change and clears.
        if (manager != null && old != null && !old.equals(userId)) {
            manager.clearAll();
        }
    }

    private String swapStoredUserId(String userId) {
        SharedPreferences prefs = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREF_USER_ID, null);
        prefs.edit().putString(PREF_USER_ID, userId).apply();
        return stored;
    }

    /** The CXP transfer type for a database type id; CXP_ID_UNKNOWN for an unknown id. */
    public static CxpIdType getCxpType(int databaseTypeId) {
        // Ids start at 1: id 1 maps to the first transfer type, id 11 to the last, and 0 or 12
        // give CXP_ID_UNKNOWN.
        return databaseTypeId >= 1 && databaseTypeId <= TRANSFER_TYPES.length ? TRANSFER_TYPES[databaseTypeId - 1] : CxpIdType.CXP_ID_UNKNOWN;
    }

    public Handler getHandler() {
        return handler;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    /**
     * Only rows are deleted; downloaded files stay on disk.
     */
    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(FlygNewDownloadsTable.TABLE_NAME, null, null);
        db.delete(ISSUES, null, null);
        db.delete(INSTALLED, null, null);
    }

    /** Stores an offered issue and its files (kept rows keep their download state). */
    public void addIssue(FlygAvdbIssueManifest manifest, int databaseTypeId, String databaseTypeName, FlygAvdbIssue issue,
                         List<FlygAvdbFile> files, List<FlygAuxiliaryAvdbFiles> auxFiles) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("databaseseries_id", manifest.getSeriesId());
        values.put("databaseissue_id", manifest.getIssueName());
        values.put("databasetype_id", databaseTypeId);
        values.put("databasetype_name", databaseTypeName);
        values.put("effective_date", issue.getEffectiveDate());
        values.put("invalid_date", issue.getInvalidDate());
        // Relies on the issues table's replace-on-conflict key, so the same issue offered again
        // overwrites its row rather than failing.
        db.insert(ISSUES, null, values);
        downloads.add(db, manifest, files, auxFiles);
    }

    /** Records what a device has installed of a series. */
    public void setInstalled(int deviceId, int databaseTypeId, FlygAvdbIssue issue) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("databasetype_id", databaseTypeId);
        values.put("databaseseries_id", issue.getSeriesId());
        values.put("databaseissue_id", issue.getName());
        values.put("install_date", issue.getInstallDate());
        values.put("effective_date", issue.getEffectiveDate());
        values.put("invalid_date", issue.getInvalidDate());
        // Replaces any earlier row for the same device and series.
        getWritableDatabase().insert(INSTALLED, null, values);
    }

    /** Every installed issue: device_id, databasetype_id, databaseseries_id, databaseissue_id and dates. */
    public Cursor queryLocalInstalled() {
        // The caller must close the returned cursor.
        return getReadableDatabase().query(INSTALLED, null, null, null, null, null, null);
    }

    /** Downloads that finished (have a local file) no longer keep a queue id. */
    public void cleanupDownloadQueueIds() {
        ContentValues values = new ContentValues();
        // -1 is the not-queued marker; every queue query selects queue_id >= 0.
        values.put(FlygNewDownloadsTable.COLUMN_QUEUE_ID, -1);
        getWritableDatabase().update(FlygNewDownloadsTable.TABLE_NAME, values, FlygNewDownloadsTable.COLUMN_LOCAL_PATH + " IS NOT NULL", null);
    }

    /** Rows whose local file is gone lose their path and size. */
    public void checkForLocalPaths() {
        Cursor c = getReadableDatabase().query(FlygNewDownloadsTable.TABLE_NAME,
                new String[] {FlygNewDownloadsTable.COLUMN_URL, FlygNewDownloadsTable.COLUMN_LOCAL_PATH},
                FlygNewDownloadsTable.COLUMN_LOCAL_PATH + " IS NOT NULL", null, null, null, null);
        // URLs are gathered first and the rows updated only after the cursor is closed.
        List<String> missing = new ArrayList<String>();
        try {
            while (c.moveToNext()) {
                if (!new File(c.getString(1)).exists()) {
                    missing.add(c.getString(0));
                }
            }
        } finally {
            c.close();
        }
        for (String url : missing) {
            ContentValues values = new ContentValues();
            values.putNull(FlygNewDownloadsTable.COLUMN_LOCAL_PATH);
            // A size of -1 marks an unknown size; queryMainUrlsBySeriesIssue reports it as 0.
            values.put(FlygNewDownloadsTable.COLUMN_FILE_SIZE, -1L);
            // Matched by URL alone, so every row with that URL loses its path, whatever its series
            // or issue.
            getWritableDatabase().update(FlygNewDownloadsTable.TABLE_NAME, values, FlygNewDownloadsTable.COLUMN_URL + " = ?", new String[] {url});
        }
    }

    /**
     * Deletes the downloaded files of issues every device that takes their series has installed,
     * and returns those issues.
     */
    public Set<DownloadUtils.DbcKey> autoDelete() {
        Set<DownloadUtils.DbcKey> deleted = new LinkedHashSet<DownloadUtils.DbcKey>();
        // Picks downloaded rows whose issue appears in installed and where no installed row of
        // that series names a different issue. Example: device 1 has issue A of series 5 and
        // device 2 has B, so A's files stay; when both have A, they are deleted. The check covers
        // only devices with an installed row for the series.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT d.databaseseries_id, d.databaseissue_id, d.local_path FROM "
                + FlygNewDownloadsTable.TABLE_NAME + " d JOIN " + INSTALLED + " i ON d.databaseseries_id = i.databaseseries_id"
                + " AND d.databaseissue_id = i.databaseissue_id WHERE d.local_path IS NOT NULL"
                + " AND NOT EXISTS (SELECT 1 FROM " + INSTALLED + " j WHERE j.databaseseries_id = d.databaseseries_id"
                + " AND j.databaseissue_id != d.databaseissue_id)", null);
        try {
            while (c.moveToNext()) {
                File file = new File(c.getString(2));
                // Counted as deleted when the delete works or the file is already gone.
                if (file.delete() || !file.exists()) {
                    deleted.add(DownloadUtils.DbcKey.keyFor(c.getInt(0), c.getString(1)));
                }
            }
        } finally {
            c.close();
        }
        // Clears the path and size of the rows whose files were just removed.
        checkForLocalPaths();
        return deleted;
    }

    /** Issues with at least one file not downloaded yet. */
    public List<DownloadUtils.DbcKey> getNonDownloadedSeriesIssueIds() {
        // DISTINCT makes an issue with several missing files appear once.
        return keys("SELECT DISTINCT databaseseries_id, databaseissue_id FROM " + FlygNewDownloadsTable.TABLE_NAME
                + " WHERE local_path IS NULL", null);
    }

    public Set<DbDownloadInfo> getDownloadsWithValidQueueIds() {
        Set<DbDownloadInfo> result = new LinkedHashSet<DbDownloadInfo>();
        Cursor c = getReadableDatabase().rawQuery("SELECT databaseseries_id, databaseissue_id, queue_id FROM "
                + FlygNewDownloadsTable.TABLE_NAME + " WHERE queue_id >= 0", null);
        try {
            while (c.moveToNext()) {
                result.add(new DbDownloadInfo(c.getInt(0), c.getString(1), c.getLong(2)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Files handed to the download manager and not finished. */
    public List<DbConciergeDownloadManager.DbcDownloadable> queryDownloadables() {
        List<DbConciergeDownloadManager.DbcDownloadable> result = new ArrayList<DbConciergeDownloadManager.DbcDownloadable>();
        Cursor c = getReadableDatabase().rawQuery("SELECT d.queue_id, d.url, d.file_size, d.zip, d.databaseseries_id, d.databaseissue_id, "
                + "i.databasetype_name FROM " + FlygNewDownloadsTable.TABLE_NAME + " d LEFT JOIN " + ISSUES + " i ON "
                + "d.databaseseries_id = i.databaseseries_id AND d.databaseissue_id = i.databaseissue_id WHERE d.queue_id >= 0", null);
        try {
            while (c.moveToNext()) {
                int series = c.getInt(4);
                String issue = c.getString(5);
                // The flag is true for files with zip = 0, the main files; the group is built from
                // the type name, series and issue.
                result.add(new DbConciergeDownloadManager.DbcDownloadable(c.getLong(0), c.getString(1), c.getLong(2),
                        DbConciergeDownloadManager.makeGroup(c.getString(6), series, issue), c.getInt(3) == 0, series, issue));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public List<DbConciergeDownloadManager.UrlInfo> queryMainUrlsBySeriesIssue(int seriesId, String issueId) {
        List<DbConciergeDownloadManager.UrlInfo> result = new ArrayList<DbConciergeDownloadManager.UrlInfo>();
        Cursor c = getReadableDatabase().rawQuery("SELECT d.url, i.databasetype_name, d.file_size FROM " + FlygNewDownloadsTable.TABLE_NAME
                + " d LEFT JOIN " + ISSUES + " i ON d.databaseseries_id = i.databaseseries_id AND d.databaseissue_id = i.databaseissue_id"
                + " WHERE d.databaseseries_id = ? AND d.databaseissue_id = ? AND d.zip = 0",
                new String[] {String.valueOf(seriesId), issueId});
        try {
            while (c.moveToNext()) {
                // An unknown size of -1 is reported as 0.
                result.add(new DbConciergeDownloadManager.UrlInfo(c.getString(0), c.getString(1), Math.max(0, c.getLong(2))));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public List<String> queryAuxUrlsBySeriesIssue(int seriesId, String issueId) {
        List<String> result = new ArrayList<String>();
        // zip = 1 selects the auxiliary files of the issue.
        Cursor c = getReadableDatabase().rawQuery("SELECT url FROM " + FlygNewDownloadsTable.TABLE_NAME
                + " WHERE databaseseries_id = ? AND databaseissue_id = ? AND zip = 1", new String[] {String.valueOf(seriesId), issueId});
        try {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Synchronized because the single compiled statement is bound and then run, and two callers
     * must not interleave their bindings.
     */
    public synchronized void setQueueId(String url, int seriesId, String issueId, long queueId) {
        if (setQueueIdStatement == null) {
            setQueueIdStatement = getWritableDatabase().compileStatement("UPDATE " + FlygNewDownloadsTable.TABLE_NAME
                    + " SET queue_id = ? WHERE url = ? AND databaseseries_id = ? AND databaseissue_id = ?");
        }
        setQueueIdStatement.bindLong(1, queueId);
        setQueueIdStatement.bindString(2, url);
        setQueueIdStatement.bindLong(3, seriesId);
        setQueueIdStatement.bindString(4, issueId);
        setQueueIdStatement.executeUpdateDelete();
    }

    public void removeQueueIds(long[] queueIds) {
        ContentValues values = new ContentValues();
        values.put(FlygNewDownloadsTable.COLUMN_QUEUE_ID, -1);
        // Each id is cleared on its own; an id no row holds changes nothing.
        for (long id : queueIds) {
            getWritableDatabase().update(FlygNewDownloadsTable.TABLE_NAME, values, "queue_id = ?", new String[] {String.valueOf(id)});
        }
    }

    /** The first count finished downloads now have their local file. */
    public void finishDownloadable(DbConciergeDownloadManager.DbcDownloadManagerInfo[] work, int count, boolean hasAux) {
        SQLiteDatabase db = getWritableDatabase();
        // Entries past count are ignored and null entries skipped.
        for (int i = 0; i < count; i++) {
            DbConciergeDownloadManager.DbcDownloadManagerInfo info = work[i];
            if (info == null) {
                continue;
            }
            File file = info.destPath != null ? new File(info.destPath) : null;
            ContentValues values = new ContentValues();
            // A file that is absent at its path leaves the row with no path and size -1, yet its
            // queue id is cleared too, so the issue shows up again in
            // getNonDownloadedSeriesIssueIds.
            values.put(FlygNewDownloadsTable.COLUMN_LOCAL_PATH, file != null && file.exists() ? file.getPath() : null);
            values.put(FlygNewDownloadsTable.COLUMN_FILE_SIZE, file != null && file.exists() ? file.length() : -1L);
            values.put(FlygNewDownloadsTable.COLUMN_QUEUE_ID, -1);
            db.update(FlygNewDownloadsTable.TABLE_NAME, values, "queue_id = ?", new String[] {String.valueOf(info.queueId)});
        }
        // hasAux changes only this log line.
        Log.d(TAG, "finished " + count + " downloads" + (hasAux ? " with auxiliary files" : ""));
    }

    /** True when the issue has files and all of them are downloaded. */
    public boolean isCompletelyDownloaded(int seriesId, String issueId) {
        // Example: three files with none missing gives 3 and 0, so true; with one missing the sum
        // is 1, so false; with no rows the count is 0, so false.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*), SUM(CASE WHEN local_path IS NULL THEN 1 ELSE 0 END) FROM "
                + FlygNewDownloadsTable.TABLE_NAME + " WHERE databaseseries_id = ? AND databaseissue_id = ?",
                new String[] {String.valueOf(seriesId), issueId});
        try {
            return c.moveToFirst() && c.getInt(0) > 0 && c.getInt(1) == 0;
        } finally {
            c.close();
        }
    }

    /**
     * The newest issue of the series effective after the date whose files are all downloaded;
     * null when there is none.
     */
    public String queryNewerDownloadedIssue(int seriesId, long effectiveAfter) {
        // Strictly later than the given date, with at least one file and none of them missing,
        // newest first. Example: given date 100, issue X (effective 150) fully downloaded and
        // issue Y (effective 200) missing a file gives X.
        Cursor c = getReadableDatabase().rawQuery("SELECT i.databaseissue_id FROM " + ISSUES + " i WHERE i.databaseseries_id = ?"
                + " AND i.effective_date > ? AND NOT EXISTS (SELECT 1 FROM " + FlygNewDownloadsTable.TABLE_NAME + " d WHERE"
                + " d.databaseseries_id = i.databaseseries_id AND d.databaseissue_id = i.databaseissue_id AND d.local_path IS NULL)"
                + " AND EXISTS (SELECT 1 FROM " + FlygNewDownloadsTable.TABLE_NAME + " d WHERE d.databaseseries_id = i.databaseseries_id"
                + " AND d.databaseissue_id = i.databaseissue_id) ORDER BY i.effective_date DESC LIMIT 1",
                new String[] {String.valueOf(seriesId), String.valueOf(effectiveAfter)});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Tells the screens (local broadcast) that download states changed. */
    public void updateDownloadState() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DOWNLOAD_STATE_CHANGED));
    }

    /** Recomputes, on the database thread, which issues each device has installed. */
    public void updateAircraftStatusModel() {
        // Posted rather than run in place, so the caller does not wait and the map is rebuilt on
        // the database thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<Integer, List<DownloadUtils.DbcKey>> status = new HashMap<Integer, List<DownloadUtils.DbcKey>>();
                Cursor c = queryLocalInstalled();
                try {
                    while (c.moveToNext()) {
                        // Columns are looked up by name because the query returns every column of
                        // the installed table.
                        int device = c.getInt(c.getColumnIndex("device_id"));
                        List<DownloadUtils.DbcKey> keys = status.get(device);
                        if (keys == null) {
                            keys = new ArrayList<DownloadUtils.DbcKey>();
                            status.put(device, keys);
                        }
                        keys.add(DownloadUtils.DbcKey.keyFor(c.getInt(c.getColumnIndex("databaseseries_id")),
                                c.getString(c.getColumnIndex("databaseissue_id"))));
                    }
                } finally {
                    c.close();
                }
                // A complete new map is published in one write to the volatile field, so readers
                // never see a half-built map.
                aircraftStatus = status;
            }
        });
    }

    /** Drops the compiled statements kept between calls. */
    public synchronized void clearStatementCache() {
        if (setQueueIdStatement != null) {
            setQueueIdStatement.close();
            // Nulled so that the next setQueueId compiles the statement again.
            setQueueIdStatement = null;
        }
    }

    /**
     * Expects the series id in the first column and the issue id in the second.
     */
    private List<DownloadUtils.DbcKey> keys(String sql, String[] args) {
        List<DownloadUtils.DbcKey> result = new ArrayList<DownloadUtils.DbcKey>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                result.add(DownloadUtils.DbcKey.keyFor(c.getInt(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return result;
    }
}
