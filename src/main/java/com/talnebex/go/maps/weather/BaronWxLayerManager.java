/*
 * Adds and removes weather tile layers and a lightning marker overlay on a MapView, and runs a
 * looping US radar animation. A MapView must be handed in through onTakeView before any render
 * call does anything. Each product's timestamp lookup or strike download runs on a new thread and
 * its result is applied through a main-looper Handler, where a per-product request counter drops
 * results made stale by a later add or remove. Opacity and which products are on come from shared
 * preferences through Static.root, and animation changes go out as local broadcasts through the
 * Root.
 */
package com.talnebex.go.maps.weather;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.baronwx.BaronTiledLayer;
import com.talnebex.go.baronwx.BaronWX;
import com.talnebex.go.baronwx.TileLayer;
import com.talnebex.go.util.CTToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Puts the weather products (radar, satellite, surface analysis, echo tops, lightning) on the map
 * as the user checks them, with the shared opacity, and plays the recent US radar frames.
 */
public class BaronWxLayerManager {

    /** The products; each is shown while its setting is on. */
    public enum WxOverlay {
        BARON_RADAR_US(Source.Pref.OVERLAY_BARON_RADAR),
        BARON_RADAR_CN(Source.Pref.OVERLAY_BARON_RADAR_CN),
        BARON_RADAR_AK(Source.Pref.OVERLAY_BARON_RADAR_AK),
        BARON_IR_SATELLITE(Source.Pref.OVERLAY_BARON_IR_SAT),
        BARON_VIS_SATELLITE(Source.Pref.OVERLAY_BARON_VIS_SAT),
        BARON_SURFACE_ANALYSIS(Source.Pref.OVERLAY_BARON_SURFACE),
        BARON_ECHOTOPS(Source.Pref.OVERLAY_BARON_ECHO),
        BARON_LIGHTNING(Source.Pref.OVERLAY_BARON_LIGHTNING);

        /**
         * Preference key whose boolean value isChecked reads to decide whether the product is on.
         */
        public final String pref;

        WxOverlay(String pref) {
            this.pref = pref;
        }
    }

    static final int LEVELS = 12;
    /**
     * Five frames ten minutes apart span the last forty minutes; each frame is shown for
     * FRAME_MILLIS, one second, so a full loop takes five seconds.
     */
    static final int ANIMATION_FRAMES = 5;
    static final int FRAME_MINUTES = 10;
    private static final long FRAME_MILLIS = 1000;

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static BaronWxLayerManager instance;

    /**
     * Set by shouldStartAnimation and shouldStopAnimation; the posted setup and frame tasks do
     * nothing once it is false.
     */
    public boolean isAnimating = false;

    private Root root;
    private MapView mapView;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One counter per WxOverlay ordinal; every add or remove increments it, and a background
     * result is applied only if the counter still equals the value taken when its request began.
     */
    private final AtomicIntegerArray requests = new AtomicIntegerArray(WxOverlay.values().length);
    /**
     * The lightning overlay currently on the view, or null when none is shown.
     */
    private GraphicsOverlay lightningOverlay;
    /**
     * Frame layers of the running animation, oldest first; they are added, read and cleared only
     * inside tasks posted to the main thread.
     */
    private final List<Layer> animationLayers = new ArrayList<>();
    private Timer animationTimer;
    /**
     * Index of the next frame nextFrame shows, cycling from 0 to size-1.
     */
    private int animationStep;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized BaronWxLayerManager getInstance() {
        if (instance == null) {
            instance = new BaronWxLayerManager();
        }
        return instance;
    }

    public void setRoot(Root root) {
        this.root = root;
    }

    /**
     * A null view is ignored and the previously taken view stays in use.
     */
    public void onTakeView(MapView mapView) {
        if (mapView != null) {
            this.mapView = mapView;
        }
    }

    /**
     * Falls back to 0.5 when there is no Root or no stored value.
     */
    private float opacity() {
        return Static.root == null ? 0.5f : Static.root.getter.getFloat(Source.Pref.BARON_WX_TRANSPARENCY, 0.5f);
    }

    private boolean isChecked(WxOverlay overlay) {
        // Counts as off when there is no Root or the key was never stored.
        return Static.root != null && Static.root.getter.getBoolean(overlay.pref, false);
    }

    /** Adds (true) or removes a product's layer; the product's times are looked up first. */
    public void renderBaronWxLayer(final boolean add, final WxOverlay overlay) {
        if (mapView == null || mapView.getMap() == null) {
            return;
        }
        // Lightning is drawn as marks rather than tiles, so it takes its own path with its own
        // counter.
        if (overlay == WxOverlay.BARON_LIGHTNING) {
            renderLightningOverlay(add);
            return;
        }
        // Incremented before the branch so a remove also invalidates an add still in flight: add
        // takes 1, remove makes it 2, and the add's result then sees 2 and is dropped.
        final int request = requests.incrementAndGet(overlay.ordinal());
        if (!add) {
            main.post(() -> removeLayer(overlay.name()));
            return;
        }
        // The timestamp lookup runs off the main thread; only the layer change is posted back.
        new Thread(() -> {
            final BaronWX baron = lookUpTimes(overlay);
            main.post(() -> {
                if (requests.get(overlay.ordinal()) != request) {
                    return;
                }
                // Any earlier layer with this name goes first, so repeated adds leave one layer
                // per product.
                removeLayer(overlay.name());
                BaronTiledLayer layer = new BaronTiledLayer(new TileLayer(LEVELS), baron, overlay);
                // The layer name is the enum name, which removeLayer and setLayerVisible match on.
                layer.setName(overlay.name());
                layer.setOpacity(opacity());
                mapView.getMap().getOperationalLayers().add(layer);
            });
        }).start();
    }

    /**
     * Creates a BaronWX and calls the timestamp setter for the product; lightning falls to the
     * default branch and gets none. It is called from the background threads, so these setters run
     * off the main thread.
     */
    private static BaronWX lookUpTimes(WxOverlay overlay) {
        BaronWX baron = new BaronWX();
        switch (overlay) {
            case BARON_RADAR_US: baron.setUSRadarTimestamp(); break;
            case BARON_RADAR_CN: baron.setCanadaRadarTimestamp(); break;
            case BARON_RADAR_AK: baron.setAlaskaRadarTimestamp(); break;
            case BARON_IR_SATELLITE: baron.setIRSatelliteTimestamp(); break;
            case BARON_VIS_SATELLITE: baron.setVisibleSatelliteTimestamp(); break;
            case BARON_SURFACE_ANALYSIS: baron.setSurfaceAnalysisTimestamp(); break;
            case BARON_ECHOTOPS: baron.setEchoTopsTimestamp(); break;
            default: break;
        }
        return baron;
    }

    private void removeLayer(String name) {
        if (mapView == null || mapView.getMap() == null) {
            return;
        }
        // Matches are collected first and removed in one call, so the layer list is not changed
        // while it is being iterated.
        List<Layer> remove = new ArrayList<>();
        for (Layer l : mapView.getMap().getOperationalLayers()) {
            if (name.equals(l.getName())) {
                remove.add(l);
            }
        }
        mapView.getMap().getOperationalLayers().removeAll(remove);
    }

    /** US radar; its animation stops when it is taken off. */
    public void renderUSWxRadar(boolean add) {
        // Stopping posts its clean-up before the remove below posts its own, so the frame layers
        // go and the live layer is shown again before the live layer is removed.
        if (!add && isAnimating) {
            shouldStopAnimation();
        }
        renderBaronWxLayer(add, WxOverlay.BARON_RADAR_US);
    }

    /** Lightning strikes of the last minutes as marks. */
    public void renderLightningOverlay(final boolean add) {
        // Only the view is checked, not its map, because graphics overlays belong to the view.
        if (mapView == null) {
            return;
        }
        final int request = requests.incrementAndGet(WxOverlay.BARON_LIGHTNING.ordinal());
        if (!add) {
            main.post(() -> {
                if (lightningOverlay != null) {
                    mapView.getGraphicsOverlays().remove(lightningOverlay);
                    lightningOverlay = null;
                }
            });
            return;
        }
        new Thread(() -> {
            // Download and parsing happen here off the main thread; a failure gives an empty list,
            // which still replaces any old overlay with an empty one.
            final List<double[]> strikes = readStrikes(new BaronWX().getLightningUrl());
            main.post(() -> {
                if (requests.get(WxOverlay.BARON_LIGHTNING.ordinal()) != request) {
                    return;
                }
                // The old overlay is removed before the new one is added, keeping at most one
                // lightning overlay on the view.
                if (lightningOverlay != null) {
                    mapView.getGraphicsOverlays().remove(lightningOverlay);
                }
                lightningOverlay = new GraphicsOverlay();
                lightningOverlay.setOpacity(opacity());
                SimpleMarkerSymbol mark = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.X, Color.YELLOW, 8);
                for (double[] s : strikes) {
                    // Each strike array is {longitude, latitude}, matching the Point's x and y in
                    // WGS84.
                    lightningOverlay.getGraphics().add(new Graphic(new Point(s[0], s[1], SpatialReferences.getWgs84()), mark));
                }
                mapView.getGraphicsOverlays().add(lightningOverlay);
            });
        }).start();
    }

    /** {longitude, latitude} of each strike of a GeoJSON reply; empty when it can't be read. */
    static List<double[]> readStrikes(String address) {
        List<double[]> strikes = new ArrayList<>();
        if (address == null || address.isEmpty()) {
            return strikes;
        }
        try {
            URLConnection connection = new URL(address).openConnection();
            // Connect and read each time out after 14 seconds; any failure, including a timeout or
            // bad JSON, is printed and the list comes back empty, since parsed strikes are added
            // only once parsing succeeds.
            connection.setConnectTimeout(14000);
            connection.setReadTimeout(14000);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // readLine drops the line breaks, which the JSON parser does not need.
                for (String line; (line = rd.readLine()) != null; ) {
                    sb.append(line);
                }
            }
            strikes.addAll(parseStrikes(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strikes;
    }

    static List<double[]> parseStrikes(String json) throws org.json.JSONException {
        List<double[]> strikes = new ArrayList<>();
        // A reply without a "features" array gives an empty list, and features lacking geometry or
        // with fewer than two coordinates are skipped;
        // {"features":[{"geometry":{"coordinates":[-97.5,35.4]}}]} gives one strike {-97.5, 35.4}.
        // A feature that is not an object makes getJSONObject throw.
        JSONArray features = new JSONObject(json).optJSONArray("features");
        if (features == null) {
            return strikes;
        }
        for (int i = 0; i < features.length(); i++) {
            JSONObject geometry = features.getJSONObject(i).optJSONObject("geometry");
            JSONArray c = geometry == null ? null : geometry.optJSONArray("coordinates");
            if (c != null && c.length() >= 2) {
                strikes.add(new double[]{c.getDouble(0), c.getDouble(1)});
            }
        }
        return strikes;
    }

    /** Shows every product whose setting is on (after the map is made). */
    public void renderCheckedOverlays() {
        // Each checked product starts its own request, so the layers can appear in whatever order
        // their lookups finish.
        for (WxOverlay overlay : WxOverlay.values()) {
            if (isChecked(overlay)) {
                renderBaronWxLayer(true, overlay);
            }
        }
    }

    /** Applies the current opacity to the products on the map. */
    public void renderMultipleWxLayers() {
        // Read once here, then applied on the main thread to every BaronTiledLayer, animation
        // frames included, and to the lightning overlay.
        final float op = opacity();
        main.post(() -> {
            if (mapView == null || mapView.getMap() == null) {
                return;
            }
            for (Layer l : mapView.getMap().getOperationalLayers()) {
                if (l instanceof BaronTiledLayer) {
                    l.setOpacity(op);
                }
            }
            if (lightningOverlay != null) {
                lightningOverlay.setOpacity(op);
            }
        });
    }

    /**
     * Only stores the value; renderMultipleWxLayers must be called afterwards to apply it to what
     * is already on the map.
     */
    public void setWeatherLayerOpacity(float opacity) {
        if (Static.root != null) {
            Static.root.setter.putFloat(Source.Pref.BARON_WX_TRANSPARENCY, opacity).apply();
        }
    }

    /** Times of the animation frames, oldest first, on 10-minute steps before now. */
    static List<String> frameTimes(Calendar now) {
        // Floors to the 10-minute mark in UTC and steps back: at 14:37:52 UTC, 37 / 10 * 10 = 30,
        // giving frames from 13:50:00Z through 14:30:00Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Cloned so the caller's Calendar is left unchanged; setting the time zone keeps the
        // instant, so the fields below read and set UTC values.
        Calendar c = (Calendar) now.clone();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / FRAME_MINUTES * FRAME_MINUTES);
        List<String> times = new ArrayList<>();
        for (int i = ANIMATION_FRAMES - 1; i >= 0; i--) {
            Calendar frame = (Calendar) c.clone();
            frame.add(Calendar.MINUTE, -i * FRAME_MINUTES);
            times.add(format.format(frame.getTime()));
        }
        return times;
    }

    /** Plays the recent US radar frames; the US radar must be shown. */
    public void shouldStartAnimation() {
        // Returns at once when already running or when there is no map.
        if (isAnimating || mapView == null || mapView.getMap() == null) {
            return;
        }
        if (!isChecked(WxOverlay.BARON_RADAR_US)) {
            CTToast.showStatusMessage(Static.root, "Turn on U.S. Radar to animate it");
            return;
        }
        // Set before the background work so that a stop during setup makes the posted task return
        // without adding frames.
        isAnimating = true;
        broadcastAnimating(true);
        new Thread(() -> {
            final BaronWX baron = lookUpTimes(WxOverlay.BARON_RADAR_US);
            final List<String> times = frameTimes(Calendar.getInstance());
            main.post(() -> {
                if (!isAnimating) {
                    return;
                }
                // Hides the live radar layer while the frames play; every frame starts hidden and
                // nextFrame shows one at a time.
                setLayerVisible(WxOverlay.BARON_RADAR_US.name(), false);
                for (String time : times) {
                    BaronTiledLayer frame = new BaronTiledLayer(new TileLayer(LEVELS), baron, WxOverlay.BARON_RADAR_US, time);
                    // The "ANIMATION_" prefix is stripped again in broadcastRadarTime to recover
                    // the frame time.
                    frame.setName("ANIMATION_" + time);
                    frame.setOpacity(opacity());
                    frame.setVisible(false);
                    animationLayers.add(frame);
                    mapView.getMap().getOperationalLayers().add(frame);
                }
                animationStep = 0;
                animationTimer = new Timer();
                // The Timer fires on its own thread at once and then every second; each tick only
                // posts nextFrame to the main thread.
                animationTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        main.post(BaronWxLayerManager.this::nextFrame);
                    }
                }, 0, FRAME_MILLIS);
            });
        }).start();
    }

    private void nextFrame() {
        if (!isAnimating || animationLayers.isEmpty()) {
            return;
        }
        // Hides the frame shown last: with 5 frames and animationStep 0 it hides index 4, then
        // shows index 0 and advances the step to 1.
        animationLayers.get((animationStep + animationLayers.size() - 1) % animationLayers.size()).setVisible(false);
        Layer shown = animationLayers.get(animationStep % animationLayers.size());
        shown.setVisible(true);
        broadcastRadarTime(shown);
        animationStep = (animationStep + 1) % animationLayers.size();
    }

    /** The US radar box's label shows the time of the radar frame on the map. */
    private void broadcastRadarTime(Layer frame) {
        if (root == null) {
            return;
        }
        Intent intent = new Intent("update_wx_text");
        intent.putExtra("wxTimestamp", frame.getName().substring("ANIMATION_".length()));
        LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
    }

    public void shouldStopAnimation() {
        // Cleared first so any nextFrame already posted does nothing.
        isAnimating = false;
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        // The layer clean-up runs on the main thread after any frame tasks queued before it.
        main.post(() -> {
            if (mapView != null && mapView.getMap() != null) {
                mapView.getMap().getOperationalLayers().removeAll(animationLayers);
            }
            if (!animationLayers.isEmpty()) { // the latest frame is the radar that stays shown
                broadcastRadarTime(animationLayers.get(animationLayers.size() - 1));
            }
            animationLayers.clear();
            // Shows the live US radar layer again.
            setLayerVisible(WxOverlay.BARON_RADAR_US.name(), true);
        });
        broadcastAnimating(false);
    }

    private void setLayerVisible(String name, boolean visible) {
        if (mapView == null || mapView.getMap() == null) {
            return;
        }
        for (Layer l : mapView.getMap().getOperationalLayers()) {
            if (name.equals(l.getName())) {
                l.setVisible(visible);
            }
        }
    }

    /**
     * Tells listeners on "toggle_animation" whether the loop is running; nothing is sent without a
     * root.
     */
    private void broadcastAnimating(boolean animating) {
        if (root == null) {
            return;
        }
        Intent intent = new Intent("toggle_animation");
        intent.putExtra("isAnimating", animating);
        LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
    }
}
