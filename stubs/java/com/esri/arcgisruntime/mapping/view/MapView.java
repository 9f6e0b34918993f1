// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.MapView
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of a map. It keeps a viewpoint (centre in the map's spatial reference, scale and
 * rotation) from which screen and map positions are converted and graphics are hit-tested. The map
 * itself is not drawn; a shown callout's content is laid out as a child above its location.
 * Scale is 1:n at the screen's dpi; rotation turns the map content counter-clockwise in degrees.
 */
public class MapView extends ViewGroup {
    private static final double WORLD_HALF_WIDTH = 20037508.342789244;

    private final ListenableList<GraphicsOverlay> graphicsOverlays = new ListenableList<>();
    private final List<MapScaleChangedListener> scaleListeners = new ArrayList<>();
    private final Callout callout = new Callout(this);
    private ArcGISMap map;
    private double centerX;
    private double centerY;
    private double resolution = Double.NaN; // map units per pixel
    private double rotation;
    private BackgroundGrid backgroundGrid = new BackgroundGrid();
    private boolean attributionTextVisible = true;
    private boolean magnifierEnabled;
    private boolean canMagnifierPanMap;
    private WrapAroundMode wrapAroundMode = WrapAroundMode.ENABLE_WHEN_SUPPORTED;
    private OnTouchListener onTouchListener;
    private boolean paused;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- map and overlays ----

    public ArcGISMap getMap() {
        return map;
    }

    /** Shows the map: applies its initial viewpoint (or its whole world) when first shown, and loads it. */
    public void setMap(ArcGISMap map) {
        if (map != null && map == this.map) return; // shown already: its viewpoint stays
        this.map = map;
        if (map == null) return;
        Viewpoint initial = map.getInitialViewpoint();
        if (initial != null) {
            applyViewpoint(initial);
        } else if (Double.isNaN(resolution)) {
            SpatialReference sr = map.getSpatialReference();
            Envelope world = (Envelope) GeometryEngine.project(new Envelope(-WORLD_HALF_WIDTH, -WORLD_HALF_WIDTH,
                    WORLD_HALF_WIDTH, WORLD_HALF_WIDTH, com.esri.arcgisruntime.geometry.SpatialReferences.getWebMercator()), sr);
            applyViewpoint(new Viewpoint(world));
        }
        map.loadAsync();
    }

    public ListenableList<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    /** The map's spatial reference, null while there is no map. */
    public SpatialReference getSpatialReference() {
        return map == null ? null : map.getSpatialReference();
    }

    public Callout getCallout() {
        return callout;
    }

    // ---- viewpoint ----

    public double getMapScale() {
        return Double.isNaN(resolution) ? Double.NaN : resolution * pixelsPerMeter() / metersPerUnit();
    }

    public double getMapRotation() {
        return rotation;
    }

    public void setViewpoint(Viewpoint viewpoint) {
        applyViewpoint(viewpoint);
    }

    /**
     * This stub moves the view at once and returns a future that is already complete with the
     * outcome, unlike ArcGIS Runtime, which animates to the new viewpoint and completes the future
     * only when that animation ends.
     */
    public ListenableFuture<Boolean> setViewpointAsync(Viewpoint viewpoint) {
        return CompletedFuture.of(applyViewpoint(viewpoint));
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        Point c = toMap(center);
        if (c == null || c.isEmpty()) return CompletedFuture.of(false);
        centerX = c.getX();
        centerY = c.getY();
        if (Double.isNaN(resolution)) resolution = 1;
        afterMove(false);
        return CompletedFuture.of(true);
    }

    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry) {
        if (geometry == null || geometry.isEmpty()) return CompletedFuture.of(false);
        return setViewpointAsync(new Viewpoint(geometry.getExtent(), rotation));
    }

    /**
     * The turn happens at once here and the future is already complete, unlike ArcGIS Runtime,
     * which animates the rotation before completing the future.
     */
    public ListenableFuture<Boolean> setViewpointRotationAsync(double angleDegrees) {
        rotation = normalize(angleDegrees);
        requestLayout();
        return CompletedFuture.of(true);
    }

    /** The map area on screen (a rotated rectangle), null while there is no map. */
    public Polygon getVisibleArea() {
        if (map == null || Double.isNaN(resolution)) return null;
        int w = viewWidth(), h = viewHeight();
        PointCollection pc = new PointCollection(getSpatialReference());
        pc.add(screenToMap(0, 0));
        pc.add(screenToMap(w, 0));
        pc.add(screenToMap(w, h));
        pc.add(screenToMap(0, h));
        return new Polygon(pc);
    }

    public void addMapScaleChangedListener(MapScaleChangedListener listener) {
        scaleListeners.add(listener);
    }

    private boolean applyViewpoint(Viewpoint vp) {
        if (vp == null) return false;
        double old = resolution;
        Envelope target = vp.getTargetExtent();
        if (target != null) {
            Envelope e = (Envelope) toMapGeometry(target);
            if (e == null || e.isEmpty()) return false;
            centerX = (e.getXMin() + e.getXMax()) / 2;
            centerY = (e.getYMin() + e.getYMax()) / 2;
            double fit = Math.max(e.getWidth() / viewWidth(), e.getHeight() / viewHeight());
            if (fit > 0) resolution = fit;
            else if (Double.isNaN(resolution)) resolution = 1;
        } else {
            Point c = toMap(vp.getCenter());
            if (c == null || c.isEmpty()) return false;
            centerX = c.getX();
            centerY = c.getY();
            if (vp.getTargetScale() > 0) resolution = vp.getTargetScale() * metersPerUnit() / pixelsPerMeter();
            else if (Double.isNaN(resolution)) resolution = 1;
        }
        rotation = normalize(vp.getRotation());
        afterMove(Double.compare(old, resolution) != 0);
        return true;
    }

    /** Pans by a screen offset in pixels (content follows the finger: a drag right moves the map right). */
    void panBy(float dxPixels, float dyPixels) {
        if (Double.isNaN(resolution)) return;
        Point c = screenToMap(viewWidth() / 2.0 + dxPixels, viewHeight() / 2.0 + dyPixels);
        centerX = c.getX();
        centerY = c.getY();
        afterMove(false);
    }

    /** Zooms by the factor (2 = twice as close) keeping the map point under the screen point in place. */
    void zoomBy(double factor, float focusX, float focusY) {
        if (Double.isNaN(resolution) || factor <= 0) return;
        Point before = screenToMap(focusX, focusY);
        resolution /= factor;
        Point after = screenToMap(focusX, focusY);
        centerX += before.getX() - after.getX();
        centerY += before.getY() - after.getY();
        afterMove(true);
    }

    void rotateBy(double degrees) {
        rotation = normalize(rotation + degrees);
        requestLayout();
    }

    private void afterMove(boolean scaleChanged) {
        post(this::requestLayout); // callers may move the map from any thread
        if (scaleChanged) {
            MapScaleChangedEvent event = new MapScaleChangedEvent(this);
            for (MapScaleChangedListener l : new ArrayList<>(scaleListeners)) l.mapScaleChanged(event);
        }
    }

    private static double normalize(double degrees) {
        double d = degrees % 360;
        return d < 0 ? d + 360 : d;
    }

    // ---- screen <-> map ----

    /** The map location under a screen pixel, null while there is no map. */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        if (map == null || Double.isNaN(resolution) || screenPoint == null) return null;
        return screenToMap(screenPoint.x, screenPoint.y);
    }

    /** The screen pixel of a map location, null while there is no map. */
    public android.graphics.Point locationToScreen(Point mapPoint) {
        double[] s = mapToScreen(mapPoint);
        return s == null ? null : new android.graphics.Point((int) Math.round(s[0]), (int) Math.round(s[1]));
    }

    private Point screenToMap(double sx, double sy) {
        double rx = (sx - viewWidth() / 2.0) * resolution;
        double ry = (viewHeight() / 2.0 - sy) * resolution;
        double t = Math.toRadians(rotation);
        double dx = rx * Math.cos(t) + ry * Math.sin(t);
        double dy = -rx * Math.sin(t) + ry * Math.cos(t);
        return new Point(centerX + dx, centerY + dy, getSpatialReference());
    }

    private double[] mapToScreen(Point mapPoint) {
        if (map == null || Double.isNaN(resolution) || mapPoint == null) return null;
        Point p = toMap(mapPoint);
        if (p == null || p.isEmpty()) return null;
        return mapToScreen(p.getX(), p.getY());
    }

    private double[] mapToScreen(double x, double y) {
        double dx = x - centerX, dy = y - centerY;
        double t = Math.toRadians(rotation);
        double rx = dx * Math.cos(t) - dy * Math.sin(t);
        double ry = dx * Math.sin(t) + dy * Math.cos(t);
        return new double[]{viewWidth() / 2.0 + rx / resolution, viewHeight() / 2.0 - ry / resolution};
    }

    private Point toMap(Point p) {
        return (Point) toMapGeometry(p);
    }

    private Geometry toMapGeometry(Geometry g) {
        SpatialReference sr = getSpatialReference();
        if (g == null || sr == null || g.getSpatialReference() == null) return g;
        return GeometryEngine.project(g, sr);
    }

    private int viewWidth() {
        if (getWidth() > 0) return getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels > 0 ? dm.widthPixels : 1;
    }

    private int viewHeight() {
        if (getHeight() > 0) return getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels > 0 ? dm.heightPixels : 1;
    }

    private double pixelsPerMeter() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        return (dpi > 0 ? dpi : 96) / 0.0254; // pixels per metre of screen
    }

    private double metersPerUnit() {
        SpatialReference sr = getSpatialReference();
        return sr != null && sr.isGeographic() ? Math.PI * 6378137.0 / 180 : 1;
    }

    private float density() {
        float d = getResources().getDisplayMetrics().density;
        return d > 0 ? d : 1;
    }

    // ---- identify (hit test of the overlays' graphics) ----

    /** The graphics of one overlay within tolerance (dp) of the screen point, topmost first; maxResults < 1 means all. */
    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(
            GraphicsOverlay overlay, android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly,
            int maxResults) {
        // This stub ignores returnPopupsOnly and always returns the graphics that are hit, unlike
        // ArcGIS Runtime, which returns only popups when it is true. The hit test also runs on the
        // calling thread here, and the future comes back already complete.
        return CompletedFuture.of(new IdentifyGraphicsOverlayResult(overlay,
                hits(overlay, screenPoint, tolerance, maxResults)));
    }

    /** One result for each visible overlay with graphics under the screen point, topmost overlay first. */
    public ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicsOverlaysAsync(
            android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly, int maxResults) {
        // returnPopupsOnly is ignored here as well, and every overlay is tested on the calling
        // thread before the completed future is returned, while ArcGIS Runtime identifies in the
        // background.
        List<IdentifyGraphicsOverlayResult> results = new ArrayList<>();
        List<GraphicsOverlay> overlays = graphicsOverlays.snapshot();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            GraphicsOverlay o = overlays.get(i);
            if (!o.isVisible() || !o.isVisibleAtScale(getMapScale())) continue;
            List<Graphic> found = hits(o, screenPoint, tolerance, maxResults);
            if (!found.isEmpty()) results.add(new IdentifyGraphicsOverlayResult(o, found));
        }
        return CompletedFuture.of(results);
    }

    private List<Graphic> hits(GraphicsOverlay overlay, android.graphics.Point screenPoint, double tolerance,
                               int maxResults) {
        List<Graphic> found = new ArrayList<>();
        if (overlay == null || screenPoint == null || map == null || Double.isNaN(resolution)) return found;
        List<Graphic> graphics = overlay.getGraphics().snapshot();
        double tolPx = Math.max(0, tolerance) * density();
        // topmost first: higher z-index, then the later added
        for (int i = graphics.size() - 1; i >= 0; i--) {
            Graphic g = graphics.get(i);
            if (!g.isVisible() || g.getGeometry() == null || g.getGeometry().isEmpty()) continue;
            if (hit(g, screenPoint.x, screenPoint.y, tolPx)) found.add(g);
        }
        found.sort((a, b) -> Integer.compare(b.getZIndex(), a.getZIndex()));
        if (maxResults > 0 && found.size() > maxResults) return new ArrayList<>(found.subList(0, maxResults));
        return found;
    }

    private boolean hit(Graphic g, double sx, double sy, double tolPx) {
        Geometry geometry = toMapGeometry(g.getGeometry());
        double reach = tolPx + symbolRadius(g.getSymbol()) * density();
        if (geometry instanceof Point) {
            double[] s = mapToScreen(((Point) geometry).getX(), ((Point) geometry).getY());
            return Math.hypot(s[0] - sx, s[1] - sy) <= reach;
        }
        List<double[]> ring = new ArrayList<>();
        List<List<double[]>> parts = new ArrayList<>();
        boolean area = geometry instanceof Polygon || geometry instanceof Envelope;
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            ring.add(mapToScreen(e.getXMin(), e.getYMin()));
            ring.add(mapToScreen(e.getXMax(), e.getYMin()));
            ring.add(mapToScreen(e.getXMax(), e.getYMax()));
            ring.add(mapToScreen(e.getXMin(), e.getYMax()));
            parts.add(ring);
        } else if (geometry instanceof Multipart) {
            for (ImmutablePart part : ((Multipart) geometry).getParts()) {
                List<double[]> pts = new ArrayList<>();
                for (int i = 0; i < part.getPointCount(); i++) {
                    pts.add(mapToScreen(part.getPoint(i).getX(), part.getPoint(i).getY()));
                }
                parts.add(pts);
            }
        }
        boolean inside = false;
        for (List<double[]> pts : parts) {
            int n = pts.size();
            for (int i = 0; i < n; i++) {
                double[] a = pts.get(i);
                if (n == 1 && Math.hypot(a[0] - sx, a[1] - sy) <= reach) return true;
                if (i + 1 < n || (area && n > 2)) {
                    double[] b = pts.get((i + 1) % n);
                    if (segmentDistance(sx, sy, a, b) <= reach) return true;
                    if (area && ((a[1] > sy) != (b[1] > sy))
                            && sx < (b[0] - a[0]) * (sy - a[1]) / (b[1] - a[1]) + a[0]) {
                        inside = !inside;
                    }
                }
            }
        }
        return inside;
    }

    private static double segmentDistance(double px, double py, double[] a, double[] b) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - a[0]) * dx + (py - a[1]) * dy) / len2));
        return Math.hypot(px - (a[0] + t * dx), py - (a[1] + t * dy));
    }

    /** Half the drawn size of a symbol in dp (a line's half width, a marker's half size). */
    private static double symbolRadius(Symbol s) {
        if (s instanceof SimpleMarkerSymbol) return ((SimpleMarkerSymbol) s).getSize() / 2.0;
        if (s instanceof PictureMarkerSymbol) {
            PictureMarkerSymbol p = (PictureMarkerSymbol) s;
            return Math.max(p.getWidth(), p.getHeight()) / 2.0;
        }
        if (s instanceof SimpleLineSymbol) return ((SimpleLineSymbol) s).getWidth() / 2.0;
        if (s instanceof CompositeSymbol) {
            double r = 0;
            for (Symbol m : ((CompositeSymbol) s).getSymbols()) r = Math.max(r, symbolRadius(m));
            return r;
        }
        return 0;
    }

    // ---- settings ----

    public void setBackgroundGrid(BackgroundGrid backgroundGrid) {
        // This stub only stores the grid and draws nothing, unlike ArcGIS Runtime, which shows the
        // grid behind the map's layers.
        this.backgroundGrid = backgroundGrid;
    }

    public boolean isAttributionTextVisible() {
        return attributionTextVisible;
    }

    public void setAttributionTextVisible(boolean visible) {
        // This stub only stores the flag and draws no attribution text, unlike ArcGIS Runtime,
        // which shows or hides the attribution bar along the bottom of the view.
        this.attributionTextVisible = visible;
    }

    public boolean isMagnifierEnabled() {
        return magnifierEnabled;
    }

    public void setMagnifierEnabled(boolean enabled) {
        // This stub only stores the flag, and a long press never brings up a magnifier, unlike
        // ArcGIS Runtime.
        this.magnifierEnabled = enabled;
    }

    public boolean getCanMagnifierPanMap() {
        return canMagnifierPanMap;
    }

    public void setCanMagnifierPanMap(boolean canPan) {
        this.canMagnifierPanMap = canPan;
    }

    public WrapAroundMode getWrapAroundMode() {
        return wrapAroundMode;
    }

    public void setWrapAroundMode(WrapAroundMode mode) {
        // This stub only stores the mode, and its screen-to-map math never wraps across the
        // antimeridian, unlike ArcGIS Runtime, which wraps a supported map when the mode allows
        // it.
        this.wrapAroundMode = mode;
    }

    public OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.onTouchListener = listener;
        super.setOnTouchListener(listener);
    }

    public void pause() {
        // This stub only sets the flag and keeps answering viewpoint and identify calls, unlike
        // ArcGIS Runtime, which stops rendering and network activity until resume is called.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    // ---- layout (the callout's content) ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        double[] anchor = mapToScreen(callout.getLocation());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int left = anchor == null ? (r - l - w) / 2 : (int) Math.round(anchor[0] - w / 2.0);
            int top = anchor == null ? (b - t - h) / 2 : (int) Math.round(anchor[1] - h);
            child.layout(left, top, left + w, top + h);
        }
    }
}
