package com.dalnetec.map.tiling;

/**
 * Source of tiles. getTile may return the tile at once; otherwise the result or the error reaches
 * the observer later.
 */
public interface TileProvider<T extends Tile> {

	interface Observer<T extends Tile> {
		void tileReceived(T tile);

		void tileError(TileSpec spec, TileException error);
	}

	T getTile(TileSpec spec, Observer<T> observer);

	void cancelTile(TileSpec spec);
}
