/*
 * Drives a map-based picker: the MapView shows a world tile package from local storage as its
 * basemap, plus one GraphicsOverlay whose graphics carry "id" and "name" attributes. Taps and long
 * presses are hit-tested against that overlay asynchronously. The matching ids go to the
 * MapPickerDelegate: pickedGarminMap for one id, pickedMultipleGarminMaps for several.
 * updateSelection fills the overlay from downloads, recenters the map and stores mapSelection.
 * refresh later uses that stored selection to re-fetch downloads and update graphics in place by
 * id.
 */
package com.talnebex.go.downloads.mapPicker

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment
import com.esri.arcgisruntime.data.TileCache
import com.esri.arcgisruntime.geometry.Envelope
import com.esri.arcgisruntime.geometry.EnvelopeBuilder
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.layers.ArcGISTiledLayer
import com.esri.arcgisruntime.mapping.ArcGISMap
import com.esri.arcgisruntime.mapping.Basemap
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.mapping.view.WrapAroundMode
import com.talnebex.go.Static
import com.talnebex.go.garminData.GarminDownload
import com.talnebex.go.garminData.GarminXMLDownloadService
import com.talnebex.go.garminData.MapSelection
import com.talnebex.go.maps.utilitly.MapUtil
import java.io.File

/**
 * All map setup runs in init, so mapView's touch listener, map and overlay are owned by this
 * object from construction on.
 */
class MapPickerContainer(val context: Context, val mapView: MapView, val delegate: MapPickerDelegate) {

    /**
     * refresh reads this to choose which downloads to fetch; it stays USSectional until
     * updateSelection sets it.
     */
    @JvmField var mapSelection = MapSelection.USSectional
    /**
     * The only overlay this class adds; hit tests, updateDownload and refresh all work on its
     * graphics.
     */
    val layer: GraphicsOverlay

    init {
        ArcGISRuntimeEnvironment.setLicense("ARCGIS_RUNTIME_LICENSE_KEY")
        mapView.isAttributionTextVisible = false
        mapView.rotation = 0f
        mapView.isMagnifierEnabled = false
        mapView.canMagnifierPanMap = false
        mapView.wrapAroundMode = WrapAroundMode.DISABLED
        setBaseMap()

        layer = GraphicsOverlay()
        mapView.graphicsOverlays.add(layer)

    }

    private fun setBaseMap() {
        // Besides loading the basemap, this installs the touch listener. Single taps go to
        // tapAtPoint and long presses to longPressAtPoint, while other gestures keep
        // DefaultMapViewOnTouchListener's handling.
        mapView.onTouchListener = object : DefaultMapViewOnTouchListener(context, mapView) {
            override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
                this@MapPickerContainer.tapAtPoint(motionEvent)
                return false
            }

            override fun onLongPress(motionEvent: MotionEvent) {
                this@MapPickerContainer.longPressAtPoint(motionEvent)
                return
            }

            // Returning false without calling super skips the default rotate handling, so a rotate
            // gesture does not turn the map away from the rotation of 0 set in init.
            override fun onRotate(motionEvent: MotionEvent, d: Double): Boolean {
                return false
            }
        }

        val file = File(MapUtil.getMapTPKPath("WORLD_MAP", Static.root))
        val tileCache = TileCache(file.absolutePath)
        val basemap = Basemap(ArcGISTiledLayer(tileCache))
        val map = ArcGISMap(basemap)
        mapView.map = map
    }

    fun tapAtPoint(event: MotionEvent) {
        val clickPoint = Point(event.x.toInt(), event.y.toInt())
        // Tolerance is 1.0 and popups-only is false; -1 asks for all matching graphics rather than
        // a capped number.
        val identify = mapView.identifyGraphicsOverlaysAsync(clickPoint, 1.0, false, -1)
        identify.addDoneListener {
            val results = identify.get() as List<IdentifyGraphicsOverlayResult>
            // Only layer is added here, so one result is expected when something is hit; a tap on
            // empty map yields none and does nothing.
            if (results.size == 1) {
                val result = results[0]
                val ids: MutableList<String> = mutableListOf()
                val names: MutableList<String> = mutableListOf()
                val graphics: MutableList<Graphic> = mutableListOf()
                result.graphics.forEach {
                    // Graphics without an "id" are skipped. A graphic with an id but no String
                    // "name" gets an empty name. ids and names stay index-aligned.
                    if (it.attributes != null && it.attributes["id"] != null) {
                        ids.add(it.attributes["id"] as String)
                        names.add(it.attributes["name"] as? String ?: "")
                        graphics.add(it)
                    }
                }

                // Example: three graphics hit, two with ids, gives two ids and calls
                // pickedMultipleGarminMaps. One id calls pickedGarminMap, whose Boolean result is
                // ignored. No ids calls neither.
                if (graphics.size == 1) {
                    delegate.pickedGarminMap(ids[0])
                }
                else if (ids.size > 0) {
                    delegate.pickedMultipleGarminMaps(ids, names)
                }
            }
        }
    }

    /**
     * Same hit test and dispatch as tapAtPoint, but it counts ids instead of keeping a graphics
     * list. Both lists grow together, so the outcome matches a tap at the same point.
     */
    fun longPressAtPoint(event: MotionEvent) {
        val clickPoint = Point(event.x.toInt(), event.y.toInt())
        val identify = mapView.identifyGraphicsOverlaysAsync(clickPoint, 1.0, false, -1)
        identify.addDoneListener {
            val results = identify.get() as List<IdentifyGraphicsOverlayResult>
            if (results.size == 1) {
                val result = results[0]
                val ids: MutableList<String> = mutableListOf()
                val names: MutableList<String> = mutableListOf()
                result.graphics.forEach {
                    if (it.attributes != null && it.attributes["id"] != null) {
                        ids.add(it.attributes["id"] as String)
                        names.add(it.attributes["name"] as? String ?: "")
                    }
                }

                if (ids.size == 1) {
                    delegate.pickedGarminMap(ids[0])
                }
                else if (ids.size > 0) {
                    delegate.pickedMultipleGarminMaps(ids, names)
                }
            }
        }
    }

    /**
     * Stores mapSelection first, so a later refresh fetches for this selection. It then replaces
     * every graphic in layer with those added per download and recenters.
     */
    fun updateSelection(mapSelection: MapSelection, downloads: Collection<GarminDownload>) {
        this.mapSelection = mapSelection
        layer.graphics.clear()

        for (download in downloads) {
            addDownloadGraphic(layer, download)
        }

        centerMap(mapSelection)
    }

    /**
     * Only the first graphic whose id equals download.identifier is marked queued. If no graphic
     * matches, the overlay is left unchanged.
     */
    fun updateDownload(download: GarminDownload) {
        for (graphic in layer.graphics) {
            if (graphic.attributes != null && graphic.attributes["id"] != null) {
                val id = graphic.attributes["id"] as String
                if (id == download.identifier) {
                    updateGraphicToQueued(graphic)
                    break
                }
            }
        }
    }

    /**
     * Canada-only selections (isCanada true, isUSA false) take the second pair of bounds; every
     * other selection takes the first. Either pair is combined with the fixed pair below into a
     * WGS84 envelope.
     */
    private fun centerMap(mapSelection: MapSelection) {
        var xmax: Double
        var xmin: Double
        if (mapSelection.isUSA || !mapSelection.isCanada) {
            xmin = 47.73777778
            xmax = 15.62111111
        }
        else {
            xmin = 70.23
            xmax = 47.73777778
        }

        val ymin = -129.55444444
        val ymax = -71.13888889
        val envelope = Envelope(ymin, xmin, ymax, xmax, SpatialReferences.getWgs84())
        val envelopeBuilder = EnvelopeBuilder(envelope)
        // expand scales the envelope about its center by this factor, so 2.0 doubles its width and
        // height.
        val padding = 2.0
        envelopeBuilder.expand(padding)
        mapView.setViewpoint(Viewpoint(envelopeBuilder.toGeometry()))
    }

    /**
     * For each graphic with an id, finds the download with the same identifier and updates the
     * graphic from it. Graphics without a match keep their current look.
     */
    fun refresh() {
        val downloads = GarminXMLDownloadService.getInstance().getMapsForSelection(mapSelection)
        for (graphic in layer.graphics) {
            val id = graphic.attributes["id"]
            if (id != null) {
                val download = downloads.firstOrNull { it.identifier == id }
                if (download != null) {
                    updateGraphicFromDownload(graphic, download)
                }
            }
        }
    }
}
