package com.dalnetec.location.pilot.route;

import com.dalnetec.location.Location;

import java.sql.SQLException;
import java.util.List;

/**
 * The kept points; sync as for {@link RouteStore}.
 */
public interface PointStore {
	List<? extends Point> getPilotLocations() throws SQLException;

	/** A point for the location, not yet saved. */
	Point getPointForLocation(Location location);

	Point getBySyncId(int syncId);

	Integer getHighestVersionForSync();

	List<? extends Point> getAllLocallyModifiedForSync();

	Point getSelectedPilotLocation();

	void setSelectedPilotLocation(Point point);
}
