package com.dalnetec.dataprovider.incremental.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.dataprovider.incremental.KeyTransformer;
import com.dalnetec.dataprovider.spatial.sqlite.EncodedElementWithMetadata;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Values kept encoded in the active table of an incremental data store. The table has the
 * columns key (TEXT, unique), lat, lon (REAL, degrees), radius (REAL, NM; 0 for point data),
 * issue_time (INTEGER, seconds since 1970), ttl (INTEGER seconds, NULL for no expiry) and data
 * (BLOB, the encoded value). Entries whose issue time plus ttl has passed count as absent.
 */
public class SQLiteDataStore<K, T> {
    public static final String COL_KEY = "key";
    public static final String COL_LAT = "lat";
    public static final String COL_LON = "lon";
    public static final String COL_RADIUS = "radius";
    public static final String COL_ISSUE_TIME = "issue_time";
    public static final String COL_TTL = "ttl";
    public static final String COL_DATA = "data";
    /** SQL that makes a table of this layout; the table name is appended by {@link #createTableSql}. */
    private static final String TABLE_COLUMNS = " (key TEXT PRIMARY KEY, lat REAL NOT NULL, lon REAL NOT NULL, "
            + "radius REAL NOT NULL DEFAULT 0, issue_time INTEGER NOT NULL, ttl INTEGER, data BLOB)";
    /** Parameters arrive as text, so they are cast before being compared with numbers. */
    private static final String UNEXPIRED = "(ttl IS NULL OR issue_time + ttl > CAST(? AS INTEGER))";

    private final SQLiteDataStoreAccessManager accessManager;
    private final ExternalSQLiteOpenHelper openHelper;
    private final DataDecoder<T> decoder;
    private final KeyTransformer<String, K> keyTransformer;
    private volatile Date lastChecked;

    public SQLiteDataStore(SQLiteDataStoreAccessManager accessManager, ExternalSQLiteOpenHelper openHelper,
                           DataDecoder<T> decoder, KeyTransformer<String, K> keyTransformer) {
        this.accessManager = accessManager;
        this.openHelper = openHelper;
        this.decoder = decoder;
        this.keyTransformer = keyTransformer;
    }

    public static String createTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + TABLE_COLUMNS;
    }

    private static String nowSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    private SQLiteDatabase db() {
        return openHelper.getReadableDatabase();
    }

    public boolean containsData(K key) {
        Cursor c = db().rawQuery("SELECT 1 FROM " + accessManager.getActiveTableName() + " WHERE key = ? AND " + UNEXPIRED,
                new String[]{String.valueOf(key), nowSeconds()});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The encoded value of the key, or null. */
    public byte[] getEncodedData(K key) {
        Cursor c = db().rawQuery("SELECT data FROM " + accessManager.getActiveTableName() + " WHERE key = ? AND " + UNEXPIRED,
                new String[]{String.valueOf(key), nowSeconds()});
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    public T getData(K key) {
        return getData(key, decoder);
    }

    /** The value of the key decoded with the given decoder, or null. */
    public T getData(K key, DataDecoder<T> withDecoder) {
        byte[] data = getEncodedData(key);
        return data == null ? null : withDecoder.decode(new ByteArrayInputStream(data));
    }

    /**
     * The unexpired elements that reach into the box. The box holds west in left, east in right,
     * north in top and south in bottom; an element reaches it when its position, widened by its
     * radius (60 NM to the degree), overlaps the box.
     */
    public Set<EncodedElementWithMetadata<K>> getElementsWithinBoundingBox(RectF box) {
        Set<EncodedElementWithMetadata<K>> result = new LinkedHashSet<EncodedElementWithMetadata<K>>();
        Cursor c = db().rawQuery("SELECT key, lat, lon, radius, issue_time, ttl, data FROM " + accessManager.getActiveTableName()
                        + " WHERE lat + radius / 60.0 >= CAST(? AS REAL) AND lat - radius / 60.0 <= CAST(? AS REAL)"
                        + " AND lon + radius / 60.0 >= CAST(? AS REAL) AND lon - radius / 60.0 <= CAST(? AS REAL) AND "
                        + UNEXPIRED,
                new String[]{String.valueOf(box.bottom), String.valueOf(box.top), String.valueOf(box.left), String.valueOf(box.right), nowSeconds()});
        try {
            while (c.moveToNext()) {
                result.add(new EncodedElementWithMetadata<K>(keyTransformer.transform(c.getString(0)), c.getDouble(1), c.getDouble(2),
                        c.getDouble(3), c.getInt(4), c.isNull(5) ? null : c.getInt(5), c.getBlob(6)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public int getUnexpiredDataCount() {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + accessManager.getActiveTableName() + " WHERE " + UNEXPIRED,
                new String[]{nowSeconds()});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public DataStoreStatus getStatus() {
        Integer lastUpdate = accessManager.getLastUpdateTimeT();
        return new DataStoreStatus.Builder()
                .setNumItems(getUnexpiredDataCount())
                .setLastUpdated(lastUpdate == null || lastUpdate == 0 ? null : new Date(lastUpdate * 1000L))
                .setLastChecked(lastChecked)
                .build();
    }

    public void checkedForUpdate() {
        lastChecked = new Date();
    }

    /** Removes every element of the active table. */
    public void clear() {
        accessManager.executeQuery(new SQLiteDataStoreAccessManager.DatabaseOperation() {
            @Override
            public void execute(SQLiteDatabase db) {
                db.delete(accessManager.getActiveTableName(), null, null);
            }
        });
    }
}
