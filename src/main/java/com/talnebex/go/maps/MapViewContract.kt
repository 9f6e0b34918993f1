/*
 * Declares a callback for adding and removing ArcGIS graphics overlays on a map.
 */
package com.talnebex.go.maps

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay

interface MapViewContract {
    interface Overlay{
        fun addOverlayToMap(overlay: GraphicsOverlay)

        fun removeOverlyFromMap(overlay: GraphicsOverlay)
    }
}
