/*
 * Builds the renderer for the airport overlay for each AirportsLayerType. Standard uses one
 * picture symbol from the tinted standard image, Invisible uses a circle marker, and Icons uses a
 * unique value renderer keyed on the ALT attribute. Picture symbols are made with
 * createAsync(...).get(), which blocks the calling thread until each one has loaded.
 */
package com.talnebex.go.maps.overlays.airports

import android.content.Context
import android.graphics.Color
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.esri.arcgisruntime.symbology.Renderer
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.SimpleRenderer
import com.esri.arcgisruntime.symbology.UniqueValueRenderer
import com.talnebex.go.maps.utilitly.MapUtil
import java.io.File
import java.util.ArrayList

class AirportsLayerRendererFactory {

    companion object {
        fun createRenderer(context: Context, type: AirportsLayerType): Renderer {
            return when (type) {
                AirportsLayerType.Standard -> createStandardRenderer()
                AirportsLayerType.Icons -> createIconsRenderer(context)
                AirportsLayerType.Invisible -> createInvisibleRenderer()
            }
        }

        private fun createStandardRenderer(): Renderer {
            val sms = PictureMarkerSymbol.createAsync(AirportsLayerImage.loadStandardImage()).get()
            return SimpleRenderer(sms)
        }

        private fun createInvisibleRenderer(): Renderer {
            // A circle marker of size 20, drawn in the ARGB color given by the string.
            val sms = SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#05000000"),20f)
            return SimpleRenderer(sms)
        }


        private fun createIconsRenderer(context: Context): Renderer {
            val sd = File(MapUtil.getAirportLayerPath())
            // Joining one entry from each array gives 23 × 2 × 2 = 92 candidate ids, for example
            // "H"+"T"+"F" = "HTF" or "1_19_"+"N"+"N" = "1_19_NN".
            val sym1 = arrayOf("H","P","S","W","U","1_19_","2_20_","3_21_","4_22_","5_23_","6_24_","7_25_",
                               "8_26_","9_27_","10_28_","11_29_","12_30_","13_31_","14_32_","15_33_",
                               "16_34_","17_35_","18_36_")
            val sym2 = arrayOf("T","N")
            val sym3 = arrayOf("F","N")

            val uvList = ArrayList<UniqueValueRenderer.UniqueValue>()

            for (sa in sym1) {
                for (sb in sym2) {
                    for (sc in sym3) {
                        val iconId = "$sa$sb$sc"
                        // Each id looks for generic/<id>.png, and an id whose file is missing or
                        // fails to decode is left out of the renderer.
                        val path = sd.toString() + "/generic/$iconId.png"

                        val values = ArrayList<Any>()
                        values.add(iconId)

                        val image = AirportsLayerImage.loadIconImage(context,path)
                        if (image != null) {
                            val sms = PictureMarkerSymbol.createAsync(image).get()
                            // The single matched value is the id itself, so a generic.txt value
                            // gets an icon only if it equals one of these ids exactly.
                            val uniqueValue = UniqueValueRenderer.UniqueValue(iconId, iconId, sms, values)
                            uvList.add(uniqueValue)
                        }
                    }
                }
            }

            val std = PictureMarkerSymbol.createAsync(AirportsLayerImage.loadStandardImage()).get()
            // Matches on the ALT field alone. A graphic with no ALT, or with an unmatched value,
            // falls back to the standard image, and the default label is empty.
            return UniqueValueRenderer(mutableListOf(AirportsLayer.ALTYPE_KEY), uvList, "", std)
        }
    }
}
