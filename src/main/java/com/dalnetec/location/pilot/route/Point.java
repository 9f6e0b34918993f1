package com.dalnetec.location.pilot.route;

import com.dalnetec.location.Location;

/**
 * A kept single location.
 */
public interface Point extends PilotLocation {
	Location getLocation();
}
