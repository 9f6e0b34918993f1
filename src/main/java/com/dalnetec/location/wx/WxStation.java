package com.dalnetec.location.wx;

import com.dalnetec.location.Location;

/**
 * A weather reporting station.
 */
public interface WxStation extends Location {
	/** Higher shows from lower zooms. */
	int getDistancePriority();

	boolean hasMetar();
}
