// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.MapScaleChangedListener
package com.esri.arcgisruntime.mapping.view;

import java.util.EventListener;

public interface MapScaleChangedListener extends EventListener {
    void mapScaleChanged(MapScaleChangedEvent event);
}
