/*
 * Writes tile image bytes to a PNG file on external storage named from the base name plus the
 * tile's zoom, x and y; null bytes write nothing.
 */
package com.dalnetec.map.provider.cache

import com.dalnetec.map.tiling.TileSpec

import java.io.File

class Util {

    companion object {
        @JvmStatic fun saveTile(fileName: String, tileSpec: TileSpec, bytes: ByteArray?) {
            bytes ?: return
            File("/sdcard/fltplanmobile/tiles/${fileName}_${tileSpec.zoom}_${tileSpec.x}_${tileSpec.y}.png").writeBytes(bytes)
        }
    }
}
