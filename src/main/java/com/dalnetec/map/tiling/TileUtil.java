package com.dalnetec.map.tiling;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Tile arithmetic. Map pixels grow southward from the north-west corner; tile rows count up from
 * the south edge (TMS), so row 0 is the southernmost row of a zoom.
 */
public class TileUtil {

	public static final int EDGES_OPAQUE = 0;
	public static final int EDGES_PARTLY_TRANSPARENT = 1;
	public static final int EDGES_FULLY_TRANSPARENT = 2;

	/**
	 * Pixel bounds of tile x, y at zoom, with tiles tileSize pixels wide.
	 */
	public static RectF getTileBounds(int x, int y, int zoom, float tileSize) {
		final int row = (1 << zoom) - 1 - y;
		return new RectF(x * tileSize, row * tileSize, (x + 1) * tileSize, (row + 1) * tileSize);
	}

	/**
	 * Tiles of zoom that the pixel rectangle touches, with tiles tileSize pixels wide. Columns run
	 * from left to right and are not wrapped. Rows run from bottom (the row at the rectangle's
	 * lower edge) up to top (the row at its upper edge), cut to the rows the zoom has; a rectangle
	 * wholly north or south of the map gives top below bottom.
	 */
	public static Rect getVisibleTiles(RectF visible, float tileSize, int zoom) {
		final int n = 1 << zoom;
		final int left = (int) Math.floor(visible.left / tileSize);
		final int right = (int) Math.floor(visible.right / tileSize);
		int upper = (int) Math.floor(visible.top / tileSize);
		int lower = (int) Math.floor(visible.bottom / tileSize);
		if (lower < 0 || upper > n - 1) {
			return new Rect(left, 0, right, 1);
		}
		upper = Math.max(0, upper);
		lower = Math.min(n - 1, lower);
		return new Rect(left, n - 1 - upper, right, n - 1 - lower);
	}

	/**
	 * Looks at the alpha of the image's border pixels: {@link #EDGES_FULLY_TRANSPARENT} when all
	 * are transparent (or there is no image), {@link #EDGES_PARTLY_TRANSPARENT} when some are,
	 * else {@link #EDGES_OPAQUE}.
	 */
	public static <T extends Tile> int checkEdgeTransparency(T tile) {
		final Bitmap b = tile == null ? null : tile.getImage();
		if (b == null) {
			return EDGES_FULLY_TRANSPARENT;
		}
		final int w = b.getWidth(), h = b.getHeight();
		int transparent = 0, total = 0;
		for (int i = 0; i < w; i++) {
			transparent += isTransparent(b, i, 0) + isTransparent(b, i, h - 1);
			total += 2;
		}
		for (int j = 1; j < h - 1; j++) {
			transparent += isTransparent(b, 0, j) + isTransparent(b, w - 1, j);
			total += 2;
		}
		if (transparent == total) {
			return EDGES_FULLY_TRANSPARENT;
		}
		return transparent > 0 ? EDGES_PARTLY_TRANSPARENT : EDGES_OPAQUE;
	}

	private static int isTransparent(Bitmap b, int x, int y) {
		return Color.alpha(b.getPixel(x, y)) == 0 ? 1 : 0;
	}
}
