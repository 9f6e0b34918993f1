package com.dalnetec.location.aviation.store;

import com.dalnetec.location.aviation.UserWaypoint;
import com.dalnetec.location.store.LocationStore;

public interface UserWaypointStore extends LocationStore<UserWaypoint> {
	/** A new waypoint that this store can save. */
	UserWaypoint getNewInstance();

	/** @return false when storing failed */
	boolean save(UserWaypoint waypoint);

	/** @return false when deleting failed */
	boolean delete(UserWaypoint waypoint);
}
