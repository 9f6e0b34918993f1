// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.layers.ArcGISTiledLayer
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.data.TileKey;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A tiled layer read from a map service ({uri}/tile/{level}/{row}/{column}) or from a local tile
 * package (a zip holding compact cache V2 bundles of 128 x 128 tiles).
 */
public class ArcGISTiledLayer extends ImageTiledLayer {
    private static final int BUNDLE = 128;
    private static OkHttpClient client;
    private final String uri;
    private final TileCache tileCache;

    public ArcGISTiledLayer(String uri) {
        // Tile info and full extent are passed as null and never set. So getTileInfo and
        // getFullExtent return null, and the spatial reference falls back to Layer's Web Mercator.
        // The real layer takes all three from the service or the tile package when it loads.
        super(null, null);
        this.uri = uri;
        this.tileCache = null;
    }

    public ArcGISTiledLayer(TileCache tileCache) {
        super(null, null);
        this.uri = null;
        this.tileCache = tileCache;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public TileCache getTileCache() {
        return tileCache;
    }

    @Override
    protected byte[] getTile(TileKey key) {
        return uri != null ? fetch(key) : readPackage(key);
    }

    private byte[] fetch(TileKey key) {
        String url = uri + "/tile/" + key.getLevel() + "/" + key.getRow() + "/" + key.getColumn();
        synchronized (ArcGISTiledLayer.class) {
            if (client == null) client = new OkHttpClient();
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.bytes() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] readPackage(TileKey key) {
        if (tileCache == null || tileCache.getPath() == null) return null;
        String bundle = String.format(Locale.US, "/_alllayers/L%02d/R%04xC%04x.bundle", key.getLevel(),
                key.getRow() / BUNDLE * BUNDLE, key.getColumn() / BUNDLE * BUNDLE);
        try (ZipFile zip = new ZipFile(tileCache.getPath())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().toLowerCase(Locale.US).endsWith(bundle.toLowerCase(Locale.US))) continue;
                long indexAt = 64 + 8L * (BUNDLE * (key.getRow() % BUNDLE) + key.getColumn() % BUNDLE);
                long entryValue;
                try (InputStream in = zip.getInputStream(entry)) {
                    skipFully(in, indexAt);
                    byte[] b = new byte[8];
                    new DataInputStream(in).readFully(b);
                    entryValue = 0;
                    for (int i = 7; i >= 0; i--) entryValue = (entryValue << 8) | (b[i] & 0xFF);
                }
                long offset = entryValue & 0xFFFFFFFFFFL;
                int size = (int) (entryValue >>> 40);
                if (size == 0) return null;
                try (InputStream in = zip.getInputStream(entry)) {
                    skipFully(in, offset);
                    byte[] tile = new byte[size];
                    new DataInputStream(in).readFully(tile);
                    return tile;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) throw new IOException("end of bundle");
                s = 1;
            }
            n -= s;
        }
    }
}
