/*
 * Makes the bitmaps used for airport marker symbols: a tinted copy of the bundled icon_airport
 * drawable, and 59×59 images decoded from PNG files on disk.
 */
package com.talnebex.go.maps.overlays.airports

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.maps.ValueIds

class AirportsLayerImage  {
    companion object {

        fun loadStandardImage(): BitmapDrawable {
            val res = Static.root.resources
            val resId = res.getIdentifier("icon_airport", "drawable", Static.root.packageName)

            var colorId: Int

            // A failing preference read falls back to 0, which is then passed to
            // ValueIds.colorFromValue like any stored value.
            colorId = try {
                Static.root.getter.getInt(Source.Pref.AIRPORT_ICON_COLOR, 0)
            } catch (e: Exception) {
                0
            }

            val idc = ValueIds.colorFromValue(colorId)
            val paint = Paint()
            // LightingColorFilter multiplies each pixel's RGB by the chosen color, which tints the
            // icon.
            paint.colorFilter = LightingColorFilter(idc.color, 1)

            val ic =
                ContextCompat.getDrawable(Static.root, resId) as BitmapDrawable
            // The copy is mutable ARGB_8888 so that a Canvas can draw into it.
            val icb = Bitmap.createBitmap(ic.bitmap).copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(icb)
            // Draws the bitmap onto itself through the filtered paint, which replaces its pixels
            // with the tinted version.
            canvas.drawBitmap(icb, 0f, 0f, paint)

            return BitmapDrawable(res, icb)
        }


        /**
         * decodeFile gives null for a missing or undecodable file, and this returns null in that
         * case. Otherwise the image is stretched to 59×59 without filtering, ignoring its aspect
         * ratio.
         */
        fun loadIconImage(context: Context, imagePath: String):BitmapDrawable? {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            return when (bitmap == null) {
                true -> null
                else -> BitmapDrawable(context.resources, Bitmap.createScaledBitmap(bitmap,59,59,false))
            }
        }
    }
}
