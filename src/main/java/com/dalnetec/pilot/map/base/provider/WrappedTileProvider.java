package com.dalnetec.pilot.map.base.provider;

import android.os.Handler;
import android.os.Looper;

import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.pilot.map.MapType;
import com.dalnetec.pilot.map.base.structures.ImageFileCacheWrapper;
import com.dalnetec.pilot.subscriptions.types.SubFeatureType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One layer of map tiles. It wraps an internal tile provider, made on first use, and runs its
 * tile requests on the given looper's thread. With a master MapProvider the layer's tiles follow
 * the master's tile set; finished tiles go to the master, or to the listener when there is none.
 */
public abstract class WrappedTileProvider implements TileProvider.Observer<Tile> {

    protected final MapProvider mMasterProvider;
    private final MapProvider.ProviderListener mListener;
    private final Handler mHandler;
    private final int mPos;
    private TileProvider<?> mInternalProvider;
    private ImageFileCacheWrapper mCaches;
    private volatile List<TileSpec> mActiveTileset = Collections.emptyList();
    private volatile boolean mEnabled = true;
    private volatile List<TileSpec> mPendingMasterTileset;

    public WrappedTileProvider(MapProvider base, Looper looper) {
        mMasterProvider = base;
        mListener = null;
        mHandler = new Handler(looper);
        mPos = base != null ? base.addProvider(this) : 0;
    }

    public WrappedTileProvider(MapProvider.ProviderListener listener, Looper looper) {
        mMasterProvider = null;
        mListener = listener;
        mHandler = new Handler(looper);
        mPos = 0;
    }

    public abstract MapType getMapType();

    public abstract int getProviderType();

    protected abstract TileProvider<?> initInternalProvider();

    /**
     * May return null when the layer fetches nothing itself.
     */
    protected abstract Runnable createTileRequestRunnable(TileSpec spec);

    public String getId() {
        return getMapType().name();
    }

    /**
     * No zoom limit unless a layer sets one.
     */
    protected int getMaxZoom() {
        return Integer.MAX_VALUE;
    }

    public boolean isHighPriority() {
        return false;
    }

    /**
     * Layers sold by region narrow their offline regions here; a layer without regions has
     * nothing to narrow, so it just refreshes its tiles.
     */
    public void setEnabledFeatureSubTypes(List<SubFeatureType> list) {
        refreshTiles(false, getMapType());
    }

    public int getPos() {
        return mPos;
    }

    protected TileProvider<?> getInternalProvider() {
        synchronized (this) {
            if (mInternalProvider == null) {
                mInternalProvider = initInternalProvider();
            }
            return mInternalProvider;
        }
    }

    protected void setCaches(ImageFileCacheWrapper caches) {
        mCaches = caches;
    }

    protected void clearCaches() {
        final ImageFileCacheWrapper caches = mCaches;
        if (caches != null) {
            caches.removeAll();
        }
    }

    public List<TileSpec> getActiveTileset() {
        return mActiveTileset;
    }

    /**
     * Works out this layer's tiles from the master's and requests the new ones.
     */
    void setMasterTileset(final List<TileSpec> masterSpecs) {
        mPendingMasterTileset = masterSpecs;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPendingMasterTileset == masterSpecs) {
                    mPendingMasterTileset = null;
                }
                final List<TileSpec> specs = new ArrayList<>();
                doTileSpecGeneration(specs, masterSpecs);
                final List<TileSpec> previous = mActiveTileset;
                mActiveTileset = Collections.unmodifiableList(specs);
                onSetActiveTileset();
                for (TileSpec spec : specs) {
                    if (!previous.contains(spec)) {
                        doGetTile(spec);
                    }
                }
            }
        });
    }

    /**
     * The master's tiles at or below this layer's maximum zoom.
     */
    protected void doTileSpecGeneration(List<TileSpec> tilespecs, List<TileSpec> specs) {
        final int maxZoom = getMaxZoom();
        for (TileSpec spec : specs) {
            if (spec.zoom <= maxZoom) {
                tilespecs.add(spec);
            }
        }
    }

    /**
     * Called after the active tile set changed.
     */
    protected void onSetActiveTileset() {
    }

    public void getTile(final TileSpec spec) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doGetTile(spec);
            }
        });
    }

    protected void doGetTile(TileSpec spec) {
        if (!mEnabled) {
            return;
        }
        final Runnable request = createTileRequestRunnable(spec);
        if (request != null) {
            request.run();
        }
    }

    /**
     * With a master, every layer of the given types is refreshed; without one, only this layer,
     * if its type is among them.
     */
    public void refreshTiles(boolean clearTiles, MapType... types) {
        if (mMasterProvider != null) {
            mMasterProvider.refreshTiles(clearTiles, types);
        } else if (Arrays.asList(types).contains(getMapType())) {
            postRefresh(clearTiles, types);
        }
    }

    void postRefresh(final boolean clearTiles, final MapType... types) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doRefreshTiles(clearTiles, types);
            }
        });
    }

    /**
     * Requests every active tile again, after dropping the cached ones when clearTiles is set.
     */
    public void doRefreshTiles(boolean clearTiles, MapType... types) {
        if (clearTiles) {
            clearCaches();
        }
        for (TileSpec spec : mActiveTileset) {
            doGetTile(spec);
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled == mEnabled) {
            return;
        }
        mEnabled = enabled;
        if (enabled) {
            onProviderEnable();
        } else {
            onProviderDisable();
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Applies a tile-set update dropped while disabled, then requests the active tiles again.
     */
    public void onProviderEnable() {
        final List<TileSpec> pending = mPendingMasterTileset;
        if (pending != null) {
            setMasterTileset(pending);
        }
        postRefresh(false, getMapType());
    }

    /**
     * Drops the requests still waiting to run.
     */
    public void onProviderDisable() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void tileReceived(Tile tile) {
        notifyWorkComplete(tile);
    }

    /**
     * Tiles that are no longer active, or that arrive while the layer is disabled, are dropped.
     */
    protected void notifyWorkComplete(Tile tile) {
        if (!mEnabled || tile == null || !mActiveTileset.contains(tile.getSpec())) {
            return;
        }
        if (mMasterProvider != null) {
            mMasterProvider.tileComplete(this, tile);
        } else if (mListener != null) {
            mListener.onTileComplete(this, tile);
        }
    }

    @Override
    public abstract void tileError(TileSpec spec, TileException e);
}
