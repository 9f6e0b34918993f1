/*
 * Defines and fills the downloads table, which lists each remote file of a database series issue
 * together with its local path, size, download queue id and archive flag. add walks a manifest's
 * database files and auxiliary files and passes each URL to insert. insert resolves the file's
 * local location through FileManager and records whether the file already exists. Rows are keyed
 * on series, issue and URL, and both the table constraint and insert ignore conflicts, so
 * repeating an add leaves existing rows untouched. removeNonDownloadedEntries drops rows that have
 * no local path.
 */
package com.dalnetec.pilot.connext.dbconcierge.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAuxiliaryAvdbFiles;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbFile;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssueManifest;
import com.dalnetec.pilot.download.FileManager;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.List;

class FlygNewDownloadsTable extends FlygNewTable {
    public static final String TABLE_NAME = "downloads";
    public static final String COLUMN_DATABASESERIES_ID = "databaseseries_id";
    public static final String COLUMN_DATABASEISSUE_ID = "databaseissue_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_LOCAL_PATH = "local_path";
    public static final String COLUMN_FILE_SIZE = "file_size";
    public static final String COLUMN_QUEUE_ID = "queue_id";
    public static final String COLUMN_ZIP = "zip";

    public FlygNewDownloadsTable(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper, TABLE_NAME);
    }

    @Override
    public void create(SQLiteDatabase database) {
        // The ON CONFLICT IGNORE clause on the composite primary key makes a duplicate series,
        // issue and URL a silent no-op. An existing row therefore keeps its queue id and local
        // path.
        database.execSQL("CREATE TABLE " + TABLE_NAME + "\n" +
                        "(\n" +
                        COLUMN_DATABASESERIES_ID + " INTEGER NOT NULL,       -- FG synthetic ID for database series\n" +
                        COLUMN_DATABASEISSUE_ID + " TEXT NOT NULL,           -- issue name for database issue\n" +
                        COLUMN_URL + " TEXT NOT NULL,                        -- remote url of file\n" +
                        COLUMN_LOCAL_PATH + " TEXT,                          -- local url of file\n" +
                        COLUMN_FILE_SIZE + " INTEGER NOT NULL,               -- local size of file\n" +
                        COLUMN_QUEUE_ID + " INTEGER NOT NULL,                -- id when handled by DownloadManager\n" +
                        COLUMN_ZIP + " INTEGER NOT NULL,                     -- is this file an archive\n" +
                        "\n" +
                        "CONSTRAINT pk_downloads PRIMARY KEY ( " + COLUMN_DATABASESERIES_ID + ", " + COLUMN_DATABASEISSUE_ID + ", " + COLUMN_URL + " )\n" +
                        "    ON CONFLICT IGNORE\n" +
                        ");"
        );
        Log.d(TAG, "Created table: " + TABLE_NAME);
    }

    /**
     * Database files are always stored with zip false. Auxiliary files carry their own archive
     * flag.
     */
    public void add(SQLiteDatabase database,
                    FlygAvdbIssueManifest manifest,
                    List<FlygAvdbFile> avdbFileModels,
                    List<FlygAuxiliaryAvdbFiles> auxiliaryFiles) {
        int seriesId = manifest.getSeriesId();
        String issueName = manifest.getIssueName();

        for (FlygAvdbFile fileModel : avdbFileModels) {
            insert(database, seriesId, issueName, fileModel.getUrl(), false);
        }

        for (FlygAuxiliaryAvdbFiles fileModel : auxiliaryFiles) {
            insert(database, seriesId, issueName, fileModel.getUrl(), fileModel.isZip());
        }
    }

    public void insert(SQLiteDatabase database, int seriesId, String issueId, String uri, boolean zip) {
        // The key names the local folder for the issue. For example, series 12 and issue "A" give
        // the key "12_A", which is passed to buildDbcLocalPath together with the URL.
        String key = seriesId + "_" + issueId;
        FileManager fileManager = PilotApplication.getFileManager();
        Uri targetUri = Uri.parse(uri);
        File file = fileManager.buildDbcLocalPath(targetUri, key);

        ContentValues values = new ContentValues();
        values.put(COLUMN_DATABASESERIES_ID, seriesId);
        values.put(COLUMN_DATABASEISSUE_ID, issueId);
        values.put(COLUMN_URL, uri);
        // If the file is not on disk yet, local_path is stored as null and file_size as -1. That
        // null marks the row for removeNonDownloadedEntries.
        values.put(COLUMN_LOCAL_PATH, ((file.exists()) ? file.getPath() : null));
        values.put(COLUMN_FILE_SIZE, ((file.exists()) ? file.length() : -1L));
        // A new row starts with queue id -1, meaning it has not yet been handed to the download
        // manager.
        values.put(COLUMN_QUEUE_ID, -1);
        values.put(COLUMN_ZIP, ((zip) ? 1 : 0));
        // The conflict setting repeats the table's own ignore rule, so re-inserting a known file
        // neither fails nor refreshes its path or size.
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Deletes every row whose file was not found locally, whether its URL came from database files
     * or auxiliary files.
     */
    public void removeNonDownloadedEntries(SQLiteDatabase database) {
        String sql = "DELETE FROM " + TABLE_NAME +  " WHERE " + COLUMN_LOCAL_PATH + " IS NULL";
        database.execSQL(sql);
    }
}
