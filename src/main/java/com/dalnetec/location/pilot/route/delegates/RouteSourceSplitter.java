package com.dalnetec.location.pilot.route.delegates;

import com.dalnetec.location.Location;
import com.dalnetec.location.pilot.imroute.ImRouteAssembler;
import com.dalnetec.location.pilot.route.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a kept route into its locations; no route gives none.
 */
public class RouteSourceSplitter implements ImRouteAssembler.PartSplitter<Route, Location> {
	@Override
	public List<Location> split(Route source) {
		return source == null ? new ArrayList<Location>() : source.getProcessedRouteLocations();
	}
}
