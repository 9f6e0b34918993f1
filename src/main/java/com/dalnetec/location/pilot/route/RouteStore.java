package com.dalnetec.location.pilot.route;

import com.dalnetec.location.Location;

import java.sql.SQLException;
import java.util.List;

/**
 * The kept routes. Sync ids and versions are the server's; a route changed here is marked
 * locally modified until it is synced.
 */
public interface RouteStore {
	List<? extends Route> getPilotLocations() throws SQLException;

	/** Makes and saves a route of the locations. */
	Route createRouteFromLocList(List<Location> locations);

	/** Makes a route of the locations without saving it. */
	Route quickCreateRouteFromLocList(List<Location> locations);

	Route getBySyncId(int syncId);

	Integer getHighestVersionForSync();

	List<? extends Route> getAllLocallyModifiedForSync();

	Route getSelectedPilotLocation();

	void setSelectedPilotLocation(Route route);
}
