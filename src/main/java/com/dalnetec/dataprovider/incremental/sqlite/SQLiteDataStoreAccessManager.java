/*
 * Manages a SQLite database file on external storage, in which a table_search_path table marks one
 * data table as active and one as inactive, and an inc_data_files table records received files.
 * Readers ask for the active table's name; it is looked up once and cached until the flags are
 * flipped or the database is reset. Writes go through executeQuery, which runs one
 * DatabaseOperation at a time under the object's lock. On a corrupt-database exception,
 * executeQuery overwrites the file with a template loaded from a raw resource. The same template
 * seeds a missing or empty file in createDatabaseIfNotExists, and subclasses supply the resource
 * id and a hook that runs after a reset.
 */
package com.dalnetec.dataprovider.incremental.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.dalnetec.application.Util;
import com.dalnetec.io.IOUtil;
import com.dalnetec.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SQLiteDataStoreAccessManager {

    private static final String TAG = SQLiteDataStoreAccessManager.class.getSimpleName();

    private final Context context;
    private final ExternalSQLiteOpenHelper openHelper;

    /**
     * Volatile so that the unlocked first check in the getters sees a value published by another
     * thread; null means the name has not been looked up yet.
     */
    private volatile String mCachedActiveTableName = null;
    private volatile String mCachedInactiveTableName = null;

    /**
     * True while a reset is running; during that time isDatabaseAvailable reports false and a
     * nested reset throws.
     */
    private boolean isResettingCorruptedDb = false;
    
    protected SQLiteDataStoreAccessManager(ExternalSQLiteOpenHelper openHelper, Context context) {
        this.openHelper = openHelper;
        this.context = context;
    }

    /**
     * True only when no reset is running and external storage is in the mounted state.
     */
    public synchronized boolean isDatabaseAvailable() {
        return !isResettingCorruptedDb && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

	/**
	 * Flips the enabled flag on every row, so with one active and one inactive row the two swap.
	 * The caches are cleared first so that the next getter call reads the new names.
	 */
	public synchronized void toggleActiveTableName() {
		mCachedActiveTableName = null;
		mCachedInactiveTableName = null;
		Log.d(TAG, "Changing table_search_path for database: " + openHelper.getAttachableSqliteFile());
		SQLiteDatabase outerDb = openHelper.getReadableDatabase();
        outerDb.execSQL(
                "UPDATE table_search_path " +
                "SET enabled = NOT enabled;");
    }

    /**
     * Counts the rows in the active table; returns 0 if the query yields no row.
     */
    public int getElementCount() {
        int count = 0;
        Cursor countCursor = null;
        try {
            countCursor = openHelper.getReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM " + getActiveTableName() + ";", null);
            if(countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            }
        } finally {
            if(countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
        }
        return count;
    }

	/**
	 * An aggregate query without GROUP BY returns one row even when inc_data_files is empty, so
	 * moveToFirst succeeds; null is returned only when it does not.
	 */
	public Integer getLastUpdateTimeT() {
        Integer updateTime = null;
		Cursor timeCursor = null;
        try {
            timeCursor = openHelper.getReadableDatabase().rawQuery(
                    "SELECT MAX(receive_time) FROM inc_data_files;", null);
            if(timeCursor.moveToFirst()) {
                updateTime = timeCursor.getInt(0);
            }
        } finally {
            if(timeCursor != null && !timeCursor.isClosed()) {
                timeCursor.close();
            }
        }
		return updateTime;
	}
    
    /**
     * Double-checked locking means the lookup runs at most once per cache reset. A null result
     * from getTableName is not remembered, so a failed lookup is repeated on the next call.
     */
    public String getActiveTableName() {
        if(mCachedActiveTableName == null) {
            synchronized(this) {
                if(mCachedActiveTableName == null) {
                    mCachedActiveTableName = getTableName(true);
                }
            }
        }
        return mCachedActiveTableName;
    }
    
    public String getInactiveTableName() {
        if(mCachedInactiveTableName == null) {
            synchronized(this) {
                if(mCachedInactiveTableName == null) {
                    mCachedInactiveTableName = getTableName(false);
                }
            }
        }
        return mCachedInactiveTableName;
    }
        
    /**
     * Returns the table_name of the single row whose enabled flag is 1 for active or 0 for
     * inactive. Zero matches, or more than one, log an error and return null.
     */
    private String getTableName(boolean active) {
        
        String tableName = null;
        
        Cursor tableNameCursor = null;
        try {
            
            //Look for the entries with the requested enabled flag
            SQLiteDatabase db = openHelper.getReadableDatabase();
            tableNameCursor = db.query(
                    "table_search_path",
                    new String[] {"table_name", "enabled"},
                    "enabled=?",
                    new String[] {active ? "1" : "0"},
                    null, null, null);
            
            //There should only be one matching entry
            if(tableNameCursor.getCount() == 1) {
                tableNameCursor.moveToFirst();
                tableName = tableNameCursor.getString(tableNameCursor.getColumnIndex("table_name"));
            } else {
                Log.e(TAG, "Didn't find exactly 1 enabled search path entry! (found " + tableNameCursor.getCount() + " entries)");
            }
        } finally {
            if(tableNameCursor != null && !tableNameCursor.isClosed()) {
                tableNameCursor.close();
            }
        }
        
        return tableName;
    }

    /**
     * Sorting seq_num in descending order with a limit of 1 yields the highest value; an empty
     * inc_data_files table gives null.
     */
    public Integer getCurrentSeqNum() {
        
        Integer seqNum = null;
        
        // Look for the highest seq num in the inc_data_files table
        Cursor seqNumCur = null;
        try {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            seqNumCur = db.query(
                    "inc_data_files",
                    new String[] {"seq_num"},
                    null,
                    null,
                    null, null, "seq_num desc", "1");
            if (1 == seqNumCur.getCount()) {
                seqNumCur.moveToFirst();
                seqNum = seqNumCur.getInt(seqNumCur.getColumnIndex("seq_num"));
            }
        } finally {
            if(seqNumCur != null && !seqNumCur.isClosed()) {
                seqNumCur.close();
            }
        }
        
        
        return seqNum;
    }

    
    /**************************************************************
     * Threadsafe database access
     **************************************************************/
    
    public synchronized void executeQuery(DatabaseOperation op) {
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            op.execute(db);
        } catch(SQLiteDatabaseCorruptException corruptEx) {
            Log.w(TAG, "Got a corrupt db exception. Attempting to fix...", corruptEx);
            resetCorruptedDatabase();
        }
    }
    
    //This method assumes that it is only called within a synchronized block.
    private synchronized void resetCorruptedDatabase() {
        // A reset started while another reset is running throws instead of running again.
        if(isResettingCorruptedDb) {
            throw new IllegalStateException("Recursively calling resetCorruptedDatabase()");
        }
        
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FileOutputStream fileOutputStream = null;
            
            try {
                isResettingCorruptedDb = true;
                
                byte[] fileHeader = null;

                mCachedActiveTableName = null;
                mCachedInactiveTableName = null;

                // Closing the helper means the next getReadableDatabase or getWritableDatabase
                // call opens the rewritten file.
                openHelper.close();
                
                File dbFile = openHelper.getAttachableSqliteFile();
                fileOutputStream = new FileOutputStream(dbFile);
                fileHeader = loadDatabaseTemplate();
                fileOutputStream.write(fileHeader);

                resetCorruptedDatabaseDidComplete();
            } catch (Exception e) {
                Log.w(TAG, "Failed to reset a corrupted external database at path " + 
                        openHelper.getAttachableSqliteFile(), e);
                Util.rdel(openHelper.getAttachableSqliteFile());
            } finally {
                // Cleared in finally so the database reports as available again even after a
                // failed reset.
                isResettingCorruptedDb = false;
                IOUtil.closeQuietly(fileOutputStream);
            }
        } else {
            Log.w(TAG, "Won't attempt to fix corrupted external database because external storage is not mounted.");
        }
    }

    //This method is thead safe.
    public synchronized boolean createDatabaseIfNotExists() {
        File dbFile = openHelper.getAttachableSqliteFile();
        if(!dbFile.exists()) {
            File parentFile = dbFile.getParentFile();
            parentFile.mkdirs();
        } else if(dbFile.length() > 0) {
            return true;
        }

        FileOutputStream dbFileOutputStream = null;
        try {
            openHelper.close();

            dbFileOutputStream = new FileOutputStream(dbFile);

            byte[] dbTemplate = loadDatabaseTemplate();
            dbFileOutputStream.write(dbTemplate);

        } catch (Exception e) {
            return false;
        } finally {
            IOUtil.closeQuietly(dbFileOutputStream);
        }
        return true;
    }
    
    /**
     * Reads the subclass's raw template resource fully into memory in chunks of 4096 bytes.
     */
    private byte[] loadDatabaseTemplate() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream dbTemplateStream = null;
        
        try {
            byte[] buff = new byte[4096];
            int read;
            dbTemplateStream = context.getResources().openRawResource(getDatabaseTemplateResourceId());
             
             while((read = dbTemplateStream.read(buff)) != -1) {
                 baos.write(buff, 0, read);
             }
        } finally {
            IOUtil.closeQuietly(dbTemplateStream);
        }
       
        return baos.toByteArray();
    }
    
    protected abstract int getDatabaseTemplateResourceId();
    
    /**
     * Called after the template has been written successfully during a reset, while the lock is
     * still held.
     */
    protected abstract void resetCorruptedDatabaseDidComplete();
    
    /**
     * Unit of work passed to executeQuery; it receives a writable database and runs while the
     * manager's lock is held.
     */
    public interface DatabaseOperation {
        
        /**
         * Executes an operation on the database.
         * 
         * @param db the database ready to execute queries
         */
        public void execute(SQLiteDatabase db) throws SQLiteException;
        
    }
    
}
