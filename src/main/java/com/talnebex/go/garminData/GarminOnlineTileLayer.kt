/*
 * Tiled layer that builds each tile's URL as base/level/column/row.png, flipping the row with
 * CoordinateUtil so it counts from the bottom. For example, level 1, column 1, row 0 gives
 * base/1/1/1.png.
 */
package com.talnebex.go.garminData

import com.esri.arcgisruntime.arcgisservices.TileInfo
import com.esri.arcgisruntime.data.TileKey
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.layers.ServiceImageTiledLayer

/**
 * Tile Layer used to download tiles on the fly.
 */
class GarminOnlineTileLayer(val url: String?, tileInfo: TileInfo, extent: Envelope) : ServiceImageTiledLayer(tileInfo, extent) {

    override fun getUri(): String? {
        return null
    }

    override fun getTileUrl(tileKey: TileKey): String {
        var y = CoordinateUtil.invertY(tileKey.level, tileKey.row)
        var uri = String.format("%s/%d/%d/%d.png", this.url, tileKey.level, tileKey.column, y)
        // Writes every requested tile URL to standard output.
        println(uri)
        return uri
    }

}
