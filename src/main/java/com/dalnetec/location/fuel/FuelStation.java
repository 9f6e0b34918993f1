package com.dalnetec.location.fuel;

import com.dalnetec.location.Location;

/**
 * An airport that sells fuel, shown on the fuel price map.
 */
public interface FuelStation extends Location {
	/** Higher shows from lower zooms. */
	int getDistancePriority();
}
