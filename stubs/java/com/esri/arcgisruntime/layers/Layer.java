// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.layers.Layer
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/** Base of the map's layers: name, opacity, visibility and the scale range it shows in. */
public abstract class Layer {
    private String name = "";
    private float opacity = 1f;
    private boolean visible = true;
    private double minScale;
    private double maxScale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getMinScale() {
        return minScale;
    }

    /** Smallest scale (most zoomed out) the layer shows at; 0 means no limit. */
    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }

    /** Largest scale (most zoomed in) the layer shows at; 0 means no limit. */
    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    /** Web address of the layer's service, null for local data. */
    public String getUri() {
        return null;
    }

    /** The layer's spatial reference; the tiled layers here are Web Mercator unless their tiling says otherwise. */
    public SpatialReference getSpatialReference() {
        return SpatialReferences.getWebMercator();
    }

}
