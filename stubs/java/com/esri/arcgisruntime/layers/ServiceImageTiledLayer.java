// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.layers.ServiceImageTiledLayer
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A tiled layer whose subclass names each tile's web address; the tile is then fetched over HTTP. */
public abstract class ServiceImageTiledLayer extends ImageTiledLayer {
    private static OkHttpClient client;

    protected ServiceImageTiledLayer(TileInfo tileInfo, Envelope fullExtent) {
        super(tileInfo, fullExtent);
    }

    /** The address of one tile, or null for a tile that is not to be fetched. */
    protected abstract String getTileUrl(TileKey tileKey);

    @Override
    protected byte[] getTile(TileKey tileKey) {
        return requestTile(tileKey);
    }

    /** The map fetches a service layer's tiles from their addresses, whatever its getTile does. */
    @Override
    public byte[] requestTile(TileKey tileKey) {
        String url = getTileUrl(tileKey);
        if (url == null || url.isEmpty()) return null;
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.bytes() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
