package com.dalnetec.location.aviation.store;

import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;

import java.util.List;

public interface AirportStore extends LocationStore<Airport> {
	/** At most limit airports within radiusMeters of the point that pass the filters, nearest first. */
	List<Airport> getLocationsNear(float lat, float lon, int limit, int radiusMeters, FilterSet filterSet) throws LocationLookupException;
}
