// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.Basemap
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;

/** The base layers under a map's operational layers. */
public class Basemap {
    private final LayerList baseLayers = new LayerList();

    public Basemap(Layer baseLayer) {
        baseLayers.add(baseLayer);
    }

    public LayerList getBaseLayers() {
        return baseLayers;
    }
}
