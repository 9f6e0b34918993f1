package com.dalnetec.map.tiling;

import android.graphics.RectF;

import com.dalnetec.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A layer built from tiles of a provider. The renderer hands it the visible tile positions; tiles
 * it does not hold yet are asked for on the executor and kept in a tile cache. While the map is
 * scrolled or zoomed only held tiles are shown; the rest are asked for when the gesture ends.
 * Cache clearing is requested from any thread and done by the render thread.
 */
public abstract class AbstractLegacyLayer<T extends Tile> implements TileProvider.Observer<T> {
	private static final String TAG = AbstractLegacyLayer.class.getSimpleName();

	/** The tiles of a layer: the cache and the positions now visible. */
	public static class TileCollection<T extends Tile> {
		public final TileCache<T> cache;
		final List<CanvasTile<T>> visible = new ArrayList<CanvasTile<T>>();
		List<CanvasTile<T>> latched = new ArrayList<CanvasTile<T>>();

		TileCollection(int capacity) {
			cache = new TileCache<T>(capacity);
		}
	}

	private final int mId;
	private final String mName;
	private final TileProvider<T> mProvider;
	private final Executor mExecutor;
	private final int mMinZoom;
	private final int mMaxZoom;
	private final TileCollection<T> mTiles;
	private volatile boolean mEnabled = true;
	private volatile boolean mNeedsCacheCleared = false;
	private volatile boolean mNeedsRefresh = false;
	private volatile boolean mInteracting = false;
	protected final RectF mVisibleRect = new RectF();
	protected float mCurrentScale = 1f;
	protected int mCurrentZoom;
	protected float mTrackUpAngle = 0f;

	protected AbstractLegacyLayer(int id, String name, TileProvider<T> provider, Executor executor, int minZoom, int maxZoom, int cacheSize) {
		mId = id;
		mName = name;
		mProvider = provider;
		mExecutor = executor;
		mMinZoom = minZoom;
		mMaxZoom = maxZoom;
		mTiles = new TileCollection<T>(cacheSize);
	}

	/** Gets a tile that arrived ready to be drawn. */
	protected abstract void prepareTile(T tile);

	public int getId() { return mId; }
	public String getName() { return mName; }
	public int getMinZoom() { return mMinZoom; }
	public int getMaxZoom() { return mMaxZoom; }

	public TileCollection<T> getTileCollection() {
		return mTiles;
	}

	public boolean isEnabled() { return mEnabled; }
	public void setEnabled(boolean enabled) { mEnabled = enabled; }
	public void setTrackUpAngle(float angle) { mTrackUpAngle = angle; }

	public void setVisibleGeometry(RectF visibleRect, float scale, int zoom) {
		mVisibleRect.set(visibleRect);
		mCurrentScale = scale;
		mCurrentZoom = zoom;
	}

	/** The visible positions, with their tiles where held. */
	public List<CanvasTile<T>> getVisibleTiles() {
		synchronized (mTiles.visible) {
			return new ArrayList<CanvasTile<T>>(mTiles.visible);
		}
	}

	/** Positions shown from before the last zoom began, until their successors have tiles. */
	protected List<CanvasTile<T>> getLatchedTiles() {
		synchronized (mTiles.visible) {
			return new ArrayList<CanvasTile<T>>(mTiles.latched);
		}
	}

	public RectF updateContents(CanvasTile[] tiles) {
		mNeedsRefresh = false;
		List<CanvasTile<T>> wanted = new ArrayList<CanvasTile<T>>();
		synchronized (mTiles.visible) {
			mTiles.visible.clear();
			for (CanvasTile<?> ct : tiles) {
				@SuppressWarnings("unchecked")
				CanvasTile<T> own = new CanvasTile<T>(ct.x, ct.y, ct.spec);
				own.setTile(mTiles.cache.get(ct.spec));
				mTiles.visible.add(own);
				if (own.getTile() == null) {
					wanted.add(own);
				}
			}
		}
		if (mInteracting) {
			mNeedsRefresh = !wanted.isEmpty();
		}
		else {
			for (CanvasTile<T> ct : wanted) {
				request(ct.spec);
			}
		}
		return new RectF(mVisibleRect);
	}

	private void request(final TileSpec spec) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				T tile = mProvider.getTile(spec, AbstractLegacyLayer.this);
				if (tile != null) {
					tileReceived(tile);
				}
			}
		});
	}

	@Override
	public void tileReceived(T tile) {
		prepareTile(tile);
		mTiles.cache.put(tile);
		boolean allThere = true;
		synchronized (mTiles.visible) {
			for (CanvasTile<T> ct : mTiles.visible) {
				if (ct.spec.equals(tile.getSpec())) {
					ct.setTile(tile);
				}
				allThere &= ct.getTile() != null;
			}
			if (allThere) {
				mTiles.latched.clear();
			}
		}
	}

	@Override
	public void tileError(TileSpec spec, TileException error) {
		Log.d(TAG, mName + ": no tile " + spec + " (" + error.statusCode + ")");
	}

	/** Keeps the tiles now visible on screen until the next ones have arrived. */
	public void latch() {
		synchronized (mTiles.visible) {
			mTiles.latched = new ArrayList<CanvasTile<T>>(mTiles.visible);
		}
	}

	public void clearCache() { mNeedsCacheCleared = true; }
	public boolean needsCacheCleared() { return mNeedsCacheCleared; }

	public void doClearCache() {
		mNeedsCacheCleared = false;
		mTiles.cache.clear();
		synchronized (mTiles.visible) {
			for (CanvasTile<T> ct : mTiles.visible) {
				ct.setTile(null);
			}
		}
		mNeedsRefresh = true;
	}

	public boolean needsRefresh() { return mNeedsRefresh; }

	/** Drops the held tiles so that all are asked for again. */
	public void refreshContents() { clearCache(); }

	public void scrollDidBegin() { mInteracting = true; }
	public void zoomDidBegin() { mInteracting = true; }
	public void scrollDidEnd() { endInteraction(); }
	public void zoomDidEnd() { endInteraction(); }

	private void endInteraction() {
		mInteracting = false;
		mNeedsRefresh = true;
	}
}
