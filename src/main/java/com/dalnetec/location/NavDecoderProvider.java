/*
 * Keeps a lookup of navigation stations by identifier, backed by an SQLite table on disk and an
 * in-memory map of the stations whose distance priority is at least 100. A text file is read once
 * on a background task. Each line's text after '=' holds eight comma-separated fields, and they
 * are loaded into a temporary database that is then renamed to the final name. After that,
 * loadDatabase opens the final file and rebuilds the map. get looks in the map first and falls
 * back to a query by identifier. The singleton holds the current helper and map, and a list of
 * resource names stops the same build from starting twice.
 */
package com.dalnetec.location;

import static com.dalnetec.location.NavDecoderTableMetaData.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnetec.application.Util;
import com.dalnetec.location.aviation.NavDecoderStation;
import com.dalnetec.util.Log;
import com.dalnetec.util.workunit.handy.DciAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavDecoderProvider {

    private static final String TAG = NavDecoderProvider.class.getSimpleName();
    /**
     * Inclusive distance-priority threshold for the in-memory cache: a row with dist_priority 100
     * is cached, and one with 99 is not.
     */
    private static final int CACHE_DISTANCE_PRIORITY_MINIMUM = 100;

    /**
     * Creates the stations table when the database file is new. The name passed to the superclass
     * is a full file path that the callers build.
     */
    private static class NavDecoderProviderSQLiteOpenHelper extends SQLiteOpenHelper {

        public NavDecoderProviderSQLiteOpenHelper(Context context, String databasePath) {
            super(context, databasePath, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column definitions come from NavDecoderTableMetaData. The id type text carries the
            // primary key and its ON CONFLICT REPLACE clause, and the UNIQUE clause closes the
            // column list.
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ");
            sb.append(TABLE_NAME);
            sb.append(" (");
            sb.append(ID).append(" ").append(ID_TYPE).append(", ");
            sb.append(LAT).append(" ").append(LAT_TYPE).append(", ");
            sb.append(LON).append(" ").append(LON_TYPE).append(", ");
            sb.append(PRIORITY).append(" ").append(PRIORITY_TYPE).append(", ");
            sb.append(DIST_PRIORITY).append(" ").append(DIST_PRIORITY_TYPE).append(", ");
            sb.append(COUNTRY).append(" ").append(COUNTRY_TYPE).append(", ");
            sb.append(ELEVATION_FT).append(" ").append(ELEVATION_FT_TYPE).append(", ");
            sb.append(TIMEZONE).append(" ").append(TIMEZONE_TYPE).append(", ");;
            sb.append("UNIQUE(").append(ID).append("));");
            db.execSQL(sb.toString());
            sb.setLength(0);
            sb.append("CREATE INDEX " + ID_INDEX + " on " + TABLE_NAME + "(" + ID + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The drop is wrapped because the table may not exist yet, and any SQLiteException is
            // ignored. The table is then recreated empty, so this discards every row.
            try {
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            } catch(SQLiteException sqle) {}
            onCreate(db);
        }
    }

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "decoder_loc.db";
    public static final String DATABASE_NAME_TMP = "decoder_loc_temp.db";

    /**
     * Created eagerly. The constructor is private, so Instance() is the only way to reach it.
     */
    private static final NavDecoderProvider sInstance = new NavDecoderProvider();

    /**
     * Stays null until the first cache load, which is why get returns null before any database has
     * been loaded. Each load replaces it with a new map.
     */
    private HashMap<String, NavDecoderStation> highPriorityStationCache = null;
    private File mDatabaseRawTextFile;

    /**
     * Helper for the database that lookups read. loadDatabase swaps it for a new one.
     */
    private NavDecoderProviderSQLiteOpenHelper dbHelper = null;
    private NavDecoderProviderSQLiteOpenHelper dbHelperNext = null;

    /**
     * Resource names whose background build is in progress. Every access synchronizes on the list
     * itself.
     */
    private List<String> mRunning = new ArrayList<String>();

    private NavDecoderProvider () {}

    /**
     * Inserts one fixed row whose id ends in the current time in milliseconds, so repeated calls
     * add distinct rows. loadDatabase must have set dbHelper first.
     */
    public void testWrite() {
        SQLiteDatabase db =dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues contentValues  = new ContentValues();
            contentValues.put(NavDecoderTableMetaData.ID, "test1_" + System.currentTimeMillis());
            contentValues.put(NavDecoderTableMetaData.LAT, "95.2");
            contentValues.put(NavDecoderTableMetaData.LON, "-111.1");
            contentValues.put(NavDecoderTableMetaData.PRIORITY, "50");
            contentValues.put(NavDecoderTableMetaData.DIST_PRIORITY, "80");
            contentValues.put(NavDecoderTableMetaData.COUNTRY, "US");
            contentValues.put(NavDecoderTableMetaData.ELEVATION_FT, "900");
            contentValues.put(NavDecoderTableMetaData.TIMEZONE, "America/Chicago");
            db.insert(NavDecoderTableMetaData.TABLE_NAME, null, contentValues);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static NavDecoderProvider Instance() {
        return sInstance;
    }


    /**
     * Drops and recreates the table through onUpgrade, leaving the current database empty.
     */
    private void clearDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.onUpgrade(db, 1, 1);
    }

    /**
     * Reads the text file line by line and inserts one row per line inside a single transaction.
     * The helper is closed in every case.
     */
    public static void createAndCloseDb(NavDecoderProviderSQLiteOpenHelper dbHelper, String filename) {
        Log.i(TAG, "starting navdecoder inserts from thread: " + Thread.currentThread().getName());
        try {
            // A missing file is logged and the method returns normally. An IOException is rethrown
            // as a RuntimeException, which the background task catches before its rename.
            BufferedReader br = new BufferedReader(new FileReader(filename));
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long startTime = System.currentTimeMillis();

            db.beginTransaction();
            try {
                String line;

                ContentValues contentValues = new ContentValues();
                while ((line = br.readLine()) != null) {
                    // Takes the text between the first and second '=' and splits it on commas. The
                    // -1 limit keeps trailing empty fields, so "K1=K1,41.5,-90.2,10,120,US,600,"
                    // still yields eight values with an empty timezone. A line with no '=' or with
                    // fewer than eight fields throws, so the transaction ends without success and
                    // nothing is kept.
                    String values[] = line.split("=")[1].split(",", -1);
                    // One ContentValues is reused for every line, so it must be cleared before it
                    // is filled again.
                    contentValues.clear();
                    contentValues.put(NavDecoderTableMetaData.ID, values[0]);

                    contentValues.put(NavDecoderTableMetaData.LAT, values[1]);
                    contentValues.put(NavDecoderTableMetaData.LON, values[2]);
                    contentValues.put(NavDecoderTableMetaData.PRIORITY, values[3]);
                    contentValues.put(NavDecoderTableMetaData.DIST_PRIORITY, values[4]);
                    contentValues.put(NavDecoderTableMetaData.COUNTRY, values[5]);
                    contentValues.put(NavDecoderTableMetaData.ELEVATION_FT, values[6]);
                    contentValues.put(NavDecoderTableMetaData.TIMEZONE, values[7]);
                    db.insert(NavDecoderTableMetaData.TABLE_NAME, null, contentValues);
                }
                // Reached only after every line has been inserted. Otherwise endTransaction rolls
                // the whole load back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                br.close();
            }
            long endTime = System.currentTimeMillis();
            // Integer division drops the remainder, so a load of 1,900 ms logs 1 second.
            Log.i(TAG, "nav decoder inserts took:" + (endTime - startTime) / 1000 + " seconds");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNofFoundEx: " + e.getMessage(), e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOEx: " + e.getMessage(), e);
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The helper is closed even on failure, so the file is released before the caller
            // renames it.
            dbHelper.close();
        }
    }

    /**
     * Runs the same load as createAndCloseDb, but into dbHelperNext's database, which it keeps
     * open, and with a fresh ContentValues per line. Afterwards the high-priority cache is rebuilt
     * from that database even when reading failed.
     */
    private void createAndLoadSqliteDb(String filename) {

        Log.i(TAG, "starting navdecoder inserts from thread: " + Thread.currentThread().getName());
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            SQLiteDatabase db = dbHelperNext.getWritableDatabase();

            long startTime = System.currentTimeMillis();
            db.beginTransaction();
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    String values[] = line.split("=")[1].split(",", -1);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(NavDecoderTableMetaData.ID, values[0]);
                    contentValues.put(NavDecoderTableMetaData.LAT, values[1]);
                    contentValues.put(NavDecoderTableMetaData.LON, values[2]);
                    contentValues.put(NavDecoderTableMetaData.PRIORITY, values[3]);
                    contentValues.put(NavDecoderTableMetaData.DIST_PRIORITY, values[4]);
                    contentValues.put(NavDecoderTableMetaData.COUNTRY, values[5]);
                    contentValues.put(NavDecoderTableMetaData.ELEVATION_FT, values[6]);
                    contentValues.put(NavDecoderTableMetaData.TIMEZONE, values[7]);
                    db.insert(NavDecoderTableMetaData.TABLE_NAME, null, contentValues);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                br.close();
            }
            long endTime = System.currentTimeMillis();
            Log.i(TAG, "nav decoder inserts took:" + (endTime - startTime) / 1000 + " seconds");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNofFoundEx: " + e.getMessage(), e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOEx: " + e.getMessage(), e);
            e.printStackTrace();
        }
        loadHighPriorityStationCache(CACHE_DISTANCE_PRIORITY_MINIMUM, dbHelperNext);
    }


    /**
     * Cached stations are answered from the map, and any other id costs a database query. Null
     * comes back for an unknown id or before the first load.
     */
    public NavDecoderStation get(String stationId) {
        if (highPriorityStationCache == null) {
            return null;
        }
        NavDecoderStation station = highPriorityStationCache.get(stationId);
        if (station == null) {
            station = findStationByIdent(stationId);
        }
        return station;
    }

    /**
     * Looks only in the map and never queries the database, so the map must have been loaded
     * first.
     */
    public NavDecoderStation getFromCache(String stationId) {
        return highPriorityStationCache.get(stationId);
    }

    private void loadHighPriorityStationCache(int minimumDistancePriority, NavDecoderProviderSQLiteOpenHelper dbHelper) {
        Log.i(TAG, "loadHighPriorityStationCache start");
        // The new map is assigned before it is filled. The value 1200 is only the initial
        // capacity.
        highPriorityStationCache = new HashMap<String, NavDecoderStation>(1200);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The bound value is text, but the column's INTEGER affinity makes the comparison numeric.
        // Empty strings stay stored as text, which SQLite orders above every number, so the != ''
        // clause is what keeps rows without a distance priority out of the cache.
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID, LAT, LON, PRIORITY, DIST_PRIORITY, COUNTRY, ELEVATION_FT, TIMEZONE},
                DIST_PRIORITY + ">= ? AND " + DIST_PRIORITY + " != '' ", new String[]{String.valueOf(minimumDistancePriority)},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> record = mapCursor(cursor);
                    NavDecoderStation station = getStationFromQueryResult(record);
                    // Keyed by the id column, so each identifier appears once.
                    highPriorityStationCache.put(record.get(ID), station);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        Log.i(TAG, "loadHighPriorityStationCache end");
    }

    public HashMap<String, NavDecoderStation> getHighPriorityStationCache() {
        return highPriorityStationCache;
    }

    /**
     * Returns the single row that matches the identifier. It returns null when no row matches or
     * when moving the cursor fails with an SQLiteException, and errors while closing the cursor
     * are ignored.
     */
    private NavDecoderStation findStationByIdent(String ident) {
        NavDecoderStation station = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID, LAT, LON, PRIORITY, DIST_PRIORITY, COUNTRY, ELEVATION_FT, TIMEZONE},
                                 ID + "=?", new String[]{ident},
                                 null, null, null);
        try {
            if (db.isOpen() && !cursor.isClosed() && cursor.moveToFirst()) {
                station = getStationFromQueryResult(mapCursor(cursor));
            }

        } catch (SQLiteException e) {

        } finally {
            try { cursor.close(); } catch (Exception e) {}
        }
        return station;
    }

    /**
     * Turns one row's string values into a station. An empty latitude or longitude becomes null,
     * and an empty priority or elevation becomes 0. A distance priority that is empty or "-1" also
     * becomes 0, while country and timezone are copied as they are.
     */
    private NavDecoderStation getStationFromQueryResult(Map<String,String> record) {
        NavDecoderStation station = new NavDecoderStation();
        station.setIdentifier(record.get(ID));
        station.setLat(record.get(LAT).equals("") ? null : Double.parseDouble(record.get(LAT)));
        station.setLon(record.get(LON).equals("") ? null : Double.parseDouble(record.get(LON)));
        station.setPriority(record.get(PRIORITY).equals("") ? 0 :
            Integer.parseInt(record.get(PRIORITY)));
        String distancePriority = record.get(DIST_PRIORITY);
        station.setDistancePriority(!distancePriority.equals("") && !distancePriority.equals("-1") 
            ? Integer.parseInt(record.get(DIST_PRIORITY)) : 0);
        station.setCountry(record.get(COUNTRY));
        station.setElevation(!record.get(ELEVATION_FT).equals("") ? 
                Integer.parseInt(record.get(ELEVATION_FT)) : 0);
        station.setTimezone(record.get(TIMEZONE));

        return station;
    }

    /**
     * Maps each column name of the cursor's current row to its value read as a string. The cursor
     * must already be on a row.
     */
    private Map<String, String> mapCursor(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        Map<String, String> resultMap = new HashMap<String, String>(columnNames.length);
        for (int i = 0; i < columnNames.length; i++) {
            resultMap.put(columnNames[i], cursor.getString(i));
        }
        return resultMap;
    }

    /**
     * True from the moment a background build for this resource name starts until its post-execute
     * step runs.
     */
    public boolean isRunning( String resourceName ) {
        synchronized (mRunning) {
            return mRunning.contains(resourceName);
        }
    }


    /**
     * resourceName is also the path of the text file to read. If the final database file already
     * exists, it is opened at once and no task starts.
     */
    public void loadNewDatabase( final String resourceName, final Context context, final String basePath ) {

        final File destDbFile = new File(basePath, DATABASE_NAME);

        if (destDbFile.exists()) {
            loadDatabase(context, basePath);
            return;
        }

        // The check and the add happen under one lock, so two callers with the same resource name
        // cannot both start a build.
        synchronized (mRunning) {
            if (!mRunning.contains(resourceName)) {
                mRunning.add(resourceName);
            } else {
                return;
            }
        }

        new DciAsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                String origTaskName = Thread.currentThread().getName();
                // The thread is renamed for the loader's log lines and restored in finally, so it
                // keeps its own name afterwards.
                Thread.currentThread().setName("NavDecoderLoader DciAsyncTask");

                try {
                    File tempDbFile = new File(basePath, DATABASE_NAME_TMP);

                    // Checked again because the file may have appeared since the caller's check.
                    // Building under the temporary name and renaming afterwards means the final
                    // name appears only after createAndCloseDb returns. If it throws, the rename
                    // is skipped and the error is only logged.
                    if (!destDbFile.exists()) {
                        createAndCloseDb( new NavDecoderProviderSQLiteOpenHelper(context, tempDbFile.getPath()), params[0]);
                        Util.rename(tempDbFile, destDbFile);
                    }
                }
                catch (Exception ex)  {
                    Log.d(TAG, "Error attempting to create or load decoder file.", ex);
                }
                finally {
                    Thread.currentThread().setName(origTaskName);
                }
                return null;
            }
            @Override
            protected void onPostExecute( Void result ) {
                File finalDbFile = new File( basePath, DATABASE_NAME );

                // The database is opened only if the build produced the final file. The resource
                // name is released either way, so a later call can try again.
                if (finalDbFile.exists()) {
                    loadDatabase(context, basePath);
                }
                synchronized (mRunning) {
                    mRunning.remove(resourceName);
                }
            }
        }.execute(resourceName);
    }


    /**
     * Points lookups at the final database file under basePath and rebuilds the cache from it on
     * the calling thread.
     */
    public void loadDatabase( Context context, String basePath ) {

        if( dbHelper != null ) {
            Log.i(TAG, "loadDatabase called with previous dbHelper");
            // old database is being replaced - give lookups time to
            // complete
            final NavDecoderProviderSQLiteOpenHelper oldHelper = dbHelper;
            // The previous helper is closed on its own thread after 1.9 seconds rather than at
            // once, so queries already running against it can finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1900L);
                    }
                    catch (InterruptedException ie) {
                    }
                    try {
                        oldHelper.close();
                    }
                    catch (Exception ex) {
                         Log.i(TAG, "loadDatabase ex ", ex);
                    }
                }
            }).start();
        }
        dbHelper = new NavDecoderProviderSQLiteOpenHelper( context, basePath + File.separator + NavDecoderProvider.DATABASE_NAME );
        loadHighPriorityStationCache(CACHE_DISTANCE_PRIORITY_MINIMUM, dbHelper);
    }
}
