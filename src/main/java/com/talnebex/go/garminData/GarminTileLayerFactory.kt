package com.talnebex.go.garminData

import com.dalnetec.map.tiling.TileSpec
import com.esri.arcgisruntime.arcgisservices.LevelOfDetail
import com.esri.arcgisruntime.arcgisservices.TileInfo
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences

import java.io.File
import java.io.IOException
import kotlin.math.pow

/**
 * Collection of utility methods to use when talking with ESRI map
 *
 * Summary:
 * - offline ESRI provider
 * - online ESRI provider
 */
class GarminTileLayerFactory {
    companion object {
        /**
         * The resolution and scale tables below assume 256-pixel tiles.
         */
        private val tileSize = 256

        /**
         * MultiRegionImageProviderNoCache allows tiles to be loaded from offline storage
         * @param tileSelection tile selection describing tiles to load from
         * @return GarminTileLayer object
         */
        @JvmStatic
        fun createOffline(tileSelection: OfflineTileSelection): GarminTileLayer {

            // The offline layer starts at level 1 and the online layer at 0; both stop at 13.
            return GarminTileLayer(tileSelection.provider(), createTileInfo(1, 13, tileSize), createExtent())
        }

        @JvmStatic
        /**
         * ServiceImageTiledLayer loads tiles from URL.
         */
        fun createOnline(mapSelection: MapSelection): GarminOnlineTileLayer {

            return GarminOnlineTileLayer(mapSelection.liveURL(), createTileInfo(0, 13, tileSize), createExtent())
        }

        private fun createCommonOrigin(): Point {
            // web mercator
            var origin = Point(-20037508.342787, 20037508.342787, SpatialReferences.getWebMercator())
            return origin
        }

        private fun createTileInfo(minLevel: Int, maxLevel: Int, tileSize: Int): TileInfo {
            val levels: MutableList<LevelOfDetail> = ArrayList<LevelOfDetail>()
            for (level in minLevel..maxLevel) {
                // Each level halves the level 0 value. Level 13 gives 156543.032 / 8192 ≈ 19.11 m
                // per pixel, and a scale of about 72224.
                val resolution = 156543.032 / 2.0.pow(level.toDouble())
                val scale = 5.91657527591555E8 / 2.0.pow(level.toDouble())
                val lod = LevelOfDetail(level, resolution, scale)
                levels.add(lod)
            }

            var origin = createCommonOrigin()

            // garmin tile format
            var dpi = 96
            var format = TileInfo.ImageFormat.PNG32

            return TileInfo(dpi, format, levels, origin, SpatialReferences.getWebMercator(), tileSize, tileSize)
        }

        private fun createExtent(): Envelope {
            // The Y range is slightly smaller than the origin square, so the extent stops short of
            // the top and bottom rows' outer edges.
            return Envelope(-20037507.0671618, -19971868.8804086, 20037507.0671618, 19971868.8804086, SpatialReferences.getWebMercator());
        }

        /**
         * This is a utility method to save the bytes of a tile as a png file.
         *
         * @param fileName file name to use for storage
         * @param tileSpec location and level of tile to store.
         * @param bytes bytes from the tile
         */
        @JvmStatic
        @Throws(IOException::class)
        fun saveTile(fileName: String, tileSpec: TileSpec, bytes: ByteArray?) {
            // Null bytes write nothing and raise no error.
            bytes ?: return
            var folder = "/sdcard/fltplanmobile/tiles/"
            // The name is zoom_x_y.png, for example zoom 5, x 10, y 12 gives 5_10_12.png. An
            // existing file is overwritten.
            var file = File(folder + tileSpec.zoom + "_" + tileSpec.x + "_" + tileSpec.y + ".png")
            file.writeBytes(bytes)
        }
    }
}
