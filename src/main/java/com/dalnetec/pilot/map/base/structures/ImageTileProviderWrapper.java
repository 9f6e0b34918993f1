/*
 * Supplies chart tiles for one server path and checks an optional file cache first. getTile serves
 * a cached tile directly; otherwise the HTTP base class takes over. The overrides here give the
 * base class the request, a byte body processor and the tile built from those bytes, and
 * createTile also puts that tile into the cache so a later getTile finds it.
 */
package com.dalnetec.pilot.map.base.structures;

import com.dalnetec.map.tiling.ByteArrayTile;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.provider.HttpTileProvider;
import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.net.Server;

/**
 * Fetches chart tiles over HTTPS from a server as path/zoom/x/y plus a suffix, e.g.
 * "/basemaps/dci/sectionals/7/35/48.jpg". A tile in the file cache is served from there; fetched
 * tiles are added to it.
 */
public class ImageTileProviderWrapper extends HttpTileProvider<Tile, byte[]> {

    /**
     * Fifteen seconds, passed to the base class as its timeout.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final HttpRequestFactory mRequestFactory;
    private final Server mServer;
    private final String mPath;
    private String mFileSuffix = "";
    private ImageFileCacheWrapper mFileCache;

    public ImageTileProviderWrapper(HttpRequestManager manager, HttpRequestFactory requestFactory, Server server, String path) {
        super(manager, TIMEOUT_MILLIS);
        mRequestFactory = requestFactory;
        mServer = server;
        mPath = path;
    }

    public void setFileCache(ImageFileCacheWrapper fileCache) {
        mFileCache = fileCache;
    }

    public void setFileSuffix(String suffix) {
        // A null suffix becomes empty, so the path never ends in the text null; if this is never
        // called, no suffix is added.
        mFileSuffix = suffix == null ? "" : suffix;
    }

    /**
     * A cached tile goes to the observer at once and is returned; otherwise the tile is fetched
     * and null is returned.
     */
    @Override
    public synchronized Tile getTile(TileSpec spec, Observer<Tile> observer) {
        // The cache is read once into a local variable, so the null check and the lookup use the
        // same cache even if setFileCache runs in the meantime.
        final ImageFileCacheWrapper cache = mFileCache;
        if (cache != null) {
            final Tile cached = cache.getTile(spec);
            if (cached != null) {
                if (observer != null) {
                    observer.tileReceived(cached);
                }
                return cached;
            }
        }
        return super.getTile(spec, observer);
    }

    @Override
    protected HttpRequest createRequest(TileSpec tile) {
        // getNormalX is used for x, while zoom and y are used as they are.
        final String path = "/" + mPath + "/" + tile.zoom + "/" + tile.getNormalX() + "/" + tile.y + mFileSuffix;
        return mRequestFactory.createRequest("https", mServer.getHost(), mServer.getPort(), path, null);
    }

    @Override
    protected Tile createEmptyTile(TileSpec tile) {
        // Empty tiles carry null data and are never added to the cache.
        return new ByteArrayTile(tile, null);
    }

    @Override
    protected HttpDataProcessor<byte[]> createBodyProcessor() {
        return new BodyAsByteProcessor();
    }

    @Override
    protected Tile createTile(TileSpec tile, byte[] body) {
        final ByteArrayTile result = new ByteArrayTile(tile, body);
        final ImageFileCacheWrapper cache = mFileCache;
        if (cache != null) {
            cache.addTile(result);
        }
        return result;
    }
}
