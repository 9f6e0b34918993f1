// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.ArcGISMap
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: a basemap, operational layers over it and an initial viewpoint. It loads when a map view
 * shows it; the done-loading listeners then run (at once when it has loaded already).
 */
public class ArcGISMap {
    private final Basemap basemap;
    private final LayerList operationalLayers = new LayerList();
    private final List<Runnable> doneLoadingListeners = new ArrayList<>();
    private Viewpoint initialViewpoint;
    private boolean loaded;

    public ArcGISMap(Basemap basemap) {
        this.basemap = basemap;
    }

    public Basemap getBasemap() {
        return basemap;
    }

    public LayerList getOperationalLayers() {
        return operationalLayers;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }

    /** The spatial reference of the first base layer. */
    public SpatialReference getSpatialReference() {
        if (basemap != null && !basemap.getBaseLayers().isEmpty()) {
            Layer l = basemap.getBaseLayers().get(0);
            if (l != null && l.getSpatialReference() != null) return l.getSpatialReference();
        }
        return SpatialReferences.getWebMercator();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addDoneLoadingListener(Runnable listener) {
        if (loaded) {
            listener.run();
        } else {
            doneLoadingListeners.add(listener);
        }
    }

    public boolean removeDoneLoadingListener(Runnable listener) {
        return doneLoadingListeners.remove(listener);
    }

    /** Loads the map (a map view does this when it is given the map). */
    public void loadAsync() {
        if (loaded) return;
        loaded = true;
        List<Runnable> listeners = new ArrayList<>(doneLoadingListeners);
        doneLoadingListeners.clear();
        for (Runnable r : listeners) r.run();
    }
}
