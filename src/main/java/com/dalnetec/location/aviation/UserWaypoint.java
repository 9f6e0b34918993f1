/*
 * Unlike the other location kinds, a user waypoint is mutable: identifier, name, position and map
 * visibility can all be set.
 */
package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;

/**
 * A waypoint the user made.
 */
public interface UserWaypoint extends Location {
	void setIdentifier(String identifier);

	void setName(String name);

	void setLat(float lat);

	void setLon(float lon);

	boolean getShowOnMap();

	void setShowOnMap(boolean show);
}
