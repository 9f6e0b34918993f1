package com.dalnetec.location.store;

import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.filters.AirportFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * The filters of a query, at most one per location type.
 */
public class FilterSet {
	private final Map<LocationType, Object> mFilters = new HashMap<LocationType, Object>();

	/** Replaces any airport filter already in the set. */
	public void addFilter(AirportFilter filter) {
		mFilters.put(LocationType.AIRPORT, filter);
	}

	/** The filter for the type, or null. */
	public Object getFilterForLocationType(LocationType type) {
		return mFilters.get(type);
	}
}
