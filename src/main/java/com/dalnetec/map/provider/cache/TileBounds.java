package com.dalnetec.map.provider.cache;

import android.util.SparseArray;

import com.dalnetec.map.tiling.TileSpec;

/**
 * The tile columns and rows a tile database holds, zoom by zoom.
 */
public class TileBounds {
	private final SparseArray<int[]> mRanges = new SparseArray<int[]>();

	/**
	 * Records that zoom holds columns minX..maxX and rows minY..maxY (inclusive).
	 */
	public void setZoomRange(int zoom, int minX, int maxX, int minY, int maxY) {
		mRanges.put(zoom, new int[]{minX, maxX, minY, maxY});
	}

	public boolean contains(TileSpec spec) {
		final int[] r = mRanges.get(spec.zoom);
		if (r == null) {
			return false;
		}
		final int x = spec.getNormalX();
		return x >= r[0] && x <= r[1] && spec.y >= r[2] && spec.y <= r[3];
	}
}
