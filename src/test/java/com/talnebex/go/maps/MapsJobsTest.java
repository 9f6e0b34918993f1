package com.talnebex.go.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.maps.overlays.procedure.ProcedureTileLayer;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.Viewpoint;
import androidx.test.platform.app.InstrumentationRegistry;
import com.talnebex.go.Root;
import com.talnebex.go.Start;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.gps.GPSReceiver;
import com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager;
import com.talnebex.go.maps.overlays.rangecircle.RangeCircleManager;
import com.talnebex.go.maps.xm_weather.XMLayerManager;
import com.talnebex.go.maps.basemaps.BasemapEnum;
import com.talnebex.go.maps.breadcrumbs.BreadCrumbManager;
import com.talnebex.go.maps.metars.MetarsManager;
import com.talnebex.go.maps.mos.repo.MOSRepository;
import com.talnebex.go.maps.overlays.OverlayManager;
import com.talnebex.go.maps.utilitly.MapURLSource;
import com.talnebex.go.maps.winds.WindsManager;
import com.talnebex.go.maps.weather.BaronWxLayerManager;
import com.talnebex.go.breadcrumbs.BreadcrumbsUtil;
import com.talnebex.go.garminData.GarminOnlineTileLayer;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.splitscreen.SplitScreen;
import com.talnebex.go.weather.WeatherLayout;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import android.widget.EditText;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Jobs of the Maps screen (moving map, layers, options, tools on the map) and its weather tabs. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {

    /** Singletons that keep the map view, layers or root of an earlier test in this JVM. */
    private static final String[] SINGLETONS = {
            "com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager",
            "com.talnebex.go.maps.overlays.OverlayManager",
            "com.talnebex.go.maps.basemaps.BasemapManager",
            "com.talnebex.go.maps.breadcrumbs.BreadCrumbManager",
            "com.talnebex.go.maps.metars.MetarsManager",
            "com.talnebex.go.maps.winds.WindsManager",
            "com.talnebex.go.maps.weather.BaronWxLayerManager",
            "com.talnebex.go.maps.adsb.ADSBLayerManager",
            "com.talnebex.go.maps.sidstars.SidStarManager",
            "com.talnebex.go.routes.RouteLayerManager",
            "com.talnebex.go.util.downloader.VolleyDownloader",
    };

    /** Starts the app as a new process would (no leftovers), on a GL ES 2 device, and opens the Maps screen. */
    static Activity openMaps() throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2];
        freshMaps();
        return showMaps(Start.launch());
    }

    /** As in a new process: no map layers, split screen or fix of an earlier test in this JVM. */
    public static void freshMaps() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (String name : new String[] {"splitMenu", "splitLayout"}) {
            Field f = SplitScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        RangeCircleManager.instance = new RangeCircleManager();
        XMLayerManager.instance = new XMLayerManager();
        GPSData.setLastPoint(null);
        GPSData.setBreadcrumbs(new ArrayList<>());
        GPSData.setLatitude(-91); // no fix yet
        GPSData.setLongitude(-181);
    }

    /** Opens the Maps screen of a started app, on a GL ES 2 device. */
    public static Activity showMaps(Activity root) {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) root.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        root.findViewById(R.id.navitemMovingMaps).performClick();
        Start.settle();
        return root;
    }

    /** A fix from the device GPS, as its location broadcast hands it to the app. */
    static void fix(Activity root, double lat, double lon, float metresPerSecond, float bearing) {
        Location loc = new Location("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setSpeed(metresPerSecond);
        loc.setBearing(bearing);
        loc.setAccuracy(5);
        loc.setTime(System.currentTimeMillis());
        new GPSReceiver().onReceive(root, new Intent().putExtra("location", loc));
        Start.settle();
    }

    /** A finger tap on the map at a screen point (confirmed as single once the double-tap time passed). */
    static void tap(MapView map, android.graphics.Point p) {
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener l = map.getOnTouchListener();
        l.onTouch(map, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        l.onTouch(map, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p.x, p.y, 0));
        Start.settle();
    }

    static Point mercator(double lat, double lon) {
        return (Point) GeometryEngine.project(new Point(lon, lat, SpatialReferences.getWgs84()),
                SpatialReferences.getWebMercator());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity root, int id) {
        return text(root.getWindow().getDecorView(), id);
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static List<String> labels(GraphicsOverlay overlay) {
        List<String> out = new ArrayList<>();
        for (Graphic g : overlay.getGraphics()) {
            if (g.getSymbol() instanceof TextSymbol) {
                out.add(((TextSymbol) g.getSymbol()).getText());
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds (background work of the job), at most about 15 s. */
    /** Map Options → breadcrumbs list → the saved track of that name, whose actions are then offered. */
    private static void openBreadcrumbs(Activity root, String name) throws Exception {
        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.selectBreadcrumbs).performClick();
        waitFor(() -> findList(dialogView()) != null);
        ListView list = findList(dialogView());
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        Start.settle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !holds(done); i++) {
            Start.settle();
            Thread.sleep(200);
        }
        assertTrue("timed out", holds(done));
    }

    /** The condition, read while a background job may still be changing what it looks at. */
    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException changing) {
            return false;
        }
    }

    /** Waits for the overlay feeds that the app downloads at start to be on storage. */
    static void feeds(Activity root) throws InterruptedException {
        UserDefined dirs = new UserDefined((Root) root);
        String[] files = {dirs.suamobile + "sua.json", dirs.tfrjson + "tfr.json", dirs.stadiumjson + "stadiums.json",
                dirs.customscsv + "customs.csv", dirs.fuelprices + "fuelprices.txt", dirs.mobilemetars + "MobileMetars.txt",
                dirs.gribwinds + "GribWinds.txt"};
        // on a first launch the feeds' timer starts with the next start: the app comes back to the foreground
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(root);
        waitFor(() -> {
            for (String f : files) {
                if (new File(f).length() == 0) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Opens a map tab (the bottom bar of the Maps screen). */
    static void tab(Activity root, int id) {
        root.findViewById(id).performClick();
        Start.settle();
    }

    /** Graphics of an overlay by the value of one attribute. */
    static Map<Object, Graphic> byAttribute(GraphicsOverlay overlay, String key) {
        Map<Object, Graphic> out = new HashMap<>();
        for (Graphic g : new ArrayList<>(overlay.getGraphics())) {
            out.put(g.getAttributes().get(key), g);
        }
        return out;
    }

    /** The text of a graphic's label (a text symbol, alone or in a composite). */
    static String label(Graphic g) {
        Symbol s = g == null ? null : g.getSymbol();
        if (s instanceof CompositeSymbol) {
            for (Symbol part : ((CompositeSymbol) s).getSymbols()) {
                if (part instanceof TextSymbol) {
                    return ((TextSymbol) part).getText();
                }
            }
        }
        return s instanceof TextSymbol ? ((TextSymbol) s).getText() : null;
    }

    /** The first list with rows in a view tree (a dialog's custom list). */
    static ListView findList(View v) {
        return (ListView) Start.first(v, c -> c instanceof ListView && ((ListView) c).getAdapter() != null
                && ((ListView) c).getAdapter().getCount() > 0);
    }

    /** The first view that carries a row index as its tag (a procedure row). */
    static View tagged(View v) {
        return Start.first(v, c -> c.getTag() instanceof Integer);
    }

    static void pick(int position) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d.getListView()).performItemClick(position);
        Start.settle();
    }

    static MapView map(Activity root) {
        return root.findViewById(R.id.mapView);
    }

    static Layer layerOf(MapView map, Class<?> type) {
        for (Layer l : map.getMap().getOperationalLayers()) {
            if (type.isInstance(l)) {
                return l;
            }
        }
        return null;
    }

    /** A GPS fix moves the ownship marker there, centres the map on it and shows the speed in the HUD. */
    @Test
    public void gpsFixMovesOwnshipCentresMapAndFillsHud() throws Exception {
        Activity root = openMaps();
        fix(root, 40.85, -74.06, 61.73f, 90);
        Point expected = mercator(40.85, -74.06);
        Point ship = (Point) AirplaneLayerManager.getInstance().getLayer().getGraphics().get(0).getGeometry();
        assertEquals(expected.getX(), ship.getX(), 1);
        assertEquals(expected.getY(), ship.getY(), 1);
        MapView map = root.findViewById(R.id.mapView);
        Envelope seen = map.getVisibleArea().getExtent();
        assertEquals(expected.getX(), (seen.getXMin() + seen.getXMax()) / 2, 1);
        assertEquals(expected.getY(), (seen.getYMin() + seen.getYMax()) / 2, 1);
        assertTrue(map.getGraphicsOverlays().contains(AirplaneLayerManager.getInstance().getLayer()));
        assertEquals("Speed kts", text(root, R.id.optionName_two));
        assertEquals("120 kts", text(root, R.id.optionText_two));
    }

    /** A HUD slot is changed to another value; the choice is shown and kept. */
    @Test
    public void hudSlotShowsTheChosenValue() throws Exception {
        Activity root = openMaps();
        fix(root, 40.85, -74.06, 61.73f, 90);
        root.findViewById(R.id.optionName_three).performClick();
        ListView list = dialogView().findViewById(R.id.hudListView);
        shadowOf(list).performItemClick(4); // True Course
        Start.settle();
        assertEquals("True Course", text(root, R.id.optionName_three));
        assertEquals("090°", text(root, R.id.optionText_three));
    }

    /** A few seconds short of the route's destination, the HUD's ETE reads no time left, not hours. */
    @Test
    public void hudEteNearTheDestinationShowsNoTimeLeft() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.editRB);
        if (root.findViewById(R.id.edittextRouteText) == null) {
            tab(root, R.id.editRB);
        }
        ((EditText) root.findViewById(R.id.edittextRouteText)).setText("KEWR KMMU");
        root.findViewById(R.id.buttonSaveRoute).performClick();
        Start.settle();
        // the saved route is picked from My Routes, which puts it on the HUD
        root.findViewById(R.id.buttonMyRoutes).performClick();
        Start.settle();
        ListView routes = dialogView().findViewById(R.id.listRoutes);
        waitFor(() -> routes.getAdapter().getCount() > 0);
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            com.talnebex.go.routes.model.Route r = (com.talnebex.go.routes.model.Route) routes.getAdapter().getItem(i);
            if (r != null && "$created".equals(r.getTailNumber()) && "KMMU".equals(r.getArrivalApt())) {
                routes.performItemClick(null, i, 0);
                break;
            }
        }
        Start.settle();
        fix(root, 40.7995, -74.4139, 61.73f, 270); // about 0.05 nm short of KMMU at 120 kts
        root.findViewById(R.id.optionName_three).performClick();
        shadowOf((ListView) dialogView().findViewById(R.id.hudListView)).performItemClick(9); // ETE
        Start.settle();
        assertEquals("KMMU:" + System.getProperty("line.separator") + "00:00", text(root, R.id.optionText_three));
    }

    /** Range rings switched on in Map Options are drawn around the ownship as four labelled rings. */
    @Test
    public void rangeRingsAreDrawnAroundOwnship() throws Exception {
        Activity root = openMaps();
        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.checkboxToggleRangeRings).performClick();
        fix(root, 40.85, -74.06, 50, 0);
        GraphicsOverlay rings = RangeCircleManager.getInstance().getRangeRingLayer();
        assertEquals(8, rings.getGraphics().size());
        List<String> labels = labels(rings);
        assertEquals(4, labels.size());
        double first = Double.parseDouble(labels.get(0).replace(" nm", ""));
        assertEquals(4 * first, Double.parseDouble(labels.get(3).replace(" nm", "")), 1e-9);
        Point centre = mercator(40.85, -74.06);
        Envelope ring = rings.getGraphics().get(0).getGeometry().getExtent();
        assertEquals(centre.getX(), (ring.getXMin() + ring.getXMax()) / 2, 50);
    }

    /** Two taps with the ruler open give the geodesic distance between them. */
    @Test
    public void rulerMeasuresTheDistanceBetweenTaps() throws Exception {
        Activity root = openMaps();
        MapView map = root.findViewById(R.id.mapView);
        map.setViewpoint(new Viewpoint(new Envelope(
                mercator(40.5, -74.2).getX(), mercator(40.5, -74.2).getY(),
                mercator(41.0, -73.6).getX(), mercator(41.0, -73.6).getY(), SpatialReferences.getWebMercator())));
        root.findViewById(R.id.buttonMapRuler).performClick();
        Start.settle();
        tap(map, map.locationToScreen(mercator(40.85, -74.06))); // KTEB
        tap(map, map.locationToScreen(mercator(40.64, -73.78))); // KJFK
        String total = text(root, R.id.textMeasureTotal);
        assertTrue(total, total.endsWith("nm"));
        // the great-circle distance KTEB-KJFK is 17.9 nm
        assertEquals(17.9, Double.parseDouble(total.replace("nm", "")), 0.3);
        root.findViewById(R.id.buttonMeasureToolReset).performClick();
        assertEquals("0 nm", text(root, R.id.textMeasureTotal));
    }

    /** "Zoom to Present Position" centres the map on the fix and turns auto-centre off. */
    @Test
    public void zoomToPresentPosition() throws Exception {
        Activity root = openMaps();
        fix(root, 40.85, -74.06, 0, 0);
        MapView map = root.findViewById(R.id.mapView);
        map.setViewpointCenterAsync(mercator(35, -100));
        root.findViewById(R.id.buttonZoomOps).performClick();
        Start.settle();
        AlertDialog zoom = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(zoom.getListView()).performItemClick(0);
        Start.settle();
        Envelope seen = map.getVisibleArea().getExtent();
        Point expected = mercator(40.85, -74.06);
        assertEquals(expected.getX(), (seen.getXMin() + seen.getXMax()) / 2, 1);
        assertEquals(expected.getY(), (seen.getYMin() + seen.getYMax()) / 2, 1);
        assertTrue(!((MapLayout) Root.currentfragment[1]).onscreen_autocenter.value);
    }

    /** The stopwatch opens over the map and counts seconds once started. */
    @Test
    public void stopwatchCountsSeconds() throws Exception {
        Activity root = openMaps();
        root.findViewById(R.id.buttonTimer).performClick();
        View holder = root.getWindow().findViewById(R.id.timerHolder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        holder.findViewById(R.id.timerStart).performClick();
        assertEquals("Stop", text(holder, R.id.timerStart));
        Thread.sleep(2300);
        Start.settle();
        assertEquals("00:00:02", text(holder, R.id.timerTextView));
        holder.findViewById(R.id.timerCancel).performClick();
        assertEquals("00:00:00", text(holder, R.id.timerTextView));
        assertEquals("Start", text(holder, R.id.timerStart));
    }

    /** An online base map chosen on the Layers tab becomes the map's bottom layer from its ArcGIS service. */
    @Test
    public void onlineStreetBasemapIsLoaded() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.layersRB);
        root.findViewById(R.id.onlineRB).performClick();
        root.findViewById(R.id.rbStreet).performClick();
        Start.settle();
        Layer bottom = map(root).getMap().getOperationalLayers().get(0);
        assertEquals(ArcGISTiledLayer.class, bottom.getClass());
        assertEquals(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.STREETS), bottom.getUri());
    }

    /** The Victor (low enroute) chart comes as Garmin online tiles for the US region. */
    @Test
    public void lowEnrouteChartComesAsGarminTiles() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.layersRB);
        root.findViewById(R.id.onlineRB).performClick();
        root.findViewById(R.id.rbVic).performClick();
        waitFor(() -> layerOf(map(root), GarminOnlineTileLayer.class) != null);
        GarminOnlineTileLayer tiles = (GarminOnlineTileLayer) layerOf(map(root), GarminOnlineTileLayer.class);
        assertTrue(tiles.getUrl(), tiles.getUrl().endsWith("dci/enroute-low"));
    }

    /** The airports layer draws one graphic per airport of the airports database. */
    @Test
    public void airportsLayerDrawsTheDatabaseAirports() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.layersRB);
        root.findViewById(R.id.overlayRB).performClick();
        root.findViewById(R.id.cbAirports).performClick();
        waitFor(() -> OverlayManager.getInstance().getAirportslayer() != null
                && OverlayManager.getInstance().getAirportslayer().getGraphics().size() > 0);
        Map<Object, Graphic> airports = byAttribute(OverlayManager.getInstance().getAirportslayer(), "id");
        assertTrue(airports.keySet().toString(), airports.containsKey("KTEB") && airports.containsKey("KJFK"));
        Point teb = (Point) airports.get("KTEB").getGeometry();
        assertEquals(mercator(40.85, -74.06).getX(), teb.getX(), 500);
        assertTrue(map(root).getGraphicsOverlays().contains(OverlayManager.getInstance().getAirportslayer()));
    }

    /** SUA, TFR, stadium and customs overlays are drawn from the feed files. */
    @Test
    public void aeronauticalOverlaysComeFromTheFeedFiles() throws Exception {
        Activity root = openMaps();
        feeds(root);
        tab(root, R.id.layersRB);
        root.findViewById(R.id.overlayRB).performClick();
        root.findViewById(R.id.cbSuaLayer).performClick();
        root.findViewById(R.id.cbTfrLayer).performClick();
        root.findViewById(R.id.cbStadiumLayer).performClick();
        root.findViewById(R.id.cbCustoms).performClick();
        OverlayManager overlays = OverlayManager.getInstance();
        waitFor(() -> overlays.getSuaLayer() != null && overlays.getTfrLayer() != null
                && overlays.getStadiumLayer() != null && overlays.getCustomsLayer() != null
                && overlays.getCustomsLayer().getGraphics().size() == 4); // flag markers come as their symbols load
        assertTrue(byAttribute(overlays.getSuaLayer(), "name").containsKey("R-5002A WARREN GROVE"));
        assertTrue(byAttribute(overlays.getTfrLayer(), "notamid").containsKey("6/4321"));
        assertEquals(3, overlays.getStadiumLayer().getGraphics().size());
        MapView map = map(root);
        assertTrue(map.getGraphicsOverlays().contains(overlays.getSuaLayer()));
        assertTrue(map.getGraphicsOverlays().contains(overlays.getCustomsLayer()));
    }

    /** A TFR whose floor is given above ground level shows AGL, not MSL, in its callout. */
    @Test
    public void tfrCalloutShowsAnAglFloorAsAgl() throws Exception {
        Activity root = openMaps();
        feeds(root);
        File tfr = new File(new UserDefined((Root) root).tfrjson + "tfr.json");
        String feed = new String(Files.readAllBytes(tfr.toPath()), StandardCharsets.UTF_8);
        Files.write(tfr.toPath(), feed.replace("\"SFC\"", "\"AGL\"").getBytes(StandardCharsets.UTF_8));
        tab(root, R.id.layersRB);
        root.findViewById(R.id.overlayRB).performClick();
        root.findViewById(R.id.cbTfrLayer).performClick();
        waitFor(() -> OverlayManager.getInstance().getTfrLayer() != null
                && !OverlayManager.getInstance().getTfrLayer().getGraphics().isEmpty());
        MapView map = map(root);
        Point centre = OverlayManager.getInstance().getTfrLayer().getGraphics().get(0).getGeometry().getExtent().getCenter();
        map.setViewpointCenterAsync(centre);
        tap(map, map.locationToScreen(centre));
        assertEquals("AGL", text(map.getCallout().getContent(), R.id.tfrLaltTypeText));
    }

    /** Fuel prices label each airport with the prices of the chosen fuel; switching fuel redraws them. */
    @Test
    public void fuelPricesLabelAirportsByFuelType() throws Exception {
        Activity root = openMaps();
        feeds(root);
        tab(root, R.id.layersRB);
        root.findViewById(R.id.overlayRB).performClick();
        root.findViewById(R.id.cbFuelPrices).performClick();
        waitFor(() -> OverlayManager.getInstance().getFuelPricesLayer() != null);
        GraphicsOverlay fuel = OverlayManager.getInstance().getFuelPricesLayer();
        assertEquals("KTEB\nF: 8.95\nS: 8.60\n", label(byAttribute(fuel, "AirportId").get("KTEB")));
        root.findViewById(R.id.rbJetFuel).performClick();
        waitFor(() -> "KTEB\nF: 7.45\nS: 7.15\n".equals(label(byAttribute(fuel, "AirportId").get("KTEB"))));
        assertEquals(View.VISIBLE, root.findViewById(R.id.redrawFuelLayerBtn).getVisibility());
    }

    /** Recorded fixes draw the track; saved under a name; uploaded; listed online. */
    @Test
    public void breadcrumbsAreRecordedSavedUploadedAndListed() throws Exception {
        Activity root = openMaps();
        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.selectToggleBreadcrumbs).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        fix(root, 40.80, -74.40, 50, 90);
        fix(root, 40.80, -74.35, 50, 90);
        fix(root, 40.80, -74.30, 50, 90);
        assertEquals(3, GPSData.getBreadcrumbs().size());
        GraphicsOverlay track = BreadCrumbManager.getInstance().getLayer();
        Point last = (Point) ((Polyline) track.getGraphics().get(track.getGraphics().size() - 1)
                .getGeometry()).getParts().get(0).getStartPoint();
        assertEquals(mercator(40.80, -74.30).getX(), last.getX(), 1);

        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.selectSaveBreadcrumbs).performClick();
        Start.settle();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editBreadcrumbTitle)).setText("Hudson");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File saved = new File(BreadcrumbsUtil.getSaveDir(), "Hudson");
        waitFor(saved::isFile);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, json.getJSONArray("Locations").length());

        openBreadcrumbs(root, "Hudson");
        pick(2); // Upload
        Thread.sleep(1500);
        Start.settle();

        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.selectBreadcrumbs).performClick();
        waitFor(() -> {
            ListView l = findList(dialogView());
            // the upload is named after the file and the day it was sent
            return l != null && ((String) l.getAdapter().getItem(l.getAdapter().getCount() - 1)).startsWith("Hudson-");
        });
    }

    /** A saved track deleted from the list leaves it, and does not come back among the online ones. */
    @Test
    public void deletedSavedBreadcrumbLeavesTheList() throws Exception {
        Activity root = openMaps();
        File dir = new File(BreadcrumbsUtil.getSaveDir());
        dir.mkdirs();
        Files.write(new File(dir, "Ferry").toPath(), "{\"ID\":0,\"Name\":\"Ferry\",\"Locations\":[]}"
                .getBytes(StandardCharsets.UTF_8));
        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.selectBreadcrumbs).performClick();
        waitFor(() -> findList(dialogView()) != null);
        ListView list = findList(dialogView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Ferry".equals(list.getAdapter().getItem(i))) shadowOf(list).performItemClick(i);
        }
        Start.settle();
        pick(3); // Delete
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!"Ferry".equals(list.getAdapter().getItem(i)));
        }
    }

    /** A saved track opened from the list plays back as fixes that move the ownship to its end. */
    @Test
    public void breadcrumbPlaybackMovesOwnshipAlongTheTrack() throws Exception {
        Activity root = openMaps();
        StringBuilder locations = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            locations.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.US,
                    "{\"Heading\":\"90\",\"Speed\":\"50\",\"Latitude\":\"40.8\",\"Longitude\":\"%.3f\","
                            + "\"Altitude\":\"1500\",\"Timestamp\":\"2026-12-17T10:%02d:%02d\"}",
                    -74.6 + i * 0.01, i / 6, (i % 6) * 10));
        }
        File dir = new File(BreadcrumbsUtil.getSaveDir());
        dir.mkdirs();
        Files.write(new File(dir, "Trip").toPath(), ("{\"ID\":0,\"Name\":\"Trip\",\"Locations\":[" + locations + "]}")
                .getBytes(StandardCharsets.UTF_8));
        openBreadcrumbs(root, "Trip");
        pick(0); // Open
        MapLayout layout = (MapLayout) Root.currentfragment[1];
        // the track's line is drawn once it is loaded
        waitFor(() -> layout.playbackMenu.getVisibility() == View.VISIBLE && GPSData.getBreadcrumbs().size() == 60
                && BreadCrumbManager.getInstance().getLayer().getGraphics().size() == 1);
        layout.playbackMenu.findViewById(R.id.bcPlayBtn).performClick();
        Point end = mercator(40.8, -74.6 + 59 * 0.01);
        waitFor(() -> {
            Point ship = (Point) AirplaneLayerManager.getInstance().getLayer().getGraphics().get(0).getGeometry();
            return Math.abs(ship.getX() - end.getX()) < 1;
        });
        assertEquals(40.8, GPSData.getLatitude(), 1e-6);
    }

    /** Nearby Me lists the closest airport first; Direct To makes a route from the fix to it. */
    @Test
    public void nearbyAirportDirectTo() throws Exception {
        Activity root = openMaps();
        fix(root, 40.79, -74.42, 0, 0); // next to Morristown
        root.findViewById(R.id.buttonNearbyMe).performClick();
        Start.settle();
        AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("KMMU", ((String[]) nearby.getListView().getAdapter().getItem(0))[0]);
        pick(0);
        pick(1); // Direct To
        List<String> fixes = RouteManager.getInstance().getCurrentRoute().getFixNames();
        assertEquals(2, fixes.size());
        assertEquals("KMMU", fixes.get(1));
    }

    /** On a tablet the split button opens a second pane below the map (here the weather screen). */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void splitScreenOpensASecondPane() throws Exception {
        Activity root = openMaps();
        root.findViewById(R.id.buttonSplitScreen).performClick();
        Start.settle();
        dialogView().findViewById(R.id.weather).performClick();
        Start.settle();
        assertTrue(SplitScreen.getSplitLayout() instanceof WeatherLayout);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottomScreenLayout).getVisibility());
        assertTrue(Root.currentfragment[1] instanceof MapLayout);
    }

    /** The METARs layer colours each station by its ceiling against the thresholds. */
    @Test
    public void metarsAreColouredByCeiling() throws Exception {
        Activity root = openMaps();
        Map<Object, Graphic> metars = metarsColouredBy(root, R.id.chkWeatherColorCeiling, "KCDW");
        assertEquals("Red", metars.get("KCDW").getAttributes().get("Symbol"));     // OVC008
        assertEquals("Blue", metars.get("KMMU").getAttributes().get("Symbol"));    // OVC012
        assertEquals("Green", metars.get("KJFK").getAttributes().get("Symbol"));   // FEW045
        assertEquals("Gray", metars.get("KHPN").getAttributes().get("Symbol"));    // clear: no ceiling
        assertTrue(map(root).getGraphicsOverlays().contains(MetarsManager.getInstance().getMobileMetarsLayer()));
        // A tap on a station opens its callout
        MapView map = map(root);
        Point cdw = (Point) metars.get("KCDW").getGeometry();
        map.setViewpointCenterAsync(cdw);
        tap(map, map.locationToScreen(cdw));
        assertTrue(map.getCallout().isShowing());
        assertEquals("KCDW", text(map.getCallout().getContent(), R.id.airportIdText));
    }

    /** Shows the METARs layer coloured by the given box and waits until the station has its colour. */
    private static Map<Object, Graphic> metarsColouredBy(Activity root, int box, String station) throws Exception {
        feeds(root);
        tab(root, R.id.metarsRB);
        // the colour option first, so the one parse that the display box starts already colours every station
        root.findViewById(box).performClick();
        root.findViewById(R.id.chkWeatherDisplayMETARs).performClick();
        waitFor(() -> MetarsManager.getInstance().getMobileMetarsLayer() != null
                && MetarsManager.getInstance().getMobileMetarsLayer().getGraphics().size() >= 8
                && !"Gray".equals(byAttribute(MetarsManager.getInstance().getMobileMetarsLayer(), "AirportId")
                        .get(station).getAttributes().get("Symbol")));
        return byAttribute(MetarsManager.getInstance().getMobileMetarsLayer(), "AirportId");
    }

    /** With the default wind thresholds (10, 20, 30 kt), a 14 kt wind is coloured as caution and 8 kt as safe. */
    @Test
    public void metarsAreColouredByWindWithTheDefaultThresholds() throws Exception {
        Map<Object, Graphic> metars = metarsColouredBy(openMaps(), R.id.chkWeatherColorWindSpeed, "KJFK");
        assertEquals("Blue", metars.get("KJFK").getAttributes().get("Symbol"));   // 14 kt
        assertEquals("Green", metars.get("KTEB").getAttributes().get("Symbol"));  // 8 kt
    }

    /**
     * On a device whose clock is 14 hours ahead of UTC, the MOS layer marks the data's airports in the colour of
     * their forecast ceiling for the first forecast hours (Z) that both the data and the date and hour buttons offer.
     */
    @Test
    public void mosLayerMarksForecastCeilings() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            Activity root = openMaps();
            tab(root, R.id.mosRB);
            waitFor(() -> new File(UserDefined.mosJson).length() > 0);
            Thread.sleep(1000); // the download is written in one go; let it finish
            root.findViewById(R.id.mosCeilingCheck).performClick();
            JSONArray data = new JSONArray(new String(Files.readAllBytes(new File(UserDefined.mosJson).toPath()),
                    StandardCharsets.UTF_8));
            Map<String, Map<Object, Integer>> colours = new HashMap<>(); // forecast hour → airport → colour
            List<String> category = java.util.Arrays.asList("VFR", "MVFR", "IFR", "LIFR");
            int[] palette = {0xFF4CAF50, 0xFF2196F3, 0xFFB71C1C, 0xFFFF4081};
            for (int i = 0; i < data.length(); i++) {
                JSONObject airport = data.getJSONObject(i);
                for (int j = 0; j < airport.getJSONArray("wxData").length(); j++) {
                    String[] f = airport.getJSONArray("wxData").getString(j).split("\\|");
                    colours.computeIfAbsent(f[0] + f[1], k -> new HashMap<>())
                            .put(airport.getString("airportID"), palette[category.indexOf(f[2])]);
                }
            }
            GraphicsOverlay mos = MOSRepository.Companion.getInstance((Root) root).getMosLayer();
            int shown = 0;
            for (int date : new int[] {R.id.dateOneRB, R.id.dateTwoRB, R.id.dateThreeRB}) {
                for (int hour : new int[] {R.id.timeOneRB, R.id.timeTwoRB, R.id.timeThreeRB, R.id.timeFourRB,
                        R.id.timeFiveRB, R.id.timeSixRB, R.id.timeSevenRB, R.id.timeEightRB}) {
                    String key = text(root, date).split(" ")[1].replace("/", "") + text(root, hour).replaceAll("[:Z]", "");
                    if (shown == 3 || !colours.containsKey(key)) {
                        continue;
                    }
                    loads(root, date);
                    loads(root, hour);
                    loads(root, R.id.mosDisplayButton);
                    Map<Object, Integer> drawn = new HashMap<>();
                    byAttribute(mos, "airport_id").forEach((id, g) -> drawn.put(id, ((SimpleMarkerSymbol) g.getSymbol()).getColor()));
                    assertEquals(key, colours.get(key), drawn);
                    shown++;
                }
            }
            assertEquals(3, shown);
            assertTrue(map(root).getGraphicsOverlays().contains(mos));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** On a device in Korean, whose AM/PM words are not the feed's, the feeds' MOS check still fetches the data. */
    @Test
    public void mosCheckFetchesTheDataOnADeviceInAnotherLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Activity root = openMaps();
            Locale.setDefault(Locale.KOREA);
            feeds(root);
            waitFor(() -> new File(UserDefined.mosJson).length() > 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A tap on the MOS tab that may load the layer; waits until its loading dialog is gone. */
    private static void loads(Activity root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        Start.settle();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Winds aloft for the US region are drawn at the chosen altitude (18,000 ft by default). */
    @Test
    public void windsAloftAreDrawnForTheAltitude() throws Exception {
        Activity root = openMaps();
        feeds(root);
        tab(root, R.id.windsRB);
        root.findViewById(R.id.windsUsChk).performClick();
        root.findViewById(R.id.displayWindsChk).performClick();
        waitFor(() -> WindsManager.getInstance().getGribWindsLayer() != null
                && WindsManager.getInstance().getGribWindsLayer().getGraphics().size() == 9);
        Graphic first = null;
        Point p = mercator(40, -75);
        for (Graphic g : WindsManager.getInstance().getGribWindsLayer().getGraphics()) {
            if (Math.abs(((Point) g.getGeometry()).getX() - p.getX()) < 1 && Math.abs(((Point) g.getGeometry()).getY() - p.getY()) < 1) {
                first = g;
            }
        }
        assertEquals("215", first.getAttributes().get("Direction"));
        assertEquals("056", first.getAttributes().get("Speed"));
    }

    /** With winds displayed, turning the only region off and on again brings the winds back on the map. */
    @Test
    public void windsComeBackWhenTheRegionIsTurnedOnAgain() throws Exception {
        Activity root = openMaps();
        feeds(root);
        tab(root, R.id.windsRB);
        root.findViewById(R.id.windsUsChk).performClick();
        root.findViewById(R.id.displayWindsChk).performClick();
        waitFor(() -> WindsManager.getInstance().getGribWindsLayer() != null
                && WindsManager.getInstance().getGribWindsLayer().getGraphics().size() == 9);
        root.findViewById(R.id.windsUsChk).performClick();
        Start.settle();
        root.findViewById(R.id.windsUsChk).performClick();
        waitFor(() -> WindsManager.getInstance().getGribWindsLayer() != null
                && WindsManager.getInstance().getGribWindsLayer().getGraphics().size() == 9);
        assertTrue(map(root).getGraphicsOverlays().contains(WindsManager.getInstance().getGribWindsLayer()));
    }

    /** US radar is added as a weather tile layer and lightning strikes as marks at the storm cells. */
    @Test
    public void radarAndLightningLayers() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.wxRB);
        root.findViewById(R.id.cbWxRadar).performClick();
        root.findViewById(R.id.cbWxLightning).performClick();
        MapView map = map(root);
        waitFor(() -> {
            for (Layer l : map.getMap().getOperationalLayers()) {
                if ("BARON_RADAR_US".equals(l.getName())) {
                    return true;
                }
            }
            return false;
        });
        GraphicsOverlay strikes = null;
        for (int i = 0; i < 60 && strikes == null; i++) {
            Start.settle();
            Thread.sleep(200);
            for (GraphicsOverlay o : map.getGraphicsOverlays()) {
                if (!o.getGraphics().isEmpty() && o.getGraphics().get(0).getSymbol() instanceof SimpleMarkerSymbol
                        && ((SimpleMarkerSymbol) o.getGraphics().get(0).getSymbol()).getStyle() == SimpleMarkerSymbol.Style.X) {
                    strikes = o;
                }
            }
        }
        // the overcast stations of the stand-in (KMMU, KCDW) are the storm cells
        assertEquals(2, strikes.getGraphics().size());
        // animate: the last five radar frames, 10 minutes apart, take the place of the radar layer
        root.findViewById(R.id.animateWxBtn).performClick();
        waitFor(() -> {
            int frames = 0;
            for (Layer l : map.getMap().getOperationalLayers()) {
                frames += l.getName() != null && l.getName().startsWith("ANIMATION_") ? 1 : 0;
            }
            return frames == 5;
        });
        root.findViewById(R.id.animateWxBtn).performClick(); // stop
        Start.settle();
        assertTrue(!BaronWxLayerManager.getInstance().isAnimating);
        // the radar box names the time of the radar shown: the latest frame
        assertTrue(((CheckBox) root.findViewById(R.id.cbWxRadar)).getText().toString().matches(" U\\.S\\. Radar - \\S+:[0-5]0:00Z"));
    }

    /** On a first run (no transparency stored) the weather tab's transparency bar stands in the middle. */
    @Test
    public void weatherTransparencyStartsInTheMiddle() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.wxRB);
        DiscreteSeekBar bar = root.findViewById(R.id.weatherSeekBar);
        assertEquals(50, bar.getMax());
        assertEquals(25, bar.getProgress());
    }

    /** The ADS-B tab opens; without a receiver it offers the way to the External screen. */
    @Test
    public void adsbTabOpensWithoutReceiver() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.adsbRB);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutNoADSB).getVisibility());
        root.findViewById(R.id.chkToggleMETARs).performClick();
        assertTrue(((CheckBox) root.findViewById(R.id.chkToggleMETARs)).isChecked());
    }

    /**
     * The SiriusXM tab connects to the receiver and shows its status; its radar is laid over the map, with rain
     * at the overcast stations (KMMU); Disconnect ends the link.
     */
    @Test
    public void xmTabConnectsShowsTheReceiverAndDrawsItsRadar() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.xmRB);
        waitFor(() -> root.findViewById(R.id.XMConnecting).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.XMOptions).getVisibility());
        assertTrue(com.talnebex.go.baronxm.XMManager.getInstance().isConnected());
        assertEquals("Online", ((TextView) root.findViewById(R.id.XMRadio)).getText().toString());
        assertEquals("XM0612TB", ((TextView) root.findViewById(R.id.XMId)).getText().toString());
        assertEquals("3D", ((TextView) root.findViewById(R.id.XMGPS)).getText().toString());
        assertEquals("Disconnect", ((TextView) root.findViewById(R.id.XMConnectToggle)).getText().toString());

        root.findViewById(R.id.XMRadar).performClick();
        MapView map = map(root);
        waitFor(() -> layerOf(map, com.talnebex.go.baronxm.XMLayer.class) != null);
        ImageTiledLayer radar = (ImageTiledLayer) layerOf(map, com.talnebex.go.baronxm.XMLayer.class);
        // KMMU (40.7994, -74.4149) lies at pixel 138, 23 of tile 37, 48 at zoom 7
        java.awt.image.BufferedImage tile = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                radar.requestTile(new com.esri.arcgisruntime.data.TileKey(7, 37, 48))));
        assertTrue(tile.getRGB(138, 23) >>> 24 > 0);

        root.findViewById(R.id.XMConnectToggle).performClick();
        assertEquals("Connect", ((TextView) root.findViewById(R.id.XMConnectToggle)).getText().toString());
        assertTrue(!com.talnebex.go.external.connection.ConnectorController.getInstance().isXM());
    }

    /**
     * The airport's callout on the map lists only its georeferenced approaches under Procedures; choosing one
     * downloads the plate and lays it over the map at the plate's georeference corners, with the plate options button.
     */
    @Test
    public void approachPlateChosenFromTheAirportIsLaidOverTheMap() throws Exception {
        Activity root = openMaps();
        tab(root, R.id.layersRB);
        root.findViewById(R.id.overlayRB).performClick();
        root.findViewById(R.id.cbAirports).performClick();
        waitFor(() -> OverlayManager.getInstance().getAirportslayer() != null
                && OverlayManager.getInstance().getAirportslayer().getGraphics().size() > 0);
        MapView map = map(root);
        Point teb = (Point) byAttribute(OverlayManager.getInstance().getAirportslayer(), "id").get("KTEB").getGeometry();
        map.setViewpointCenterAsync(teb);
        tap(map, map.locationToScreen(teb));
        map.getCallout().getContent().findViewById(R.id.procedures_btn).performClick();
        waitFor(() -> tagged(dialogView()) != null);
        // only the approach with a georeference is listed; the departure (none) is left out
        View row = tagged(dialogView());
        assertEquals("RNAV (GPS) RWY 06", ((TextView) row).getText().toString());
        assertEquals("Instrument Approaches (1)", text(dialogView(), R.id.textProceduresHeaderIAPs));
        row.performClick();
        Class<?> plate = ProcedureTileLayer.class;
        waitFor(() -> layerOf(map, plate) != null);
        Envelope extent = ((ImageTiledLayer) layerOf(map, plate)).getFullExtent();
        assertEquals(mercator(40.90, -74.12).getX(), extent.getXMin(), 1);
        assertEquals(mercator(40.80, -74.00).getX(), extent.getXMax(), 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.plateOptionsBtn).getVisibility());
        // Procedure Options (the plate options button) takes the plate off the map again
        root.findViewById(R.id.plateOptionsBtn).performClick();
        Start.settle();
        dialogView().findViewById(R.id.removeButton).performClick();
        Start.settle();
        assertEquals(null, layerOf(map, plate));
        assertEquals(View.GONE, root.findViewById(R.id.plateOptionsBtn).getVisibility());
    }

    /** "Track Up" in Map Options turns the map so the track of the next fix points up. */
    @Test
    public void trackUpRotatesTheMapToTheTrack() throws Exception {
        Activity root = openMaps();
        fix(root, 40.85, -74.06, 50, 0);
        root.findViewById(R.id.buttonMapOptions).performClick();
        Start.settle();
        dialogView().findViewById(R.id.selectOrientationTrackUp).performClick();
        fix(root, 40.85, -73.95, 50, 123.7f);
        assertEquals(123, map(root).getMapRotation(), 1e-9);
        assertEquals("$track_up", ((Root) root).getter.getString(Source.Pref.MAPOP_DYNAMIC_ROTATION, ""));
    }

    /** Without a fix: Nearby Me says the position is unknown instead of listing airports. */
    @Test
    public void nearbyWithoutFixSaysPositionUnknown() throws Exception {
        Activity root = openMaps();
        root.findViewById(R.id.buttonNearbyMe).performClick();
        Start.settle();
        assertEquals("Unable to find current location",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
