/*
 * Serves a tile from the first of several ordered providers that can supply it. Provider 0 is
 * asked directly, and each error reported through the wrapping RequestData asks the next provider.
 * The caller's observer gets the first tile found, or the last error once every provider has
 * failed.
 */
package com.dalnetec.map.provider;

import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;

/**
 * <p>
 * TileProvider implementation that, if asked for a tile that cannot be provided, will ask downstream providers, cascading
 * down until either an instance is produced or all providers have failed.
 *
 */
public class CascadingTileProvider<T extends Tile> implements TileProvider<T>
{
	private static final String TAG = CascadingTileProvider.class.getSimpleName();

	private final TileProvider<T> mProviders[];

	public CascadingTileProvider(TileProvider<T>... providers)
	{
		mProviders = providers;

		if (mProviders.length <= 1)
		{
			throw new RuntimeException("Too few providers");
		}
	}

	@Override
	public T getTile(TileSpec ts, Observer<T> o)
	{
		RequestData sd = new RequestData(o);
		return mProviders[0].getTile(ts, sd);
	}

	@Override
	public void cancelTile(TileSpec ts)
	{
		for (TileProvider<T> provider : mProviders)
		{
            provider.cancelTile(ts);
		}
	}

	private class RequestData implements Observer<T>
	{
		private final Observer<T> observer;

		/**
		 * Next provider to try on an error; provider 0 was already asked by getTile.
		 */
		private int nextIndex = 1;

		RequestData(Observer<T> observer)
		{
			this.observer = observer;
		}

		@Override
		public void tileError(TileSpec ts, TileException te)
		{
			if (nextIndex < mProviders.length)
			{
				// A non-null result came back synchronously; null means this provider will call
				// back later.
				T t = mProviders[nextIndex++].getTile(ts, this);
				if (t != null)
				{
					observer.tileReceived(t);
				}
			}
			else
			{
				observer.tileError(ts, te);
			}
		}

		@Override
		public void tileReceived(T t)
		{
			observer.tileReceived(t);
		}
	}
}
