package com.dalnetec.map.tiling;

/**
 * A visible tile position: the unwrapped column x and row y where it is drawn, the spec that is
 * fetched for it (column wrapped into the world) and, once there, the tile.
 */
public class CanvasTile<T extends Tile> {
	public final int x;
	public final int y;
	public final TileSpec spec;
	private volatile T mTile;

	public CanvasTile(int x, int y, TileSpec spec) {
		this.x = x;
		this.y = y;
		this.spec = spec;
	}

	public T getTile() {
		return mTile;
	}

	public void setTile(T tile) {
		mTile = tile;
	}
}
