/*
 * Puts one airport marker per result of DataSource.queryForAirportByRunwayLength onto an ArcGIS
 * graphics overlay, each tagged with its airportId under the "id" attribute. createOverlay sets
 * the scale range, and drawVisible then picks both the renderer and the drawing path from the
 * FANCY_AIRPORT_ICONS preference. In the standard path every graphic shares the renderer's single
 * symbol. In the fancy path a graphic gets an ALT attribute from generic.txt for the unique value
 * renderer to match, or its own picture symbol from a custom PNG. Fancy graphics are built on
 * background tasks and added under a lock on the overlay's graphics list.
 */
package com.talnebex.go.maps.overlays.airports

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol
import com.talnebex.go.DataSource
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.maps.utilitly.MapUtil
import org.jetbrains.anko.doAsync
import java.io.File
import java.util.HashMap

/**
 * Builds the point in WGS84 from longitude and latitude, then projects it to Web Mercator; the
 * cast relies on projecting a Point giving back a Point.
 */
fun AirportsLayerObject.locationPoint(): Point {
    val pointWgs84 = Point(longitude, latitude, SpatialReferences.getWgs84())
    return GeometryEngine.project(pointWgs84, SpatialReferences.getWebMercator()) as Point
}

class AirportsLayer {
    companion object {

        @JvmStatic
        fun createOverlay(): GraphicsOverlay {
            val layer = GraphicsOverlay()
            // The overlay shows from 1:6,000,000 at the zoomed-out end to 1:490,000 at the
            // zoomed-in end.
            layer.minScale = VISIBLE_MIN
            layer.maxScale = VISIBLE_MAX
            return layer
        }

        @JvmStatic
        fun drawVisible(layer: GraphicsOverlay, context: Context) {

            val al = AirportsLayer()

            // The default of false selects the standard path, so the fancy path runs only when the
            // preference is set.
            if (Static.root.getter.getBoolean(Source.Pref.FANCY_AIRPORT_ICONS, false)) {
                layer.renderer = AirportsLayerRendererFactory.createRenderer(context, AirportsLayerType.Icons)
                layer.maxScale = VISIBLE_MAX
                al.drawFancyIcons(context, layer)
            } else {
                layer.renderer = AirportsLayerRendererFactory.createRenderer(context, AirportsLayerType.Standard)
                // A maxScale of 0 lifts the zoomed-in limit, so standard markers stay visible
                // however far the map zooms in.
                layer.maxScale = 0.0
                al.drawStandardIcons(layer)
            }
        }

        const val ALTYPE_KEY = "ALT"

        private const val VISIBLE_MIN = 6000000.0
        private const val VISIBLE_MAX = 490000.0
    }

    fun drawStandardIcons(layer: GraphicsOverlay) {
        synchronized (layer.graphics) {
            for (element in DataSource.queryForAirportByRunwayLength()) {
                val attributes = HashMap<String, Any>()
                attributes["id"] = element.airportId
                val graphic = Graphic(element.locationPoint(), attributes)
                layer.graphics.add(graphic)
            }
        }
    }


    fun drawFancyIcons(context: Context, layer: GraphicsOverlay) {

        // This lock covers only the query, the file parse and the scheduling of tasks; doAsync
        // returns at once, so the graphics are added later in whatever order the tasks finish.
        synchronized (layer.graphics) {
            val apts = DataSource.queryForAirportByRunwayLength()
            // Parsed once and then only read by every task.
            val generics = parseGenerics()

            for (element in apts) {
                doAsync {
                    val attributes = HashMap<String, Any>()
                    attributes["id"] = element.airportId

                    var g: Graphic? = null

                    when {
                        // A generic.txt entry takes priority over a custom PNG; its value becomes
                        // the ALT attribute that the icons renderer matches.
                        generics.containsKey(element.airportId) -> {
                            attributes[ALTYPE_KEY] = generics[element.airportId]!!
                            g = Graphic(element.locationPoint(), attributes)
                        }
                        else -> {
                            val icon = findCustomIcon(context, element)
                            // With no custom icon and no ALT, the graphic draws with the
                            // renderer's default symbol.
                            if (icon == null) {
                                g = Graphic(element.locationPoint(), attributes)
                            } else {
                                val s =
                                    PictureMarkerSymbol.createAsync(icon).get()
                                g = Graphic(element.locationPoint(), attributes, s)
                            }
                        }
                    }

                    synchronized (layer.graphics) {
                        layer.graphics.add(g)
                    }
                }
            }
        }
    }


    /**
     * Reads lines of the form "A|B" into a map from A to B. A line with no bar or with more than
     * one bar is dropped, and a later line with the same key overwrites an earlier one.
     */
    private fun parseGenerics() : HashMap<String,String> {
        val ret = HashMap<String,String>()
        val genericsPath = File(MapUtil.getAirportLayerPath()).toString() + "/generic.txt"

        fun parseLine(l: String) {
            val parts = l.split("|")
            if (parts.size==2) {
                ret[parts[0]] = parts[1]
            }
        }

        try {
            // If the file is missing or unreadable, the error is printed and the entries read so
            // far are returned. That may be an empty map, which sends every airport to the
            // custom-icon lookup.
            File(genericsPath).forEachLine { l -> parseLine(l) }
        } catch (e: Exception)  {
            e.printStackTrace()
        }

        return ret
    }

    /**
     * For an id "KXYZ" this tries custom/apt_KXYZ.png, then custom/apt_XYZ.png. It returns null if
     * neither exists or if the found file fails to decode.
     */
    private fun findCustomIcon(context: Context, element: AirportsLayerObject): BitmapDrawable? {

        val sd = File(MapUtil.getAirportLayerPath())

        val id = element.airportId

        // fall back to the id without its first character
        var iconPath = sd.toString() + "/custom/apt_" + id + ".png"
        if (!File(iconPath).exists()) {
            iconPath = sd.toString() + "/custom/apt_" + id.substring(1) + ".png"
            if (!File(iconPath).exists()) {
                val err = "missing airport icon ${element.airportId}"
                println(err)
                return null
            }
        }

        return AirportsLayerImage.loadIconImage(context, iconPath)
    }

}
