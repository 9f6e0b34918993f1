/*
 * Builds weather tiles from the local spatial store. getTile converts the tile's pixel bounds to
 * lat/lon corners and queries the store for METAR points inside them. It keeps a station only if
 * it has a non-empty identifier, a NavDecoderProvider record, and a distance priority at or above
 * a zoom-based cutoff. The kept identifiers are joined and written to the station cache under a
 * per-tile key. Without a store, the tile carries an empty station set.
 */
package com.dalnetec.pilot.map.wxmap;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.dataprovider.spatial.data.SpatialData;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.io.Cache;
import com.dalnetec.location.NavDecoderProvider;
import com.dalnetec.location.aviation.NavDecoderStation;
import com.dalnetec.location.wx.WxStation;
import com.dalnetec.location.wx.sqlite.WxStationDbImpl;
import com.dalnetec.map.MapUtil;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.TileUtil;
import com.dalnetec.pilot.data.incremental.PilotLocalDataProvider;
import com.dalnetec.pilot.data.metar.Metar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Customized Tile Provider for the Weather Map. This class implements the
 * getTile method in order to return a WeatherMapTile.
 */
public class WeatherMapTileProvider implements TileProvider<WeatherMapTile> {
    private static final String TAG = WeatherMapTileProvider.class.getSimpleName();
    /**
     * Maps a tile key from makeKey to its comma-terminated list of station identifiers.
     */
    private Cache<String, String> mStationCache;

    private PilotLocalDataProvider mStore;

    public WeatherMapTileProvider(PilotLocalDataProvider store, Cache<String, String> stationCache) {
        this.mStore = store;
        this.mStationCache = stationCache;
    }

    @Override
    public WeatherMapTile getTile(TileSpec spec, Observer<WeatherMapTile> tileObserver) {

        // Stations below this priority are left out of the tile.
        int priorityFilter = calculatePriorityCutoff(spec.zoom);

        final String cacheKey = makeKey(spec);
        String wxStationIdsString = mStationCache.get(cacheKey);

        // Bounds use a 256-unit tile and the normalized x, so wrapped tiles share coordinates.
        RectF tileRectangle = TileUtil.getTileBounds(spec.getNormalX(), spec.y, spec.zoom, 256.0f);
        PointF topLeftCoord = MapUtil.latLonFromXY(tileRectangle.left, tileRectangle.top, MapUtil.scaleForZoom(spec.zoom));
        PointF bottomRightCoord = MapUtil.latLonFromXY(tileRectangle.right, tileRectangle.bottom, MapUtil.scaleForZoom(spec.zoom));

        Set<WxStation> stationsSet = Collections.emptySet();

        if (mStore != null) {

            // Each corner is passed to the store as a (y, x) pair.
            final Iterator<SpatialData<Metar>> nearbyIterator = mStore.getDataWithinBounds(Arrays.asList(SimpleLatLonKey.Create(topLeftCoord.y, topLeftCoord.x), SimpleLatLonKey.Create(bottomRightCoord.y, bottomRightCoord.x)));

            List<WxStation> wxList = new ArrayList<>();

            while (nearbyIterator.hasNext()) {
                SpatialData<Metar> nextElement = nearbyIterator.next();
                WxStation stationFound = new WxStationDbImpl();

                ((WxStationDbImpl) stationFound).setLat((float) nextElement.getLat());
                ((WxStationDbImpl) stationFound).setLon((float) nextElement.getLon());
                // Entries with no data or a null or empty station identifier are dropped.
                if ((nextElement.getData() != null) && (nextElement.getData().station != null) && !"".equals(nextElement.getData().station)) {
                    ((WxStationDbImpl) stationFound).setIdentifier(nextElement.getData().station);
                    ((WxStationDbImpl) stationFound).setHasMetar(true);
                    // Stations with no NavDecoderProvider record are dropped whatever their
                    // priority.
                    final NavDecoderStation navDecoderStation = NavDecoderProvider.Instance().get(stationFound.getIdentifier());
                    if (navDecoderStation != null) {
                        int stationPriority = navDecoderStation.getDistancePriority();
                        if (stationPriority >= priorityFilter) {
                            ((WxStationDbImpl) stationFound).setDistancePriority(stationPriority);
                            wxList.add(stationFound);
                        }
                    }

                }

            }

            // Stations are deduplicated by their own equality.
            stationsSet = new HashSet<>(wxList);

            // Capacity assumes about five characters per identifier and comma.
            StringBuilder wxStationIdsBuffer = new StringBuilder(wxList.size() * 5);

            for (WxStation wxStation : wxList) {

                // Every identifier is followed by a comma, giving for example "A,B,".
                wxStationIdsBuffer.append(wxStation.getIdentifier());
                wxStationIdsBuffer.append(",");
            }

            wxStationIdsString = wxStationIdsBuffer.toString();
            // Tiles with no kept stations are not written to the cache.
            if (!"".equals(wxStationIdsString)) {
                mStationCache.put(cacheKey, wxStationIdsString);
            }

        }
        return new WeatherMapTile(spec, stationsSet);
    }

    /**
     * For zoom 5, x 3, y 7 the key is "metar/5/3/7".
     */
    private String makeKey(TileSpec spec) {
        StringBuilder builder = new StringBuilder();
        builder.append("metar");
        builder.append("/");
        builder.append(spec.zoom);
        builder.append("/");
        builder.append(spec.getNormalX());
        builder.append("/");
        builder.append(spec.y);
        return builder.toString();
    }

    /**
     * This method takes the zoom level and returns the cutoff for priority of data to display.
     * This is where we decide which stations are shown on the map at different levels of zoom.
     */
    private int calculatePriorityCutoff(int zoom) {
        // Starts from 2^zoom; below zoom 9 the base is halved, which raises the cutoff.
        float pow = (1 << zoom);

        if (zoom < 9) {
            pow = pow * 0.5f;
        }

        // Examples: zoom 8 gives 6117.01 × 128^-1.06 ≈ 35, zoom 9 ≈ 8 and zoom 10 ≈ 3. From about
        // zoom 13 the cutoff reaches 0, so every priority of 0 or more passes.
        return (int) (6117.01 * Math.pow((pow), -1.06));
    }

    /**
     * getTile builds and returns the tile directly without using the observer, so there is no
     * pending work to cancel.
     */
    @Override
    public void cancelTile(TileSpec spec) {

    }



}
