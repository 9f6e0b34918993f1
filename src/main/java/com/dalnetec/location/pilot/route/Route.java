package com.dalnetec.location.pilot.route;

import com.dalnetec.location.Location;

import java.util.List;

/**
 * A kept route: its locations in order (a name that matches no location is an
 * {@link InvalidRoutePoint}).
 */
public interface Route extends PilotLocation {
	List<Location> getProcessedRouteLocations();
}
