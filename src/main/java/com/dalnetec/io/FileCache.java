/*
 * Keeps each value as a file under dir/files, named by the SHA-1 hex of its key, and indexes it in
 * SQLite with its size, creation time and last access time. Public methods are synchronized on the
 * instance. put writes the file, upserts the row and trims; get reads the whole file and refreshes
 * the access time. trim evicts by least recent access, and a maxAgeMs of Long.MAX_VALUE turns
 * expiry off.
 */
package com.dalnetec.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Byte arrays kept as files in a folder, with an SQLite index (key, file, size, time stored, last
 * use). When the stored bytes pass the high mark (or the entries the maximum count), the least
 * recently used entries go until the bytes are at the low mark. Entries older than the maximum
 * age count as missing.
 */
public class FileCache {
    private static final String TABLE = "entries";

    private final File dir;
    private final File filesDir;
    private final File dbFile;
    private final long highMarkBytes;
    private final long lowMarkBytes;
    private final int maxCount;
    private final long maxAgeMs;
    private SQLiteDatabase db;

    public FileCache(Context context, File dir, String dbName, int highMarkBytes, int lowMarkBytes, int maxCount, long maxAgeMs) {
        this.dir = dir;
        this.filesDir = new File(dir, "files");
        this.dbFile = new File(dir, dbName);
        this.highMarkBytes = highMarkBytes;
        // Clamped so the low mark never exceeds the high mark: a low mark of 2000 with a high mark
        // of 1000 becomes 1000.
        this.lowMarkBytes = Math.min(lowMarkBytes, highMarkBytes);
        this.maxCount = maxCount;
        this.maxAgeMs = maxAgeMs;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            filesDir.mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (key TEXT PRIMARY KEY, file TEXT NOT NULL, "
                    + "size INTEGER NOT NULL, created INTEGER NOT NULL, accessed INTEGER NOT NULL)");
        }
        return db;
    }

    /**
     * The same key always maps to the same 40-character name, so a repeated put overwrites its own
     * file and delete finds the file without reading the index.
     */
    private static String fileNameFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only an age strictly above maxAgeMs counts as expired. Expired rows are hidden from reads
     * but stay until evicted or deleted.
     */
    private boolean isExpired(long created) {
        return maxAgeMs != Long.MAX_VALUE && System.currentTimeMillis() - created > maxAgeMs;
    }

    public synchronized byte[] get(String key) {
        Cursor c = db().rawQuery("SELECT file, created FROM " + TABLE + " WHERE key = ?", new String[]{key});
        String name;
        try {
            if (!c.moveToFirst() || isExpired(c.getLong(1))) {
                return null;
            }
            name = c.getString(0);
        } finally {
            c.close();
        }
        File f = new File(filesDir, name);
        // The buffer is sized from the file's current length, and the loop below reads until it is
        // full because one read may return fewer bytes.
        byte[] data = new byte[(int) f.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // A file that ends before the buffer is full gives null, but the entry is kept.
            if (off != data.length) {
                return null;
            }
        } catch (IOException e) {
            // A read failure, such as a missing file, drops the file and the index row so later
            // calls stop finding the key. synchronized is reentrant, so this nested call does not
            // block.
            delete(key);
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
        // Only a successful read refreshes the access time that decides eviction order.
        ContentValues cv = new ContentValues();
        cv.put("accessed", System.currentTimeMillis());
        db().update(TABLE, cv, "key = ?", new String[]{key});
        return data;
    }

    public synchronized Date getCreatedTime(String key) {
        Cursor c = db().rawQuery("SELECT created FROM " + TABLE + " WHERE key = ?", new String[]{key});
        try {
            if (c.moveToFirst() && !isExpired(c.getLong(0))) {
                return new Date(c.getLong(0));
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Returns false for a null value or a failed write; otherwise the entry is stored and the
     * cache trimmed.
     */
    public synchronized boolean put(String key, byte[] value) {
        if (value == null) {
            return false;
        }
        String name = fileNameFor(key);
        SQLiteDatabase d = db();
        File f = new File(filesDir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(value);
        } catch (IOException e) {
            f.delete();
            return false;
        } finally {
            IOUtil.closeQuietly(out);
        }
        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("file", name);
        cv.put("size", value.length);
        cv.put("created", now);
        cv.put("accessed", now);
        // REPLACE resets created and accessed for an existing key, so an overwritten entry counts
        // as new.
        d.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        trim(d);
        return true;
    }

    private void trim(SQLiteDatabase d) {
        long total;
        long count;
        Cursor c = d.rawQuery("SELECT COALESCE(SUM(size), 0), COUNT(*) FROM " + TABLE, null);
        try {
            c.moveToFirst();
            total = c.getLong(0);
            count = c.getLong(1);
        } finally {
            c.close();
        }
        // Eviction starts only past the high mark or the count limit, then continues down to the
        // low mark. With high 1000, low 600 and entries of 300, 300, 300 and 200 bytes in access
        // order, the first two go and 500 bytes remain.
        if (total <= highMarkBytes && count <= maxCount) {
            return;
        }
        Cursor lru = d.rawQuery("SELECT key, file, size FROM " + TABLE + " ORDER BY accessed ASC", null);
        try {
            while ((total > lowMarkBytes || count > maxCount) && lru.moveToNext()) {
                // The file goes before its row. The newest entry is also evicted if everything
                // older is gone and the total is still above the low mark.
                new File(filesDir, lru.getString(1)).delete();
                d.delete(TABLE, "key = ?", new String[]{lru.getString(0)});
                total -= lru.getLong(2);
                count--;
            }
        } finally {
            lru.close();
        }
    }

    public synchronized void delete(String key) {
        new File(filesDir, fileNameFor(key)).delete();
        db().delete(TABLE, "key = ?", new String[]{key});
    }

    /**
     * Removes every file in the files folder, indexed or not; the database file sits in dir itself
     * and is kept.
     */
    public synchronized void clear() {
        db().delete(TABLE, null, null);
        File[] files = filesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
