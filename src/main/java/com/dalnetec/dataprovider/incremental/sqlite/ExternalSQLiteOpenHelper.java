package com.dalnetec.dataprovider.incremental.sqlite;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens an SQLite file kept outside the app's database folder (e.g. on external storage). The
 * file's content (tables) comes from a template, so nothing is created here but the file.
 */
public class ExternalSQLiteOpenHelper {
    private final File file;
    private SQLiteDatabase db;

    public ExternalSQLiteOpenHelper(File file) {
        this.file = file;
    }

    public File getAttachableSqliteFile() {
        return file;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (db == null || !db.isOpen()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return db;
    }

    /** The same connection as {@link #getWritableDatabase()}, so readers see uncommitted-free state. */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
