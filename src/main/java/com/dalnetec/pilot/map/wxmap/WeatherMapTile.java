package com.dalnetec.pilot.map.wxmap;

import com.dalnetec.location.wx.WxStation;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileSpec;

import java.util.Collections;
import java.util.Set;

/**
 * A weather map tile: the reporting stations that are shown on it. It has no image of its own;
 * the layer draws one marker per station.
 */
public class WeatherMapTile extends Tile {

    private final Set<WxStation> mStations;

    public WeatherMapTile(TileSpec spec, Set<WxStation> stations) {
        super(spec, null);
        mStations = Collections.unmodifiableSet(stations);
    }

    public Set<WxStation> getStations() {
        return mStations;
    }
}
