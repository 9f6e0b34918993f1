/*
 * Serves map tiles from an offline multi-region provider. Each requested tile key becomes a
 * TileSpec with its row flipped by CoordinateUtil, is fetched synchronously from the provider, and
 * is returned as raw bytes. The observer callbacks are empty, so only the synchronous result
 * reaches the map.
 */
package com.talnebex.go.garminData

import com.dalnetec.map.provider.cache.MultiRegionImageProviderNoCache
import com.dalnetec.map.tiling.ByteArrayTile
import com.dalnetec.map.tiling.Tile
import com.dalnetec.map.tiling.TileException
import com.dalnetec.map.tiling.TileProvider
import com.dalnetec.map.tiling.TileSpec
import com.esri.arcgisruntime.arcgisservices.TileInfo
import com.esri.arcgisruntime.data.TileKey
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.layers.ImageTiledLayer

/**
 * Loads tiles from offline storage
 */
class GarminTileLayer(val provider: MultiRegionImageProviderNoCache, tileInfo: TileInfo, extent: Envelope) : ImageTiledLayer(tileInfo, extent), TileProvider.Observer<Tile> {

    override fun getTile(tileKey: TileKey): ByteArray? {
        var y = CoordinateUtil.invertY(tileKey.level, tileKey.row)
        var spec = TileSpec(tileKey.column, y, tileKey.level)

        var tile = provider.getTileSynch(spec, this)

        // The type check also covers a null result; any other tile kind yields null, meaning no
        // image for that key.
        if (tile is ByteArrayTile) {
            return tile.data
        }
        return null
    }

    override fun tileReceived(tile: Tile) {
    }

    override fun tileError(tileSpec: TileSpec, error: TileException) {
    }
}
