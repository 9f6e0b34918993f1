/*
 * Rebuilds a word-searchable index of chart names. A full-text SQLite table in the app's database
 * folder is emptied and refilled, row by row, from the charts table of every downloaded index
 * database, all in one transaction.
 */
package com.dalnetec.pilot.binders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;

import java.io.File;

/** Helpers of the chart binders. */
public final class BinderUtils {
    static final String CHART_NAME_DB = "chart_names.db";

    private BinderUtils() {
    }

    /**
     * Fills the full-text table chart_name (airport_icao, filename, name) from the downloaded US
     * chart indexes (table "charts"), so chart names can be searched by word.
     */
    public static void prepopulateChartNameDB(Context context) {
        SQLiteDatabase names = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(CHART_NAME_DB), null);
        try {
            names.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS chart_name USING fts3(airport_icao, filename, name)");
            names.beginTransaction();
            try {
                // Deleting inside the transaction makes the rebuild all-or-nothing: if an index
                // fails to open or read, endTransaction runs without setTransactionSuccessful and
                // the old rows come back.
                names.execSQL("DELETE FROM chart_name");
                SQLiteStatement insert = names.compileStatement("INSERT INTO chart_name VALUES (?, ?, ?)");
                for (DownloadableBundle bundle : PilotApplication.getFileManager().filesDownloaded(DownloadableType.IAP_SQLITE_INDEX)) {
                    // The index file sits beside the bundle's local path and is named by
                    // getFileName when that is set, else by the local file's own name; local path
                    // /d/x.zip with file name charts.db gives /d/charts.db.
                    File db = new File(new File(bundle.getLocalPath()).getParentFile(),
                            bundle.getFileName() != null ? bundle.getFileName() : new File(bundle.getLocalPath()).getName());
                    SQLiteDatabase index = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                    try (Cursor c = index.rawQuery("SELECT airport_icao, filename, name FROM charts", null)) {
                        while (c.moveToNext()) {
                            // Copies the three columns in order. Bind indexes are 1-based, hence i
                            // + 1, and SQL nulls stay nulls rather than becoming strings.
                            for (int i = 0; i < 3; i++) {
                                if (c.isNull(i)) {
                                    insert.bindNull(i + 1);
                                } else {
                                    insert.bindString(i + 1, c.getString(i));
                                }
                            }
                            insert.executeInsert();
                        }
                    } finally {
                        index.close();
                    }
                }
                names.setTransactionSuccessful();
            } finally {
                names.endTransaction();
            }
        } finally {
            names.close();
        }
    }
}
