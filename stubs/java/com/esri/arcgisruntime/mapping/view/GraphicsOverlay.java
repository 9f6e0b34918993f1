// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.GraphicsOverlay
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.util.ListenableList;

/** A layer of graphics over the map. */
public class GraphicsOverlay {
    public enum RenderingMode {
        STATIC, DYNAMIC
    }

    private final RenderingMode renderingMode;
    private final ListenableList<Graphic> graphics = new ListenableList<>();
    private boolean visible = true;
    private float opacity = 1f;
    private Renderer renderer;
    private double minScale;
    private double maxScale;

    public GraphicsOverlay() {
        this(RenderingMode.DYNAMIC);
    }

    public GraphicsOverlay(RenderingMode renderingMode) {
        this.renderingMode = renderingMode;
    }

    public RenderingMode getRenderingMode() {
        return renderingMode;
    }

    public ListenableList<Graphic> getGraphics() {
        return graphics;
    }

    /** The envelope of all graphics (in the first graphic's spatial reference), null when none has a geometry. */
    public Envelope getExtent() {
        SpatialReference sr = null;
        double xMin = Double.POSITIVE_INFINITY, yMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
        boolean any = false;
        for (Graphic g : graphics.snapshot()) {
            if (g.getGeometry() == null || g.getGeometry().isEmpty()) continue;
            if (!any) sr = g.getGeometry().getSpatialReference();
            Envelope e = (Envelope) GeometryEngine.project(g.getGeometry().getExtent(), sr);
            any = true;
            xMin = Math.min(xMin, e.getXMin());
            yMin = Math.min(yMin, e.getYMin());
            xMax = Math.max(xMax, e.getXMax());
            yMax = Math.max(yMax, e.getYMax());
        }
        return any ? new Envelope(xMin, yMin, xMax, yMax, sr) : null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public double getMinScale() {
        return minScale;
    }

    /** Smallest scale (most zoomed out) the overlay shows at; 0 means no limit. */
    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }

    /** Largest scale (most zoomed in) the overlay shows at; 0 means no limit. */
    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    boolean isVisibleAtScale(double scale) {
        return (minScale <= 0 || scale <= minScale) && (maxScale <= 0 || scale >= maxScale);
    }
}
