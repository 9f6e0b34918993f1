package com.talnebex.go.maps.overlays.rangecircle;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSData;

import java.util.ArrayList;

/**
 * Holds the range-ring overlay for the map as one shared instance. onTakeView creates the overlay.
 * The zoom, pan and location callbacks each pick a center point and build a RangeCircleOperations,
 * which hands its graphics back to rangeCirclesOperationDidFinishWithGraphics to fill the overlay.
 * onTakeView must run before setRangeRingVisible, which uses the overlay without a null check.
 */
public class RangeCircleManager {
    public static RangeCircleManager instance = new RangeCircleManager();

    private MapView mapView;
    private GraphicsOverlay rangeRingLayer;
    private boolean isTrackUpEnabled;
    private boolean isMovingMapEnabled;
    private boolean isShipPositionEnabled;
    private boolean isVisible;

    public static RangeCircleManager getInstance() {
        return instance;
    }

    /**
     * A null map view is ignored. Otherwise a new overlay is created and added to that map view's
     * overlays.
     */
    public void onTakeView(MapView mapView) {
        if (mapView == null) return;
        this.mapView = mapView;
        rangeRingLayer = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(rangeRingLayer);
    }

    public void removeGraphics() {
        if (rangeRingLayer == null) return;
        rangeRingLayer.getGraphics().clear();
    }

    /**
     * After a zoom, rings are redrawn around the GPS position only if the range-ring and
     * ship-display preferences are both on and the fix is valid. The WGS84 fix is projected to Web
     * Mercator, the reference that RangeCircleOperations builds its rings in.
     */
    public void mapViewDidEndZooming() {
        if (!Static.root.getter.getBoolean(Source.Pref.MAPOP_RANGE_RING_ENABLED, false))
            return;

        if (!Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, false))
            return;

        if (!GPSData.hasValidGPS())
            return;

        Point point = new Point(GPSData.getLongitude(), GPSData.getLatitude(), SpatialReferences.getWgs84());
        point = (Point) GeometryEngine.project(point, SpatialReferences.getWebMercator());

        drawRingsAtPoint(point);
    }

    public void mapViewDidEndPanning() {
        // Panning recenters the rings on the visible area's center only while they are visible and
        // there are no GPS location params.
        if (!isVisible) return;
        if (GPSData.getLocationParams() == null) {
            Point point = mapView.getVisibleArea().getExtent().getCenter();
            drawRingsAtPoint(point);
        }
    }

    public void updateLocation(Point point, boolean isMovingMapEnabled, boolean isTrackUpEnabled) {
        // Both flags are stored before the preference checks, so they update even when no rings
        // are drawn.
        this.isMovingMapEnabled = isMovingMapEnabled;
        this.isTrackUpEnabled = isTrackUpEnabled;
        if (!Static.root.getter.getBoolean(Source.Pref.MAPOP_RANGE_RING_ENABLED, false))
            return;

        if (!Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, false))
            return;

        drawRingsAtPoint(point);
    }

    private void drawRingsAtPoint(Point point) {
        // A null point leaves the current rings as they are.
        if (point == null) return;
        // The operation reports its graphics back through rangeCirclesOperationDidFinishWithGraphics.
        new RangeCircleOperations(mapView, point);
    }

    public void rangeCirclesOperationDidFinishWithGraphics(ArrayList<Graphic> graphics) {
        if (rangeRingLayer == null) return;
        if (rangeRingLayer.getGraphics() == null) {
            rangeRingLayer.getGraphics().addAll(graphics);
            return;
        }

        // An empty list returns here and leaves the existing rings on screen. A non-empty list
        // replaces all current graphics.
        if (graphics.size() == 0) return;

        if (rangeRingLayer.getGraphics().size() == 0)
            rangeRingLayer.getGraphics().addAll(graphics);
        else {
            rangeRingLayer.getGraphics().clear();
            rangeRingLayer.getGraphics().addAll(graphics);
        }
    }

    public void updateOpacity(float opacity) {
        // Opacity is applied only while the overlay holds graphics; otherwise the call does
        // nothing.
        if (rangeRingLayer != null && rangeRingLayer.getGraphics().size() > 0) {
            rangeRingLayer.setOpacity(opacity);
        }
    }

    public void setRangeRingVisible(boolean val) {
        // isVisible also decides whether mapViewDidEndPanning redraws.
        isVisible = val;
        rangeRingLayer.setVisible(val);
    }

    public GraphicsOverlay getRangeRingLayer() {
        return rangeRingLayer;
    }
}
