package com.dalnetec.map.tiling;

/**
 * Store of tiles keyed by their spec.
 */
public interface TileProviderCache<T extends Tile> {
	void addTile(T tile);

	/** @return the tile, or null when the cache has none for the spec */
	T getTile(TileSpec spec);

	void removeTile(TileSpec spec);

	void removeAll();
}
