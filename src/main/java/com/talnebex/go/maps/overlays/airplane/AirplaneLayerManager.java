/*
 * Keeps one map overlay that holds a single ship marker for the device's own position, and moves
 * and rotates it as GPS fixes arrive. The overlay is built from user preferences: visibility from
 * MAPOP_DISPLAY_SHIP, icon from CustomizeDialog, size from SHIP_SIZE. setGPSPointer reprojects
 * each fix to Web Mercator and turns the marker according to one of three orientation modes.
 * ensureAirplaneLayerOnTop and updateIcon rebuild the marker or the whole overlay. A rebuild picks
 * up current preferences and the last GPSData position.
 */
package com.talnebex.go.maps.overlays.airplane;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.CustomizeDialog;
import com.talnebex.go.maps.ValueIds;

public class AirplaneLayerManager {

    /**
     * Orientation modes accepted by setGPSPointer; any other value leaves the marker unchanged.
     */
    public static final int NORTH_UP = 0;
    public static final int TRACK_UP = 1;
    public static final int TRACK_FWD = 2;


    private static AirplaneLayerManager instance;

    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static AirplaneLayerManager getInstance(){
        if(instance == null){
            instance = new AirplaneLayerManager();
        }
        return instance;
    }

    private GraphicsOverlay locationLayer;
    /**
     * The marker's symbol, set in addGraphic and re-read from the overlay's first graphic in
     * setGPSPointer.
     */
    private PictureMarkerSymbol locationLayer_sym;
    /**
     * Positions arrive as WGS84 longitude/latitude and are projected to Web Mercator before being
     * placed on the map.
     */
    private SpatialReference mercator = SpatialReferences.getWebMercator();
    private SpatialReference wgs84 = SpatialReferences.getWgs84();

    public AirplaneLayerManager(){
        locationLayer = createLayer();
    }

    /**
     * Callers that kept an overlay from an earlier getLayer call still hold the old overlay, not
     * this new one.
     */
    private void recreateLayer(){
        locationLayer = null;
        locationLayer = createLayer();
    }

    private GraphicsOverlay createLayer() {
        GraphicsOverlay locationLayer = new GraphicsOverlay();

        addGraphic(locationLayer);

        if(Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, true)){
            locationLayer.setVisible(true);
        }
        else{
            locationLayer.setVisible(false);
        }
        return locationLayer;
    }

    public GraphicsOverlay getLayer(){
        return locationLayer;
    }

    public void setVisible(boolean state){
        locationLayer.setVisible(state);
    }

    /**
     * Adds a marker only when the overlay is empty, which is why updateIcon clears it first. SMALL
     * gives 30, LARGE gives 80, and any other size gives 45 for both width and height.
     */
    private void addGraphic(GraphicsOverlay locationLayer) {
        // create location symbol
        if(locationLayer.getGraphics().size() == 0) {
            BitmapDrawable d = CustomizeDialog.getShip();
            locationLayer_sym = new PictureMarkerSymbol(d);
            ValueIds type = ValueIds.sizeFromValue(Static.root.getter.getInt(Source.Pref.SHIP_SIZE, -1));
            int baseSize = 45;
            switch (type){
                case SMALL:
                    baseSize = 30;
                    break;
                case LARGE:
                    baseSize = 80;
                    break;
            }

            locationLayer_sym.setWidth(baseSize);
            locationLayer_sym.setHeight(baseSize);

            // The first placement uses the last GPSData coordinates until setGPSPointer moves the
            // marker.
            Point location = new Point(GPSData.getLongitude(), GPSData.getLatitude(), wgs84);
            Point proxLocation = (Point) GeometryEngine.project(location, mercator);

            Graphic locationGraphic = new Graphic(proxLocation, locationLayer_sym);
            locationLayer.getGraphics().add(locationGraphic);
        }
    }


    /**
     * Synchronized so that concurrent fixes cannot interleave their reads and writes of the shared
     * symbol and first graphic.
     */
    public synchronized void setGPSPointer(MapView map, int orientation, Location location) {
        // build the position
        Point point = new Point(location.getLongitude(), location.getLatitude(), wgs84);
        Point proxLocation = (Point) GeometryEngine.project(point, mercator);

        if(locationLayer == null){
            return;
        }

        if(locationLayer.getGraphics() != null) {
            // Re-read from the graphic because updateIcon or a rebuild may have replaced the
            // symbol since the last fix.
            locationLayer_sym = (PictureMarkerSymbol) locationLayer.getGraphics().get(0).getSymbol();
        }

        // When the preference is off, the fix is ignored entirely and the marker stays where it
        // was.
        if(Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, true)){
            locationLayer.setOpacity(1f);
            boolean process = true;
            float bearing = 0;

            switch (orientation) {
                case NORTH_UP:
                 {
                    double rotation = map.getMapRotation();
                    // A bearing of 0 or 360 is treated as no course, so the marker only counters
                    // the map rotation. For example, rotation 30 gives angle 330 and rotation -30
                    // gives 30.
                    if ((location.getBearing() == 0) || (location.getBearing() == 360f)) {
                        if (rotation <= 180 && rotation >= 0) {
                            bearing = (float) (360f - rotation);
                        } else if (rotation >= -180 && rotation <= 0) {
                            bearing = (float) Math.abs(rotation);
                        } else {
                            process = false;
                        }
                    } else {
                        // The angle is the course minus the map rotation. For example, bearing 90
                        // with rotation 30 gives 60, and with rotation -30 gives 120; a rotation
                        // outside -180..180 skips the update.
                        if (rotation <= 180 && rotation >= 0) {
                            bearing = (float) (location.getBearing() - rotation);
                        } else if (rotation >= -180 && rotation <= 0) {
                            bearing = (float) (location.getBearing() + Math.abs(rotation));
                        } else {
                            process = false;
                        }
                    }
                }
                break;

                case TRACK_FWD:
                    bearing = 0f;
                    break;

                // Uses the MapView's Android view rotation, negated; for example, 45 gives angle
                // -45.
                case TRACK_UP: {
                    // get rotation relative north for the map
                    float rotation = map.getRotation();
                    bearing = -1f * rotation;
                }
                break;

                default:
                    process = false;
                    break;
            }

            // Only the graphic at index 0 is changed, which is the single marker addGraphic
            // placed.
            if (process) {
                locationLayer_sym.setAngle(bearing);
                locationLayer.getGraphics().get(0).setSymbol(locationLayer_sym);
                locationLayer.getGraphics().get(0).setGeometry(proxLocation);
            }
        }
    }

    public void setPlaneVisible(boolean visible){
        if(locationLayer != null){
            locationLayer.setVisible(visible);
        }
    }


    /**
     * Removing and re-adding puts the overlay last in the list, so it draws above the others. Any
     * exception is printed and the order is left as is.
     */
    public void ensureAirplaneLayerOnTop(MapView mapView){
        try {
            int index = mapView.getGraphicsOverlays().indexOf(locationLayer);
            if(index != -1 && index != mapView.getGraphicsOverlays().size() - 1) {
                // The layer is not at the top, so move it there.
                // First remove it, then re-add it.
                mapView.getGraphicsOverlays().remove(locationLayer);
                // The re-added overlay is a fresh one, so its marker starts at the last GPSData
                // position with the current icon and size.
                recreateLayer();
                mapView.getGraphicsOverlays().add(locationLayer);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateIcon() {
        locationLayer.getGraphics().clear();
        addGraphic(locationLayer);
    }

    /**
     * Returns 1 when there is no overlay or the map does not contain it.
     */
    public int getIndexOfAirplaneLayer(MapView mapView) {
        int index = 1;
        if(locationLayer != null){
            index = mapView.getGraphicsOverlays().indexOf(getLayer());
        }

        if (index == -1){
            // The layer is not in the current map.
            // Fall back to an arbitrary index.
            index = 1;
        }
        return index;
    }
}
