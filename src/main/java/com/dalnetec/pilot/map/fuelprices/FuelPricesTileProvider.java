/*
 * Builds fuel-price map tiles by querying the airport store for filtered airports inside a tile's
 * latitude/longitude bounds. It keeps only those airports whose NavDecoderStation distance
 * priority reaches a cutoff that falls as zoom rises. Each kept airport becomes a fuel station
 * carrying its identifier, position and priority, and getTile returns the finished tile directly.
 * The identifiers it finds are also written to the station cache under a per-tile key.
 */
package com.dalnetec.pilot.map.fuelprices;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.dataprovider.Provider;
import com.dalnetec.dcinavdb.store.airport.AirportGnavFilter;
import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.io.Cache;
import com.dalnetec.location.NavDecoderProvider;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.NavDecoderStation;
import com.dalnetec.location.aviation.store.AirportStore;
import com.dalnetec.location.fuel.FuelStation;
import com.dalnetec.location.fuel.sqlite.FuelStationDbImpl;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.map.MapUtil;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.TileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FuelPricesTileProvider implements TileProvider<FuelPricesTile> {
	private static final String TAG = FuelPricesTileProvider.class.getSimpleName();

	AirportStore mStore = null;
	private FilterSet filterSet = new FilterSet();
	private Cache<String,String> mStationCache;
	int densityDpi = -1;
	private Provider mNavDecoderProvider;
	static final int [] ZOOM_PRIORITY_CUTOFFS = new int[]{3840, 1920, 960, 480, 240, 120, 65, 40, 20, 5, 0};


	/**
	 * The store must be an AirportGnavStore at runtime because getTile casts it, and a null store
	 * makes every tile empty. The filter built here limits queries to public, civilian airports of
	 * the AIRPORT type in all three sizes.
	 */
	public FuelPricesTileProvider (AirportStore store, Cache<String, String> stationCache, int dpi)
	{
		mStore = store;
		mStationCache = stationCache;
		densityDpi = dpi;

		AirportGnavFilter filter = new AirportGnavFilter();
		filter.addSelectedAirportType(Airport.Type.AIRPORT);
		filter.setShowLarge(true);
		filter.setShowMed(true);
		filter.setShowSmall(true);
		filter.setPublicOnly(true);
		filter.setCivilianOnly(true);
		filter.hasServicesOnly();
		filterSet.addFilter(filter);
	}

	public FuelPricesTile getTile(TileSpec spec, Observer<FuelPricesTile> observer) {

		int priorityCutoff = calculatePriorityCutoff(spec.zoom);

		String key = makeKey(spec);
		String stations = mStationCache.get(key);

		// Tile bounds are in pixel space at 256 px per tile. The converted corners hold longitude
		// in x and latitude in y, so topLeft is the north-west corner and bottomRight the
		// south-east.
		RectF tileBounds = TileUtil.getTileBounds(spec.getNormalX(), spec.y, spec.zoom, 256);
		PointF topLeft = MapUtil.latLonFromXY(tileBounds.left, tileBounds.top, MapUtil.scaleForZoom(spec.zoom));
		PointF bottomRight = MapUtil.latLonFromXY(tileBounds.right, tileBounds.bottom, MapUtil.scaleForZoom(spec.zoom));

		Set<FuelStation> result = Collections.emptySet();

		if (mStore!=null) {
			// The arguments are the south, north, west and east edges, taken from the two
			// converted corners.
			List<Airport> all_airports = ((AirportGnavStore) mStore).getLocationsWithinBounds(bottomRight.y, topLeft.y, topLeft.x, bottomRight.x, filterSet);
			List<FuelStation> fuel_stations = new ArrayList<>();

			for (Airport nextAirport: all_airports) {
				NavDecoderStation decoder = NavDecoderProvider.Instance().get(nextAirport.getPreferredIdentifier());

				// Airports with no decoder entry have no priority and are left off the tile.
				if (decoder != null)
				{
					int distancePriority = decoder.getDistancePriority();
					if (distancePriority >= priorityCutoff) {
						FuelStationDbImpl station = new FuelStationDbImpl();
						station.setIdentifier(nextAirport.getPreferredIdentifier());
						station.setLat(nextAirport.getLat());
						station.setLon(nextAirport.getLon());
						station.setDistancePriority(distancePriority);
						fuel_stations.add(station);
					}
				}
			}
			result = new HashSet<>(fuel_stations);

			//build string
			StringBuilder sb = new StringBuilder(fuel_stations.size()*5);
			// The cached value is the identifiers joined with a trailing comma, so two stations
			// give "KAAA,KBBB," and an empty tile stores an empty string under its key.
			for (FuelStation station : fuel_stations) {
				sb.append(station.getIdentifier());
				sb.append(",");
			}

			//turn station string into cache
			mStationCache.put(key, sb.toString());
		}

		return new FuelPricesTile(spec, result);
	}

	/**
	 * Tiles are built synchronously in getTile, so there is never a pending request to cancel.
	 */
	public void cancelTile(TileSpec spec) {
	}


	private String makeKey(TileSpec spec)
	{
		// The key uses the same normalized x as the bounds query, e.g. zoom 5, x 9, y 12 gives
		// "fuel/5/9/12".
		return "fuel/"+spec.zoom+"/"+spec.getNormalX()+"/"+spec.y;
	}


	private int calculatePriorityCutoff(int zoom)
	{
		// Computes 2791.54 × (2^zoom)^-1.055, truncated to int. Zoom 0 gives 2791, zoom 1 gives
		// 1343 and zoom 10 gives 1, while zoom 11 and above give 0, which admits every station
		// with a decoder.
		return (int)(2791.54 * Math.pow((1<<zoom), -1.055));
	}

}
