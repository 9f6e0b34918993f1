package com.dalnetec.map.provider;

import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileProviderCache;
import com.dalnetec.map.tiling.TileSpec;

/**
 * Answers from the cache when it has the tile; otherwise asks the provider and puts what it
 * delivers into the cache on the way to the observer.
 */
public class CachingTileProvider<T extends Tile> implements TileProvider<T> {
	private final TileProvider<T> mProvider;
	private final TileProviderCache<T> mCache;

	public CachingTileProvider(TileProvider<T> provider, TileProviderCache<T> cache) {
		mProvider = provider;
		mCache = cache;
	}

	@Override
	public T getTile(TileSpec spec, final Observer<T> observer) {
		final T cached = mCache.getTile(spec);
		if (cached != null) {
			return cached;
		}
		final T tile = mProvider.getTile(spec, new Observer<T>() {
			@Override
			public void tileReceived(T t) {
				if (t != null) {
					mCache.addTile(t);
				}
				observer.tileReceived(t);
			}

			@Override
			public void tileError(TileSpec s, TileException error) {
				observer.tileError(s, error);
			}
		});
		if (tile != null) {
			mCache.addTile(tile);
		}
		return tile;
	}

	@Override
	public void cancelTile(TileSpec spec) {
		mProvider.cancelTile(spec);
	}
}
