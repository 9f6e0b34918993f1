/*
 * Places weather-station markers on map tiles and reports the METARs under a tap. When a tile is
 * made, makeImage first drops markers whose METAR has expired. It then reuses or builds a marker
 * for each station in the tile, binds it to the tile's spec, and fetches all of that tile's METARs
 * in one batch, applying them through stationCompleted. handleTap gathers the METARs of nearby
 * markers on visible tiles and hands them to the data listener, so setDataListener must be called
 * before any tap. Plane activation toggles a single Selection object passed to every marker, and
 * tiles recycled by the cache unbind their markers.
 */
package com.dalnetec.pilot.map.wxmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.dataprovider.BatchProvider;
import com.dalnetec.dataprovider.Provider;
import com.dalnetec.location.wx.WxStation;
import com.dalnetec.map.MapUtil;
import com.dalnetec.map.SurfacePainter;
import com.dalnetec.map.data.DataListener;
import com.dalnetec.map.multiplanar.Plane;
import com.dalnetec.map.tiling.CanvasTile;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileCache;
import com.dalnetec.map.tiling.marker.collection.KeyedTileMarkerCollection;
import com.dalnetec.map.tiling.multiplanar.AbstractMultiPlanarLegacyLayer;
import com.dalnetec.pilot.data.ShapeUtils;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.pilot.data.taf.TafForecast;
import com.dalnetec.units.PressureUnitFormatter;
import com.dalnetec.units.TemperatureUnitFormatter;
import com.dalnetec.units.VisibilityUnitFormatter;
import com.dalnetec.units.WindSpeedUnitFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class WeatherMapLegacyLayer extends AbstractMultiPlanarLegacyLayer<WeatherMapTile, WeatherMapMarker.Selection.Type> implements TileCache.Observer<WeatherMapTile> {
    private static final String TAG = WeatherMapLegacyLayer.class.getSimpleName();

    /**
     * Markers keyed by station identifier and bound to tile specs; the build, lookup and expiry
     * paths lock on this object.
     */
    private final KeyedTileMarkerCollection<String, WeatherMapMarker> mMarkers;

    private final float mTouchRadius;
    /**
     * One Selection instance handed to every marker built here; onPlaneActivated and
     * onPlaneDeactivated change its entries.
     */
    private final WeatherMapMarker.Selection mWeatherMapMarkerSelection;
    /**
     * While true, handleTap collects no METARs but still notifies the listener.
     */
    private boolean mDataInUpdate = false;
    protected boolean isNightMode;
    protected boolean useAlternateColors;
    private DataListener<Metar, TafForecast> mDataListener;
    private float density;
    private final BatchProvider<String, Metar> mMetarProvider;
    private VisibilityUnitFormatter visibilityFormatter = null;
    private PressureUnitFormatter pressureFormatter = null;
    private TemperatureUnitFormatter temperatureFormatter = null;
    private WindSpeedUnitFormatter windSpeedFormatter = null;

    public WeatherMapLegacyLayer(int layerId, String layerName, WeatherMapTileProvider provider,
                                    WeatherMapMarker.Selection.Type[] defaultWeatherTypesToShow, BatchProvider<String, Metar> metarProvider,
                                    Provider<String, TafForecast> tafProvider, Executor executor, int tileCacheSize,
                                    float touchRadius, float density,  boolean isNightMode, boolean useAltColors, Context context, SharedPreferences preferences) {
        super(layerId, layerName, provider, executor, 0, tileCacheSize);
        this.isNightMode = isNightMode;
        this.useAlternateColors = useAltColors;
        visibilityFormatter = new VisibilityUnitFormatter(context, preferences);
        pressureFormatter = new PressureUnitFormatter(context, preferences);
        temperatureFormatter = new TemperatureUnitFormatter(context, preferences);
        windSpeedFormatter = new WindSpeedUnitFormatter(context, preferences);


        mMetarProvider = metarProvider;
        this.density = density;

        mMarkers = new KeyedTileMarkerCollection<>();
        mMarkers.enable();
        this.addMarkerCollection(mMarkers);

        // Turn on the planes specified by the defaultWeatherTypesToShow values

        Set<Enum> enums = new HashSet<>();
        // Defaults go into a set so the plane loop can test membership; duplicate defaults
        // collapse.
        for (WeatherMapMarker.Selection.Type defaultType : defaultWeatherTypesToShow) {
            enums.add(defaultType);
        }

        mWeatherMapMarkerSelection = new WeatherMapMarker.Selection();

        // Each Type gets one plane, enabled only if it was among the defaults.
        for (WeatherMapMarker.Selection.Type type : WeatherMapMarker.Selection.Type.values()) {
            final Plane<WeatherMapMarker.Selection.Type> plane = new Plane<WeatherMapMarker.Selection.Type>(type.getId(), type.getDescription(), type);
            plane.enabled = enums.contains(type);

            // Every type is selected regardless of the plane state so all metar info is shown
            mWeatherMapMarkerSelection.setSelected(type, true);
            addPlane(plane);
        }

        mTouchRadius = touchRadius;

        // Registering as observer makes the cache call tileRecycled, which keeps the
        // marker-to-tile bindings in step with cached tiles.
        this.getTileCollection().cache.addObserver(this);
    }




    public void setDataListener(DataListener<Metar, TafForecast> listener) {
        mDataListener = listener;
    }

    /**
     * Looks the marker up under the lock but sets the METAR outside it; a key with no marker, for
     * example one erased meanwhile, is ignored.
     */
    public void stationCompleted(final String stationKey, final Metar value) {
        WeatherMapMarker wxMarker = null;
        synchronized (mMarkers) {
            wxMarker = mMarkers.getMarker(stationKey);
        }
        if (wxMarker != null) {
            wxMarker.setMetar(value);
        }
    }

    @Override
    public void handleTap(PointF point, PointF geoPoint) {
        // Converts the touch radius to map units at the current scale, e.g. 20 / 2.0 = 10.
        final float radius = mTouchRadius / this.mCurrentScale;

        Set<Metar> datas = new HashSet<>();
        // During an update the set stays empty, so the listener receives no METARs.
        if (!mDataInUpdate) {

            for (final CanvasTile<WeatherMapTile> canvasTile : this.getVisibleTiles()) {
                final Tile tile = canvasTile.getTile();

                // A station in several visible tiles is tested once per tile, and the set keeps
                // equal METARs only once; markers without a METAR are skipped.
                for (WxStation station : ((WeatherMapTile) tile).getStations()) {
                    final WeatherMapMarker marker = mMarkers.getMarker(station.getIdentifier());
                    if ((marker != null) && (marker.getMetar() != null)) {
                        if (ShapeUtils.IsInsideCircle(point.x, point.y, marker.x, marker.y, radius)) {
                            datas.add(marker.getMetar());
                        }
                    }
                }
            }
        }
        // Called even when nothing was hit; a null listener throws here.
        mDataListener.touched(geoPoint, datas);
    }

    @Override
    protected void makeImage(final WeatherMapTile tile) {

        final Set<WxStation> stations = tile.getStations();
        final Set<String> idsToPopulate = new HashSet<>();

        // Runs on every tile build, before this tile's lookups, so a station whose METAR expired
        // gets a fresh marker below.
        eraseExpiredMarkers();

        for (WxStation oneStation : stations) {

            String identifier = oneStation.getIdentifier();
            idsToPopulate.add(identifier);
            // Is marker in local cache?
            WeatherMapMarker wxStationMarker;
            synchronized (mMarkers) {
                wxStationMarker = mMarkers.getMarker(identifier);
            }

            // A cached marker is reused only if its night mode and color choice match the layer's
            // current flags; otherwise it is rebuilt with the current ones.
            if (wxStationMarker == null || ((wxStationMarker.isNightMode() != isNightMode) || (wxStationMarker.useAlternateColors() != useAlternateColors))) {

                // if not (or its colors are outdated) build it
                PointF markerPos = MapUtil.xyFromLatLon(oneStation.getLat(), oneStation.getLon());


                wxStationMarker = new WeatherMapMarker(mWeatherMapMarkerSelection, markerPos.x, markerPos.y, density, isNightMode, useAlternateColors, visibilityFormatter, pressureFormatter, temperatureFormatter, windSpeedFormatter);

                // Lower distance priority gives a larger minimum scale, so such stations need more
                // zoom before showing.
                wxStationMarker.minScale = calculateMinScale(oneStation.getDistancePriority(), tile);
            }


            synchronized (mMarkers) {
                // Done for reused markers too, which binds an existing marker to this tile's spec
                // as well.
                mMarkers.addMarker(tile.getSpec(), oneStation.getIdentifier(), wxStationMarker);
            }

        }

        // fetch the metars for all stations of the tile and hand them to the markers.

        for (Map.Entry<String, Metar> entry : mMetarProvider.get(idsToPopulate).entrySet()) {
            stationCompleted(entry.getKey(), entry.getValue());
        }

    }


    private void eraseExpiredMarkers() {

        // Markers that have no METAR yet are never erased by this sweep.
        Date aTime = new Date();
        synchronized (mMarkers) {
            List<String> keysToErase = new ArrayList<>();
            for (String identifier : mMarkers.getKeySet()) {
                WeatherMapMarker wxStationMarker = mMarkers.getMarker(identifier);
                if (wxStationMarker.getMetar() != null) {
                    if (wxStationMarker.getMetar() != null) {
                        if (wxStationMarker.getMetar().expireTime.before(aTime)) {
                            keysToErase.add(identifier);
                        }
                    }
                }

            }

            // Keys are erased after the scan so the key set is not changed while it is being
            // iterated.
            for (String keyToErase : keysToErase) {
                mMarkers.eraseMarker(keyToErase);
            }
        }

    }

    /**
     * Priority is scaled by 1.5 above zoom 9, lowering the result. Example: priority 10 at zoom 8
     * gives 10^-0.84 × 2014.8 ≈ 291; at zoom 10 it gives 15^-0.84 × 2014.8 ≈ 207. A priority of 0
     * yields infinity.
     */
    private float calculateMinScale(float distancePriority, Tile aTile) {

        if ((aTile.getSpec().zoom) > 9) {
            distancePriority = distancePriority * 1.5f;
        }

        return (float) Math.pow((distancePriority), -0.84) * 2014.8f;
    }

    /**
     * Tells this layer whether or not someone is updating its data.  While updating,
     * taps do not collect any metars.
     */
    public void setDataInUpdate(boolean inUpdate) {
        mDataInUpdate = inUpdate;
    }

    @Override
    public void tileRecycled(WeatherMapTile tile) {
        // Unbinds each station's marker from this tile's spec only; this path takes no lock on the
        // markers.
        for (WxStation station : tile.getStations()) {
            mMarkers.removeMarker(tile.getSpec(), station.getIdentifier());
        }
    }

    // override activate and deactivate plane methods so we can handle on the selection

    @Override
    protected void onPlaneActivated(Plane<WeatherMapMarker.Selection.Type> plane) {
        // Mirrors the plane state into the shared selection.
        mWeatherMapMarkerSelection.setSelected(plane.data, true);
    }

    @Override
    protected void onPlaneDeactivated(Plane<WeatherMapMarker.Selection.Type> plane) {
        mWeatherMapMarkerSelection.setSelected(plane.data, false);
    }


    /**
     * Markers are drawn by draw, so the canvas overload does nothing.
     */
    @Override
    protected void makeImage(Canvas canvas, Tile tile) {
        // Not used
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    /**
     * Only the flag changes; a marker is rebuilt with the new colors the next time makeImage runs
     * for its tile.
     */
    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }


    /**
     * Draws every registered marker collection at the layer opacity; no tile images are painted.
     */
    @Override public void draw(SurfacePainter painter, RectF bounds, float androidScale) {
        for (int idx = 0, count = this.mMarkerCollections.size(); idx < count; ++idx) {
            drawMarkerCollection(this.mMarkerCollections.get(idx), painter, getLayerOpacity(), bounds, androidScale);
        }
    }

    protected float getTouchRadius() {
        return mTouchRadius;
    }

    protected boolean isDataInUpdate() {
        return mDataInUpdate;
    }

    protected KeyedTileMarkerCollection<String, WeatherMapMarker> getMarkers() {
        return mMarkers;
    }

    /**
     * Clears without taking the markers lock.
     */
    public void clearAllMarkers() {
        this.mMarkers.clear();
    }
}
