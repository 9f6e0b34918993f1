package com.dalnetec.pilot.map.fuelprices;

import com.dalnetec.location.fuel.FuelStation;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileSpec;

import java.util.Collections;
import java.util.Set;

/**
 * A fuel price map tile: the airports with fuel prices that are shown on it.
 */
public class FuelPricesTile extends Tile {

    private final Set<FuelStation> mStations;

    public FuelPricesTile(TileSpec spec, Set<FuelStation> stations) {
        super(spec, null);
        mStations = Collections.unmodifiableSet(stations);
    }

    public Set<FuelStation> getStations() {
        return mStations;
    }
}
