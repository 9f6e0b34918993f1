// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.layers.ImageTiledLayer
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;

/** A tiled layer whose subclass hands out each tile's image bytes. */
public abstract class ImageTiledLayer extends Layer {
    private final TileInfo tileInfo;
    private final Envelope fullExtent;

    protected ImageTiledLayer(TileInfo tileInfo, Envelope fullExtent) {
        this.tileInfo = tileInfo;
        this.fullExtent = fullExtent;
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    public Envelope getFullExtent() {
        return fullExtent;
    }

    @Override
    public SpatialReference getSpatialReference() {
        return tileInfo != null && tileInfo.getSpatialReference() != null
                ? tileInfo.getSpatialReference() : super.getSpatialReference();
    }

    /** The image bytes of one tile, or null when there is none. */
    protected abstract byte[] getTile(TileKey tileKey);

    /** What the map asks for a tile it needs: the subclass's {@link #getTile(TileKey)}. */
    public byte[] requestTile(TileKey tileKey) {
        return getTile(tileKey);
    }
}
