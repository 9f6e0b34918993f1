// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.data.TileCache
package com.esri.arcgisruntime.data;

/** A local tile package (.tpk/.tpkx) named by its path. */
public final class TileCache {
    private final String path;

    public TileCache(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
