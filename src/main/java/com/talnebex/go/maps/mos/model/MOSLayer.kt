/*
 * Builds a visible graphics overlay, in dynamic rendering mode, for MOS graphics.
 */
package com.talnebex.go.maps.mos.model

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay

class MOSLayer {

    fun createLayer(): GraphicsOverlay {
        return GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC).apply { this.isVisible = true }
    }
}
