package com.dalnetec.pilot.connext.dbconcierge.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of the database concierge database: its name, the helper that opens the database,
 * and the SQL that creates it.
 */
abstract class FlygNewTable {
    protected final String TAG;
    protected final SQLiteOpenHelper helper;
    protected final String tableName;

    FlygNewTable(SQLiteOpenHelper helper, String tableName) {
        this.TAG = getClass().getSimpleName();
        this.helper = helper;
        this.tableName = tableName;
    }

    public abstract void create(SQLiteDatabase database);

    public void clear(SQLiteDatabase database) {
        database.delete(tableName, null, null);
    }
}
