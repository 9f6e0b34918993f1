/*
 * Checks tile keys, the Mercator projection, tile bounds, the visible-tile rectangle and the PNG
 * checksum test. The checksum test builds a minimal PNG by hand, a signature followed by IHDR and
 * IEND chunks each ending in its CRC-32, so the checker can be given both intact and damaged
 * bytes.
 */
package com.dalnetec.map.tiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalnetec.map.MapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/** Tile keys, tile bounds and the Mercator projection. */
@RunWith(RobolectricTestRunner.class)
public class TileMathTest {

	@Test
	public void tileKeysWrapColumnsAndNestByZoom() {
		// Zoom 3 has 8 columns: column -1 wraps to 7, and column 9 wraps to 1.
		assertEquals(7, new TileSpec(-1, 2, 3).getNormalX());
		assertEquals(1, new TileSpec(9, 2, 3).getNormalX());
		assertTrue(new TileSpec(9, 2, 3).equalsXYZ(new TileSpec(1, 2, 3)));
		// The fourth constructor argument takes part in equality, so these two specs differ.
		assertNotEquals(new TileSpec(1, 2, 3, 0), new TileSpec(1, 2, 3, 1));

		TileSpec parent = new TileSpec(1, 1, 1);
		// At zoom 2, the children of (1, 1, 1) are columns 2 and 3 and rows 2 and 3, so (2, 3, 2)
		// is one of them and (4, 3, 2) is not; no tile is its own parent.
		assertTrue(parent.isParentOf(new TileSpec(2, 3, 2)));
		assertFalse(parent.isParentOf(new TileSpec(4, 3, 2)));
		assertFalse(parent.isParentOf(new TileSpec(1, 1, 1)));
		// The second argument is the zoom to go up to: from zoom 3 to zoom 1 is two halvings, so 5
		// becomes 1 and 6 becomes 1.
		assertEquals(new TileSpec(1, 1, 1), TileSpec.getParentSpec(new TileSpec(5, 6, 3), 1));
	}

	@Test
	public void projectionPutsOriginAtNorthWestCorner() {
		// At zoom 0 the world is 256 pixels wide, so latitude 0, longitude 0 falls at its centre,
		// (128, 128).
		PointF center = MapUtil.xyFromLatLon(0f, 0f);
		assertEquals(128f, center.x, 1e-3);
		assertEquals(128f, center.y, 1e-3);
		PointF corner = MapUtil.latLonFromXY(0f, 0f);
		assertEquals(-180f, corner.x, 1e-3);
		// The top-left pixel is longitude -180 at about 85.0511 degrees north, the latitude limit
		// of the Web Mercator projection.
		assertEquals(85.0511f, corner.y, 1e-3);

		PointF p = MapUtil.xyFromLatLonAtZoom(45.5, -93.25, 7);
		// A point projected at zoom 7 and converted back with that zoom's scale returns to within
		// 1e-3 degrees of where it started.
		PointF back = MapUtil.latLonFromXY(p.x, p.y, MapUtil.scaleForZoom(7));
		assertEquals(45.5f, back.y, 1e-3);
		assertEquals(-93.25f, back.x, 1e-3);
	}

	@Test
	public void tileRowsCountFromTheSouth() {
		// row 0 of zoom 1 is the southern half: its top edge is the equator
		RectF south = TileUtil.getTileBounds(0, 0, 1, 256);
		// At zoom 1 the world is 512 pixels high, so row 0 covers pixels 256 to 512, the lower
		// half.
		assertEquals(new RectF(0, 256, 256, 512), south);
		assertEquals(0f, MapUtil.latLonFromXY(south.left, south.top, MapUtil.scaleForZoom(1)).y, 1e-3);

		// a view across both rows: columns 0..1, rows from 0 (lower edge) up to 1 (upper edge)
		Rect r = TileUtil.getVisibleTiles(new RectF(100, 100, 300, 300), 256, 1);
		// The rect holds the higher row index in top and the lower in bottom; the view covers
		// pixels 100 to 300, which crosses the 256 boundary, so it spans columns 0 to 1 and rows 0
		// to 1.
		assertEquals(new Rect(0, 1, 1, 0), r);
		// a view wholly north of the map has no rows
		Rect north = TileUtil.getVisibleTiles(new RectF(0, -600, 100, -300), 256, 1);
		// Under that convention, top below bottom leaves no rows to draw.
		assertTrue(north.top < north.bottom);
	}

	@Test
	public void crcCheckRejectsDamagedPngOnly() throws IOException {
		byte[] png = png();
		assertTrue(MapUtil.testCrc(new ByteArrayInputStream(png)));
		// Byte 20 is inside the IHDR body (8 signature bytes, 4 length bytes and 4 type bytes come
		// first), so flipping one bit there breaks that chunk's CRC.
		png[20] ^= 1;
		assertFalse(MapUtil.testCrc(new ByteArrayInputStream(png)));
		// The IHDR chunk ends at byte 33 (8 + 4 + 4 + 13 + 4), so cutting the data to 30 bytes
		// leaves out its CRC, and the check fails.
		assertFalse(MapUtil.testCrc(new ByteArrayInputStream(java.util.Arrays.copyOf(png(), 30))));
		// Data that does not start with the PNG signature is not rejected.
		assertTrue(MapUtil.testCrc(new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0})));
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0});
		chunk(out, "IEND", new byte[0]);
		return bos.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		out.writeInt(body.length);
		byte[] tb = new byte[4 + body.length];
		System.arraycopy(type.getBytes("US-ASCII"), 0, tb, 0, 4);
		System.arraycopy(body, 0, tb, 4, body.length);
		out.write(tb);
		CRC32 crc = new CRC32();
		crc.update(tb);
		// The CRC is computed over the chunk type and body but not over the length, as PNG
		// requires, and only its low 32 bits are written.
		out.writeInt((int) crc.getValue());
	}
}
