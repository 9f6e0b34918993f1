package com.dalnetec.pilot.map.base.provider;

import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.pilot.map.MapType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coordinates the tile providers of one map: it holds the zoom and the tiles the map shows,
 * hands the tile set to every provider stacked on it, and passes finished tiles to the map.
 * Providers are stacked in the order they are added; a provider's position is its index.
 */
public class MapProvider {

    /**
     * Told of every tile a provider has finished, on that provider's thread.
     */
    public interface ProviderListener {
        void onTileComplete(WrappedTileProvider provider, Tile tile);
    }

    private final ProviderListener mListener;
    private final List<WrappedTileProvider> mProviders = new CopyOnWriteArrayList<>();
    private volatile int mZoom = 0;
    private volatile List<TileSpec> mTileSpecs = Collections.emptyList();

    public MapProvider(ProviderListener listener) {
        mListener = listener;
    }

    public int getZoom() {
        return mZoom;
    }

    public List<TileSpec> getTileSpecs() {
        return mTileSpecs;
    }

    /**
     * Returns the provider's position in the stack.
     */
    synchronized int addProvider(WrappedTileProvider provider) {
        mProviders.add(provider);
        return mProviders.size() - 1;
    }

    /**
     * Sets what the map shows and lets every provider work out and request its own tiles.
     */
    public void setVisibleTiles(int zoom, List<TileSpec> specs) {
        mZoom = zoom;
        mTileSpecs = Collections.unmodifiableList(new ArrayList<>(specs));
        for (WrappedTileProvider provider : mProviders) {
            provider.setMasterTileset(mTileSpecs);
        }
    }

    /**
     * Refreshes the providers of the given map types.
     */
    public void refreshTiles(boolean clearTiles, MapType... types) {
        final List<MapType> typeList = Arrays.asList(types);
        for (WrappedTileProvider provider : mProviders) {
            if (typeList.contains(provider.getMapType())) {
                provider.postRefresh(clearTiles, types);
            }
        }
    }

    void tileComplete(WrappedTileProvider provider, Tile tile) {
        if (mListener != null) {
            mListener.onTileComplete(provider, tile);
        }
    }

    /**
     * Asks a provider for one tile on behalf of a wrapped provider. A tile the provider returns at
     * once is handed on as if it had been delivered to the observer.
     */
    public static class TileRequestRunnable implements Runnable {
        private final TileSpec mSpec;
        private final TileProvider<Tile> mProvider;
        private final WrappedTileProvider mTarget;

        public TileRequestRunnable(TileSpec spec, TileProvider<Tile> provider, WrappedTileProvider target) {
            mSpec = spec;
            mProvider = provider;
            mTarget = target;
        }

        @Override
        public void run() {
            if (mProvider == null) {
                return;
            }
            final Tile tile = mProvider.getTile(mSpec, mTarget);
            if (tile != null) {
                mTarget.tileReceived(tile);
            }
        }
    }
}
