// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

/** Sent by a map view when its scale changed. */
public final class MapScaleChangedEvent extends EventObject {
    MapScaleChangedEvent(MapView source) {
        super(source);
    }

    @Override
    public MapView getSource() {
        return (MapView) super.getSource();
    }
}
