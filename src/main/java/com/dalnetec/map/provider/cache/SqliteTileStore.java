package com.dalnetec.map.provider.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.map.tiling.ByteArrayTile;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileProviderCache;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.USByteArrayTile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One downloaded chart region: an SQLite tile database with the table
 * tile_index(zoom, x, y, data) that StoreTilesInSqliteTask writes. Stores
 * sort by their sort string "regionNumber_priority"; regions of the US sort under {@link #usaPrefix}.
 */
public class SqliteTileStore implements TileProviderCache<Tile>, Comparable<SqliteTileStore> {

	/** Region suffix of a feature subtype (e.g. "..._US") to the region's number in sort strings. */
	public static final Map<String, Integer> sRegionNumMap;

	static {
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		m.put("US", 1);
		m.put("CAN", 2);
		m.put("EU", 3);
		m.put("GULF", 4);
		m.put("BRAZIL", 5);
		sRegionNumMap = Collections.unmodifiableMap(m);
	}

	/** Sort strings of US regions start with this. */
	public static final String usaPrefix = sRegionNumMap.get("US") + "_";

	private final String mPath;
	private final String mSortString;
	private final String mFeatureSubType;
	private SQLiteDatabase mDb;
	private volatile boolean mEnabled = true;

	public SqliteTileStore(String path, String sortString, String featureSubType) {
		mPath = path;
		mSortString = sortString;
		mFeatureSubType = featureSubType;
	}

	protected synchronized SQLiteDatabase db() {
		if (mDb == null || !mDb.isOpen()) {
			mDb = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return mDb;
	}

	public String getSortString() {
		return mSortString;
	}

	public String getFeatureSubType() {
		return mFeatureSubType;
	}

	/** The columns and rows held at each zoom. */
	public TileBounds computeTileBounds() {
		TileBounds bounds = new TileBounds();
		Cursor c = db().rawQuery("SELECT zoom, MIN(x), MAX(x), MIN(y), MAX(y)"
				+ " FROM tile_index GROUP BY zoom", null);
		try {
			while (c.moveToNext()) {
				bounds.setZoomRange(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4));
			}
		}
		finally {
			c.close();
		}
		return bounds;
	}

	private static String[] key(TileSpec spec) {
		return new String[]{Integer.toString(spec.zoom), Integer.toString(spec.getNormalX()), Integer.toString(spec.y)};
	}

	/** The stored image bytes, or null when the tile is not in the database. */
	public byte[] getTileData(TileSpec spec) {
		Cursor c = db().rawQuery("SELECT data FROM tile_index WHERE zoom = ? AND x = ? AND y = ?", key(spec));
		try {
			return c.moveToFirst() ? c.getBlob(0) : null;
		}
		finally {
			c.close();
		}
	}

	public boolean hasTileData(TileSpec spec) {
		Cursor c = db().rawQuery("SELECT 1 FROM tile_index WHERE zoom = ? AND x = ? AND y = ?", key(spec));
		try {
			return c.moveToFirst();
		}
		finally {
			c.close();
		}
	}

	/** The tile as bytes (a US tile for a US region), or null when it is not stored. */
	@Override
	public Tile getTile(TileSpec spec) {
		final byte[] data = getTileData(spec);
		if (data == null) {
			return null;
		}
		if (mSortString != null && mSortString.startsWith(usaPrefix)) {
			return new USByteArrayTile(spec, data);
		}
		return new ByteArrayTile(spec, data);
	}

	@Override
	public void addTile(Tile tile) {
		byte[] data = tile.getData(true);
		if (data == null && tile.getImage() == null) {
			data = new byte[0];
		}
		ContentValues v = new ContentValues();
		v.put("zoom", tile.getSpec().zoom);
		v.put("x", tile.getSpec().getNormalX());
		v.put("y", tile.getSpec().y);
		v.put("data", data);
		db().insertWithOnConflict("tile_index", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public void removeTile(TileSpec spec) {
		db().delete("tile_index", "zoom = ? AND x = ? AND y = ?", key(spec));
	}

	/** Lets go of the open database; the next read opens it again. The stored tiles stay. */
	@Override
	public synchronized void removeAll() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	/** Back to the state after construction: enabled. */
	public void reinitialize() {
		mEnabled = true;
	}

	public void enable() {
		mEnabled = true;
	}

	public void disable() {
		mEnabled = false;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/** True when the feature subtype is the region or ends in "_" + region (any case). */
	public boolean matchesRegion(String region) {
		if (mFeatureSubType == null || region == null) {
			return false;
		}
		final String sub = mFeatureSubType.toUpperCase(Locale.US);
		final String reg = region.toUpperCase(Locale.US);
		return sub.equals(reg) || sub.endsWith("_" + reg);
	}

	public boolean matchesFeatureSubType(String featureSubType) {
		return mFeatureSubType != null && mFeatureSubType.equalsIgnoreCase(featureSubType);
	}

	@Override
	public int compareTo(SqliteTileStore other) {
		if (mSortString == null) {
			return other.mSortString == null ? 0 : -1;
		}
		return other.mSortString == null ? 1 : mSortString.compareTo(other.mSortString);
	}

	@Override
	public String toString() {
		return "SqliteTileStore[" + mPath + ", " + mSortString + "]";
	}
}
