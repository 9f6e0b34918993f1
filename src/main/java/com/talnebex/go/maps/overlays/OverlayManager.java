/*
 * Singleton that shows, rebuilds and removes the map's optional layers. It handles a state outline
 * drawn from a downloaded JSON file of polygon rings, graphics overlays for airports, SUA, TFR,
 * stadiums, customs and fuel prices, and a CAP grid tiled layer read from a local tile package.
 * setRoot must run before onTakeView, because onTakeView stores the MapView and then re-renders
 * each overlay whose checkbox preference was saved as on. Most overlays are built on the thread
 * pool and inserted near the bottom of the overlay list. The airports, SUA, TFR, stadium and
 * customs paths keep per-overlay request counters under the instance lock, so a build that a later
 * show or hide call has overtaken is dropped.
 */
package com.talnebex.go.maps.overlays;

import android.graphics.Color;
import android.os.AsyncTask;

import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.maps.fuelprices.FuelPricesLayer;
import com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager;
import com.talnebex.go.maps.overlays.airports.AirportsLayer;
import com.talnebex.go.maps.overlays.customs.CustomsLayer;
import com.talnebex.go.maps.overlays.stadiums.StadiumLayer;
import com.talnebex.go.maps.overlays.suas.SUALayer;
import com.talnebex.go.maps.overlays.tfrs.TFRLayer;
import com.talnebex.go.maps.utilitly.MapUtil;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.downloader.SimpleAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverlayManager {

    private final SpatialReference wgs84 = SpatialReference.create(4326);
    /**
     * Created lazily by getInstance; this single shared instance holds every overlay field below.
     */
    private static OverlayManager ourInstance;

    /**
     * Set by onTakeView or setMapView; the render and add methods dereference it without a null
     * check, so they need a view first.
     */
    private MapView mMapView;

    /**
     * Null means the state outline is not on the map; renderStateOutline uses that to decide
     * whether to create or remove it.
     */
    private GraphicsOverlay stateOutlineLayer;
    private GraphicsOverlay airportslayer;
    private GraphicsOverlay invisibleAirportslayer;
    private GraphicsOverlay stadiumLayer;
    private GraphicsOverlay fuelPricesLayer;
    /**
     * Unlike the other layers this is an operational layer of the ArcGIS map, not a graphics
     * overlay, so it is not in the overlay list that findOverlayIndex searches.
     */
    private ArcGISTiledLayer capLayer;
    private GraphicsOverlay suaLayer;
    private GraphicsOverlay tfrLayer;
    /**
     * Never created here; other code hands it in through setWaypointsLayer and reads it back
     * through the getter.
     */
    private GraphicsOverlay waypointsLayer;
    private GraphicsOverlay customsLayer;

    // Bumped on every airports, SUA, TFR, stadium or customs render call; a background build only
    // installs its overlay when no newer call was made. Guarded by this.
    private int airportsRequest;
    private int suaRequest;
    private int tfrRequest;
    private int stadiumRequest;
    private int customsRequest;

    private Root root;

    /**
     * Synchronized so two threads calling it first cannot each create an instance.
     */
    public static synchronized OverlayManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new OverlayManager();

        }
        return ourInstance;
    }

    /**
     * A null view is ignored, which keeps the previous view and skips reloading the saved
     * overlays.
     */
    public void onTakeView(MapView mapView) {
        if (mapView != null) {
            this.mMapView = mapView;

            loadPreviousOverlays();
        }
    }

    /**
     * Each preference defaults to false, so only overlays the user left on are restored, in the
     * order written here. SUA, TFR, stadium, customs and fuel finish on background threads and
     * insert themselves at index 1, so their final stacking depends on which build completes last.
     */
    private void loadPreviousOverlays() {
        boolean airportOverlay = root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_AIRPORTS, false);
        if (airportOverlay) {
            renderAirportsLayer(true);
        }

        boolean stateOutline = root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_STATEOUTLINE, false);
        if (stateOutline) {
            renderStateOutline(true);
        }

        boolean capGrid = root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_CAPGRID, false);
        if (capGrid) {
            renderCapGrid(true);
        }

        boolean fuel = root.getter.getBoolean(Source.Pref.FUEL_IS_CHECKED, false);
        if (fuel) {
            renderFuelPricesLayer(true);
        }

        boolean suaLayer = root.getter.getBoolean(Source.Pref.SUA_ISCHECKED, false);
        if (suaLayer) {
            renderSUAsLayer(true);
        }

        boolean tfrLayer = root.getter.getBoolean(Source.Pref.TFR_ISCHECKED, false);
        if (tfrLayer) {
            renderTFRsLayer(true);
        }

        boolean stadiumLayer = root.getter.getBoolean(Source.Pref.STADIUM_ISCHECKED, false);
        if (stadiumLayer) {
            renderStadiumLayer(true);
        }


        boolean customsLayer = root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_CUSTOMS, false);
        if (customsLayer) {
            renderCustomsLayer(true);
        }
    }


    /**
     * Package-private; OverlaysOptions uses it to apply the state outline opacity slider.
     */
    GraphicsOverlay getStateOutlineLayer() {
        return stateOutlineLayer;
    }


    public GraphicsOverlay getAirportslayer() {
        return airportslayer;
    }

    public GraphicsOverlay getInvisibleAirportslayer() {
        return invisibleAirportslayer;
    }

    public GraphicsOverlay getSuaLayer() {
        return suaLayer;
    }

    public GraphicsOverlay getTfrLayer() {
        return tfrLayer;
    }

    public GraphicsOverlay getStadiumLayer() {
        return stadiumLayer;
    }

    public GraphicsOverlay getFuelPricesLayer() {
        return fuelPricesLayer;
    }

    public GraphicsOverlay getWaypointsLayer() {
        return waypointsLayer;
    }

    public GraphicsOverlay getCustomsLayer() {
        return customsLayer;
    }


    public void setWaypointsLayer(GraphicsOverlay waypointsLayer) {
        this.waypointsLayer = waypointsLayer;
    }


    /**
     * Replaces the field with a new empty overlay and returns it; the caller must add it to the
     * map view itself.
     */
    public GraphicsOverlay createStateOutlineOverlay() {
        stateOutlineLayer = new GraphicsOverlay();
        return stateOutlineLayer;
    }

    /**
     * The file check comes first, so when the outline file is missing the only effect of either
     * showing or hiding is the status message. Showing parses the file on the thread pool; hiding
     * runs on the calling thread.
     */
    public void renderStateOutline(boolean checked) {
        final File outlinePath = new File(MapUtil.getMapTPKPath("STATE_OUTLINE", root));
        if (!outlinePath.exists()) {
            CTToast.showStatusMessage(root, "State Outline file is not downloaded.");
        } else {
            if (checked) {
                new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is created only on the first show, and inserting at index 0
                        // places it beneath every other graphics overlay.
                        if (stateOutlineLayer == null) {
                            // add a state outline at the bottom layer
                            mMapView.getGraphicsOverlays().add(0, createStateOutlineOverlay());
                        }
                        try {
                            FileInputStream is = new FileInputStream(outlinePath);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            String line = null;
                            StringBuilder stringBuilder = new StringBuilder();

                            // Joins the whole file into one string; line breaks are dropped, which
                            // the JSON parser does not need.
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            reader.close();
                            String json = stringBuilder.toString();
                            is.close();

                            ArrayList<Graphic> graphics = new ArrayList<Graphic>();

                            JSONObject jsonObj = new JSONObject(json);

                            // The file must be an object whose "features" array holds items with
                            // geometry.rings. Only the first ring of each feature is read, so any
                            // further rings in a feature are not drawn.
                            JSONArray features = jsonObj.getJSONArray("features");

                            for (int i = 0; i < features.length(); i++) {
                                JSONObject curObj = features.getJSONObject(i);
                                JSONObject geometry = curObj.getJSONObject("geometry");
                                JSONArray rings = geometry.getJSONArray("rings");
                                JSONArray ring = rings.getJSONArray(0);
                                // Points are created in the map view's own spatial reference with
                                // no projection step, so the file's coordinates must already be in
                                // that reference.
                                PointCollection points = new PointCollection(mMapView.getSpatialReference());
                                for (int k = 0; k < ring.length(); k++) {
                                    JSONArray point = ring.getJSONArray(k);
                                    // Coordinates are taken as plain objects and parsed from their
                                    // string form, so whole-number and decimal JSON values both
                                    // convert, e.g. [-98, 35.5] gives dx -98.0 and dy 35.5.
                                    Object x = point.get(0);
                                    Object y = point.get(1);
                                    double dx = Static.parseDouble(x.toString());
                                    double dy = Static.parseDouble(y.toString());
                                    Point p = new Point(dx, dy);

                                    points.add(p);
                                }
                                Polygon p = new Polygon(points);
                                final int c = Color.parseColor("#CC4242");
                                // Every polygon gets the same solid 5-wide line in one fixed
                                // color.
                                final SimpleLineSymbol bluelineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
                                        c, 5);
                                final Graphic graphic = new Graphic(p, bluelineSymbol);
                                graphics.add(graphic);

                            }
                            // The field is checked again because a hide during parsing sets it to
                            // null; in that case the parsed graphics are dropped.
                            if (stateOutlineLayer != null) {
                                stateOutlineLayer.getGraphics().addAll(graphics);
                                // The saved STATE_OUTLINE_OPACITY is applied, defaulting to 1
                                // (fully opaque); the options slider writes the same preference.
                                stateOutlineLayer.setOpacity(root.getter.getFloat(Source.Pref.STATE_OUTLINE_OPACITY, 1f));
                            }
                        } catch (Exception e) {
                            // Any read or JSON error ends the build here, and no graphics from
                            // this call are added, since addAll runs only after the loop
                            // completes.
                            e.printStackTrace();
                        }


                    }
                });
            } else {
                // Removing the overlay and clearing the field makes the next show create a fresh
                // overlay at index 0.
                if (stateOutlineLayer != null) {
                    mMapView.getGraphicsOverlays().remove(stateOutlineLayer);
                    stateOutlineLayer = null;
                }

            }
        }
    }

    /**
     * Under the lock, the call takes a new request number and removes the current airports overlay
     * at once, before the replacement is built. Example: show takes request 1, then a quick hide
     * bumps the counter to 2, so the build for request 1 sees 1 != 2 and is discarded.
     */
    public void renderAirportsLayer(boolean checked) {
        if (checked) {
            final int request;
            synchronized (this) {
                request = ++airportsRequest;
                if (airportslayer != null) {
                    mMapView.getGraphicsOverlays().remove(airportslayer);
                    airportslayer = null;
                }
            }

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The overlay is built outside the lock so a slow build does not block other
                    // show or hide calls.
                    GraphicsOverlay overlay = AirportsLayer.createOverlay();
                    synchronized (OverlayManager.this) {
                        if (request != airportsRequest) {
                            return null;
                        }
                        airportslayer = overlay;
                        // Index 1 keeps the overlay above whatever sits at the bottom, such as the
                        // state outline. An empty list needs index 0, because adding at 1 to an
                        // empty list throws IndexOutOfBoundsException.
                        if (!mMapView.getGraphicsOverlays().contains(airportslayer)) {

                            int index = 1;
                            if (mMapView.getGraphicsOverlays().size() <= 0)
                                index = 0;

                            mMapView.getGraphicsOverlays().add(index, airportslayer);
                        }
                    }

                    // Drawing runs after the lock is released and writes into the local overlay,
                    // so a newer request can replace the field while this overlay is still being
                    // filled.
                    AirportsLayer.drawVisible(overlay, Static.root);

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            synchronized (this) {
                airportsRequest++;
                if (airportslayer != null) {
                    mMapView.getGraphicsOverlays().remove(airportslayer);
                    airportslayer = null;
                }
            }
        }
    }

    /**
     * Does nothing when no airports overlay is shown. Otherwise it redraws in the background, and
     * the field is read when the task runs, not when this method is called.
     */
    public void redrawAirportsLayer() {
        if (airportslayer == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                AirportsLayer.drawVisible(airportslayer, Static.root);

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An existing SUA overlay is first removed through the hide branch, which also bumps the
     * counter, and then this call takes the newest request number.
     */
    public void renderSUAsLayer(boolean checked) {
        if (checked) {
            if (suaLayer != null)
                renderSUAsLayer(false);
            final int request;
            synchronized (this) {
                request = ++suaRequest;
            }
            new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
                @Override
                public void run() {
                    try {
                        // SUALayer reads its settings through root, including the restricted-only
                        // preference that OverlaysOptions toggles.
                        SUALayer layer = new SUALayer(root);
                        GraphicsOverlay overlay = layer.createLayer();
                        synchronized (OverlayManager.this) {
                            // A hide or a newer show made after this request started changes
                            // suaRequest, so this result is discarded and never reaches the map.
                            if (request != suaRequest) {
                                return;
                            }
                            suaLayer = overlay;

                            int index = 0;
                            // Same insertion rule as airports: index 1 when any overlay exists,
                            // otherwise 0.
                            if (mMapView.getGraphicsOverlays().size() > 0)
                                index = 1;

                            mMapView.getGraphicsOverlays().add(index, suaLayer);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        // Only IndexOutOfBoundsException is caught here; other exceptions from
                        // building or inserting are not handled in this method.
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // Bumping the counter stops any build still in flight from installing the overlay
            // after it has been hidden.
            synchronized (this) {
                suaRequest++;
                if (suaLayer != null) {
                    mMapView.getGraphicsOverlays().remove(suaLayer);
                    suaLayer = null;
                }
            }
        }
    }

    /**
     * Same request-counter protocol as renderSUAsLayer, using tfrRequest and a TFRLayer built with
     * root.
     */
    public void renderTFRsLayer(boolean checked) {
        if (checked) {
            if (tfrLayer != null)
                renderTFRsLayer(false);
            final int request;
            synchronized (this) {
                request = ++tfrRequest;
            }
            new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
                @Override
                public void run() {
                    try {
                        TFRLayer layer = new TFRLayer(root);
                        GraphicsOverlay overlay = layer.createLayer();
                        synchronized (OverlayManager.this) {
                            if (request != tfrRequest) {
                                return;
                            }
                            tfrLayer = overlay;

                            int index = 0;
                            if (mMapView.getGraphicsOverlays().size() > 0)
                                index = 1;

                            mMapView.getGraphicsOverlays().add(index, tfrLayer);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            synchronized (this) {
                tfrRequest++;
                if (tfrLayer != null) {
                    mMapView.getGraphicsOverlays().remove(tfrLayer);
                    tfrLayer = null;
                }
            }
        }
    }

    /**
     * Same request-counter protocol as renderSUAsLayer, using stadiumRequest; StadiumLayer is
     * constructed without root.
     */
    public void renderStadiumLayer(boolean checked) {
        if (checked) {
            if (stadiumLayer != null)
                renderStadiumLayer(false);
            final int request;
            synchronized (this) {
                request = ++stadiumRequest;
            }
            new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
                @Override
                public void run() {
                    try {
                        StadiumLayer layer = new StadiumLayer();
                        GraphicsOverlay overlay = layer.createLayer();
                        synchronized (OverlayManager.this) {
                            if (request != stadiumRequest) {
                                return;
                            }
                            stadiumLayer = overlay;

                            int index = 0;
                            if (mMapView.getGraphicsOverlays().size() > 0)
                                index = 1;

                            mMapView.getGraphicsOverlays().add(index, stadiumLayer);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            synchronized (this) {
                stadiumRequest++;
                if (stadiumLayer != null) {
                    mMapView.getGraphicsOverlays().remove(stadiumLayer);
                    stadiumLayer = null;
                }
            }
        }
    }

    /**
     * Same request-counter protocol as renderSUAsLayer, using customsRequest; CustomsLayer is
     * constructed without root.
     */
    public void renderCustomsLayer(boolean checked) {
        if (checked) {
            if (customsLayer != null)
                renderCustomsLayer(false);
            final int request;
            synchronized (this) {
                request = ++customsRequest;
            }
            new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
                @Override
                public void run() {
                    try {
                        CustomsLayer layer = new CustomsLayer();
                        GraphicsOverlay overlay = layer.createLayer();
                        synchronized (OverlayManager.this) {
                            if (request != customsRequest) {
                                return;
                            }
                            customsLayer = overlay;

                            int index = 0;
                            if (mMapView.getGraphicsOverlays().size() > 0)
                                index = 1;

                            mMapView.getGraphicsOverlays().add(index, customsLayer);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            synchronized (this) {
                customsRequest++;
                if (customsLayer != null) {
                    mMapView.getGraphicsOverlays().remove(customsLayer);
                    customsLayer = null;
                }
            }
        }
    }


    /**
     * Showing checks for the fuel file on the thread pool and posts the missing-file message
     * through runOnUiThread, because toasts must be shown from the UI thread. Hiding keeps the
     * overlay on the map but hides and empties it, so the field stays set and the next show takes
     * the update path.
     */
    public void renderFuelPricesLayer(boolean checked) {
        if (checked) {
            new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
                @Override
                public void run() {

                    FuelPricesLayer layer = new FuelPricesLayer(root);
                    if (!layer.fileExists()) {
                        root.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CTToast.showStatusMessage(root, "File not downloaded.");
                            }
                        });
                        return;
                    }

                    addUpdateFuelLayer();

                }
            });
        } else {
            if (fuelPricesLayer != null) {
                System.out.println("*****************clear layer");
                fuelPricesLayer.setVisible(false);
                fuelPricesLayer.getGraphics().clear();
            }
        }
    }


    /**
     * Rebuilds the fuel graphics in the background without the file check done by
     * renderFuelPricesLayer.
     */
    public void updateFuelPricesLayer(){
        new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Runnable() {
            @Override
            public void run() {
                addUpdateFuelLayer();
            }
        });


    }

    /**
     * The first call creates the overlay with createLayer and inserts it at index 1, or 0 when the
     * list is empty. Later calls swap its graphics for a fresh drawFuelPrices result. Both paths
     * end by making the overlay visible, which undoes the hide in renderFuelPricesLayer.
     */
    private void addUpdateFuelLayer() {
        FuelPricesLayer layer = new FuelPricesLayer(root);
        if(fuelPricesLayer == null){
            System.out.println("*****************create layer");
            fuelPricesLayer = layer.createLayer();
            int index = 0;
            if (mMapView.getGraphicsOverlays().size() > 0)
                index = 1;

            System.out.println("render on add: "+index);

            mMapView.getGraphicsOverlays().add(index, fuelPricesLayer);
        }
        else{
            System.out.println("*****************update layer");
            fuelPricesLayer.getGraphics().clear();
            fuelPricesLayer.getGraphics().addAll(layer.drawFuelPrices());
        }

        fuelPricesLayer.setVisible(true);
    }

    /**
     * Runs on the calling thread. A show while the grid is already present removes it first, so
     * when the file then turns out to be missing the old grid is gone and none replaces it.
     */
    public void renderCapGrid(boolean checked) {

        if (checked) {
            if (capLayer != null)
                renderCapGrid(false);
            String path = MapUtil.getMapTPKPath("CAP_GRID", root);
            final File capGridPath = new File(path);
            if (!capGridPath.exists()) {
                CTToast.showStatusMessage(root, "CAP Grid not downloaded");
            } else {
                File resouceFile = new File(path);
                // The tile package path comes from MapUtil.getMapTPKPath and is opened through its
                // absolute form.
                TileCache tileCache = new TileCache(resouceFile.getAbsolutePath());

                // set the content tile cache to a local tile package file (.tpk)
                capLayer = new ArcGISTiledLayer(tileCache);
                mMapView.getMap().getOperationalLayers().add(capLayer);
            }
        } else {
            // Removing and clearing the field lets the next show add a new layer.
            mMapView.getMap().getOperationalLayers().remove(capLayer);
            capLayer = null;
        }
    }

    /**
     * Appends the overlay, which puts it on top of the list; without a map view the call does
     * nothing.
     */
    public void addOverlayToMap(GraphicsOverlay overlay) {
        if (mMapView != null)
            mMapView.getGraphicsOverlays().add(overlay);
    }

    /**
     * Removes the overlay only when a map view is set and the overlay is actually in its list.
     */
    public void removeOverylayFromMap(GraphicsOverlay overlay) {
        if (mMapView != null && mMapView.getGraphicsOverlays().contains(overlay))
            mMapView.getGraphicsOverlays().remove(overlay);
    }

    public void setMapView(MapView mapView) {
        this.mMapView = mapView;
    }

    public void setRoot(Root root) {
        this.root = root;
    }

    /**
     * Returns the position of the first argument found in the map's overlay list, trying them in
     * argument order; e.g. for (a, b) with a absent and b at position 3, the result is 3. With no
     * match, or no arguments, it falls back to the airplane layer's index from
     * AirplaneLayerManager.
     */
    public int findOverlayIndex(GraphicsOverlay... layers) {
        int retVal = -1;
        for (GraphicsOverlay layer : layers) {
            retVal = mMapView.getGraphicsOverlays().indexOf(layer);
            if (retVal != -1) {
                break;
            }
        }

        if (retVal == -1) {
            retVal = AirplaneLayerManager.getInstance().getIndexOfAirplaneLayer(mMapView);
        }
        return retVal;
    }
}
