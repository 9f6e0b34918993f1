/*
 * Stands in as a Location for a route name that has no match, keeping its identifier and qualifier
 * and reporting the INVALID_ROUTE_POINT type.
 */
package com.dalnetec.location.pilot.route;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationType;

/**
 * A route name that matches no known location; it keeps the text so the route can show it.
 */
public class InvalidRoutePoint implements Location {
	private final String identifier;
	private final String qualifier;

	public InvalidRoutePoint(String identifier, String qualifier) {
		this.identifier = identifier;
		this.qualifier = qualifier;
	}

	@Override public String getIdentifier() { return identifier; }
	@Override public String getQualifier() { return qualifier; }
	/**
	 * The name is the raw identifier, as there is no stored name.
	 */
	@Override public String getName() { return identifier; }
	@Override public String getPreferredIdentifier() { return identifier; }
	@Override public LocationType getLocationType() { return LocationType.INVALID_ROUTE_POINT; }
	/**
	 * NaN, not 0, because the point has no position; NaN is unequal to every value, so test it
	 * with Float.isNaN.
	 */
	@Override public float getLat() { return Float.NaN; }
	@Override public float getLon() { return Float.NaN; }
	@Override public Integer getPointRank() { return null; }

	@Override
	public String toString() {
		// The prefix sets it apart from a real location with the same identifier, for example
		// "INV-ABC".
		return "INV-" + identifier;
	}
}
