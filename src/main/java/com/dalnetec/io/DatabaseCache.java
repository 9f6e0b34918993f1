/*
 * Stores translated values as blobs in one SQLite table keyed by string, with each row's creation
 * time and byte size. Reads query the lazily opened database on the calling thread and treat rows
 * older than maxAgeMs as absent. put, delete and clear post to the looper's handler and run in
 * call order, so a read right after a put may not see it yet. Each put ends with a trim.
 */
package com.dalnetec.io;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Date;

/**
 * A cache kept in one SQLite file. Entries older than the maximum age count as missing; when the
 * stored bytes pass the maximum size the oldest entries go. Writes run on the given looper's
 * thread, reads on the caller's.
 */
public class DatabaseCache<T> implements Cache<String, T> {

    /** Turns values into the bytes stored and back. */
    public interface Translator<T> {
        byte[] toBytes(T value);

        T fromBytes(byte[] bytes);
    }

    /**
     * Stores byte arrays as they are and hands the stored array back from reads.
     */
    public static final Translator<byte[]> TRANSLATOR_PASSTHROUGH = new Translator<byte[]>() {
        @Override
        public byte[] toBytes(byte[] value) {
            return value;
        }

        @Override
        public byte[] fromBytes(byte[] bytes) {
            return bytes;
        }
    };

    private static final String TABLE = "cache";

    private final Handler writeHandler;
    private final File dbFile;
    private final Translator<T> translator;
    private final long maxAgeMs;
    private final long maxSizeBytes;
    private SQLiteDatabase db;

    public DatabaseCache(Looper looper, File dbFile, Translator<T> translator, long maxAgeMs, long maxSizeBytes) {
        this.writeHandler = new Handler(looper);
        this.dbFile = dbFile;
        this.translator = translator;
        this.maxAgeMs = maxAgeMs;
        this.maxSizeBytes = maxSizeBytes;
    }

    /**
     * Synchronized so the writer thread and reading threads share one connection. The first call,
     * or any call after the database was closed, creates missing parent folders and the table.
     */
    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            File parent = dbFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (key TEXT PRIMARY KEY, value BLOB, created INTEGER NOT NULL, size INTEGER NOT NULL)");
        }
        return db;
    }

    /**
     * An age equal to maxAgeMs still counts as fresh: with maxAgeMs 60000, a row stored 60000 ms
     * ago is returned and one stored 60001 ms ago is not.
     */
    private boolean isFresh(long created) {
        return System.currentTimeMillis() - created <= maxAgeMs;
    }

    @Override
    public T get(String key) {
        Cursor c = db().rawQuery("SELECT value, created FROM " + TABLE + " WHERE key = ?", new String[]{key});
        try {
            // A stale row is only hidden here; it stays in the table until a later put runs trim.
            if (c.moveToFirst() && isFresh(c.getLong(1))) {
                return translator.fromBytes(c.getBlob(0));
            }
            return null;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean contains(String key) {
        return getTimestamp(key) != null;
    }

    @Override
    public Date getTimestamp(String key) {
        Cursor c = db().rawQuery("SELECT created FROM " + TABLE + " WHERE key = ?", new String[]{key});
        try {
            if (c.moveToFirst() && isFresh(c.getLong(0))) {
                return new Date(c.getLong(0));
            }
            return null;
        } finally {
            c.close();
        }
    }

    @Override
    public void put(final String key, T value) {
        // A null translation stores nothing and posts no write, so any earlier value for the key
        // stays.
        final byte[] bytes = translator.toBytes(value);
        if (bytes == null) {
            return;
        }
        // The time is taken on the calling thread, so an entry's age counts from the put call, not
        // from when the write runs.
        final long created = System.currentTimeMillis();
        writeHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("key", key);
                cv.put("value", bytes);
                cv.put("created", created);
                cv.put("size", bytes.length);
                SQLiteDatabase d = db();
                // REPLACE overwrites any row with the same key, resetting its creation time and
                // size.
                d.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                trim(d);
            }
        });
    }

    /** Drops expired entries, then the oldest ones while the total size is above the maximum. */
    private void trim(SQLiteDatabase d) {
        // Expired rows go first so their bytes do not count toward the size limit.
        d.delete(TABLE, "created < ?", new String[]{String.valueOf(System.currentTimeMillis() - maxAgeMs)});
        long total;
        // COALESCE turns the NULL sum of an empty table into 0.
        Cursor c = d.rawQuery("SELECT COALESCE(SUM(size), 0) FROM " + TABLE, null);
        try {
            c.moveToFirst();
            total = c.getLong(0);
        } finally {
            c.close();
        }
        if (total <= maxSizeBytes) {
            return;
        }
        Cursor oldest = d.rawQuery("SELECT key, size FROM " + TABLE + " ORDER BY created ASC", null);
        try {
            // Deletes oldest first and subtracts each row's size. With a 100-byte limit and rows
            // of 40, 50 and 30 bytes in age order, only the 40-byte row goes, leaving 80.
            while (total > maxSizeBytes && oldest.moveToNext()) {
                d.delete(TABLE, "key = ?", new String[]{oldest.getString(0)});
                total -= oldest.getLong(1);
            }
        } finally {
            oldest.close();
        }
    }

    @Override
    public void delete(final String key) {
        writeHandler.post(new Runnable() {
            @Override
            public void run() {
                db().delete(TABLE, "key = ?", new String[]{key});
            }
        });
    }

    @Override
    public void clear() {
        writeHandler.post(new Runnable() {
            @Override
            public void run() {
                db().delete(TABLE, null, null);
            }
        });
    }
}
