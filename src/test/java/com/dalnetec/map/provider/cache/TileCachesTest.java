/*
 * Exercises three tile caching pieces: an image file cache over an in-memory key-value cache,
 * SQLite region tile stores built in a temporary folder, and a bounding-box index that picks the
 * stores covering a tile. A multi-region provider then layers the tiles of two regions into one
 * image. Each region database is written and closed by the store() helpers before a
 * SqliteTileStore opens it by path.
 */
package com.dalnetec.map.provider.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dalnetec.io.Cache;
import com.dalnetec.map.tiling.ByteArrayTile;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.USByteArrayTile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The image file cache, the region tile databases and their index. */
@RunWith(RobolectricTestRunner.class)
public class TileCachesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void imageFileCacheKeepsKnownEmptyTilesApartFromMisses() {
		MapCache backing = new MapCache();
		ImageFileCache cache = new ImageFileCache(backing, "wx");
		// Column 9 at zoom 3 wraps to column 1, and the key is written as prefix/zoom/column/row,
		// giving "wx/3/1/7"; a tile with a null image is stored all the same.
		cache.addTile(new Tile(new TileSpec(9, 7, 3), null));

		assertTrue(backing.map.containsKey("wx/3/1/7"));
		// Column 1 reaches the same key, so the lookup is a hit that returns a tile with no image,
		// a known empty tile.
		Tile hit = cache.getTile(new TileSpec(1, 7, 3));
		assertNotNull(hit);
		assertNull(hit.getImage());
		// Column 2 was never added, so the lookup returns null, which means a miss.
		assertNull(cache.getTile(new TileSpec(2, 7, 3)));

		cache.setAcceptTiles(false);
		cache.addTile(new Tile(new TileSpec(2, 7, 3), null));
		// While tiles are not accepted, addTile stores nothing, so the lookup is still a miss.
		assertNull(cache.getTile(new TileSpec(2, 7, 3)));
	}

	@Test
	public void regionStoreServesItsTilesAndBounds() throws Exception {
		// Each store holds one tile, at zoom 5, column 8, row 20.
		SqliteTileStore us = store("us", "1_0005", "ENROUTECHART_VFR_US", new int[]{5, 8, 20});
		SqliteTileStore other = store("eu", "3_0001", "FLCHART_EU", new int[]{5, 9, 20});

		TileBounds b = us.computeTileBounds();
		assertTrue(b.contains(new TileSpec(8, 20, 5)));
		// Zoom 5 has 32 columns, so column 8 + 32 wraps back to column 8 and lies inside the
		// bounds.
		assertTrue(b.contains(new TileSpec(8 + 32, 20, 5)));
		assertFalse(b.contains(new TileSpec(9, 20, 5)));
		// The bounds are tied to the zoom level: the same column and row at zoom 6 are outside
		// them.
		assertFalse(b.contains(new TileSpec(8, 20, 6)));

		Tile t = us.getTile(new TileSpec(8, 20, 5));
		assertTrue(t instanceof USByteArrayTile);
		// Without explicit data, the helper wrote each tile's zoom, column and row as its bytes.
		assertArrayEquals(new byte[]{5, 8, 20}, ((ByteArrayTile) t).getData());
		Tile e = other.getTile(new TileSpec(9, 20, 5));
		assertFalse(e instanceof USByteArrayTile);
		assertNull(us.getTile(new TileSpec(9, 20, 5)));
		// A tile that is absent yields null, and hasTileData agrees with that.
		assertFalse(us.hasTileData(new TileSpec(9, 20, 5)));
	}

	@Test
	public void indexSortsCoveringStoresAndFiltersRegions() throws Exception {
		SqliteTileStore eu = store("eu", "3_0001", "FLCHART_EU", new int[]{4, 1, 1});
		SqliteTileStore us = store("us", "1_0005", "ENROUTECHART_VFR_US", new int[]{4, 1, 1});
		BboxCacheIndex index = new BboxCacheIndex();
		index.addDatabase(eu, eu.computeTileBounds());
		index.addDatabase(us, us.computeTileBounds());
		TileSpec spec = new TileSpec(1, 1, 4);

		// Both stores cover the tile, and the expected order is us before eu, the reverse of the
		// order in which they were added.
		assertEquals(Arrays.asList(us, eu), index.getCacheForTile(spec));
		// Neither store holds column 2, so no store covers that tile.
		assertTrue(index.getCacheForTile(new TileSpec(2, 1, 4)).isEmpty());

		index.setValidRegions(Collections.singleton("US"));
		assertEquals(Collections.singletonList(us), index.getCacheForTile(spec));
		// Setting null removes the region filter again, so both stores come back.
		index.setValidRegions(null);
		assertEquals(2, index.getCacheForTile(spec).size());

		assertTrue(index.setFeatureSubtypes(Collections.singleton("FLCHART_EU")));
		// The first call returns true; the second, which differs only in case, returns false.
		// Afterwards only the FLCHART_EU store is served.
		assertFalse(index.setFeatureSubtypes(Collections.singleton("flchart_eu")));
		List<SqliteTileStore> left = index.getCacheForTile(spec);
		assertEquals(Collections.singletonList(eu), left);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlappingRegionTilesAreLayeredIntoOneImage() throws Exception {
		// A 256 by 256 plain blue PNG serves as the stored tile data for both regions.
		Bitmap blue = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		blue.compress(Bitmap.CompressFormat.PNG, 100, png);
		MultiRegionImageProvider provider = new MultiRegionImageProvider(Looper.getMainLooper(), "sectionals");
		for (SqliteTileStore s : Arrays.asList(store("us", "1_0005", "ENROUTECHART_VFR_US", png.toByteArray(), new int[]{5, 8, 20}),
				store("eu", "3_0001", "FLCHART_EU", png.toByteArray(), new int[]{5, 8, 20}))) {
			provider.installRegion(s, s.computeTileBounds());
		}

		// each region's tile is decoded into the provider's shared bitmap, one after the other
		Tile t = provider.getTileSynch(new TileSpec(8, 20, 5), null);
		// The pixel at the centre of the layered tile is blue.
		assertEquals(Color.BLUE, t.getImage().getPixel(128, 128));
	}

	private SqliteTileStore store(String name, String sort, String subtype, int[]... tiles) throws Exception {
		// Null data tells the other helper to store each tile's own coordinates as its bytes.
		return store(name, sort, subtype, null, tiles);
	}

	/** A region database holding the tiles, each with data, or else its zoom, x and y as bytes. */
	private SqliteTileStore store(String name, String sort, String subtype, byte[] data, int[]... tiles) throws Exception {
		File f = tmp.newFile(name + ".sqlite");
		// Only the unique path from the temporary folder is used; the database file itself is
		// created by the open call below.
		f.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
		// The primary key allows a single row per zoom, column and row.
		db.execSQL("CREATE TABLE tile_index (zoom INTEGER, x INTEGER, y INTEGER, data BLOB, PRIMARY KEY (zoom, x, y))");
		for (int[] t : tiles) {
			// The coordinates are cast to bytes, which holds them as they are because every value
			// used here is below 128.
			db.execSQL("INSERT INTO tile_index VALUES (?, ?, ?, ?)", new Object[]{t[0], t[1], t[2], data != null ? data : new byte[]{(byte) t[0], (byte) t[1], (byte) t[2]}});
		}
		// The database is closed before the tile store opens the same file by its path.
		db.close();
		return new SqliteTileStore(f.getPath(), sort, subtype);
	}

	/**
	 * An in-memory cache for the image file cache to write into; the tests read its map directly,
	 * and it gives no timestamps.
	 */
	private static class MapCache implements Cache<String, byte[]> {
		final Map<String, byte[]> map = new HashMap<String, byte[]>();
		@Override public byte[] get(String key) { return map.get(key); }
		@Override public boolean contains(String key) { return map.containsKey(key); }
		@Override public void put(String key, byte[] value) { map.put(key, value); }
		@Override public Date getTimestamp(String key) { return null; }
		@Override public void delete(String key) { map.remove(key); }
		@Override public void clear() { map.clear(); }
	}
}
