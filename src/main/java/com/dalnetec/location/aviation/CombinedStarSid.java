package com.dalnetec.location.aviation;

import com.dalnetec.location.ComplexLocation;

/**
 * A departure followed by an arrival that begins where it ends.
 */
public interface CombinedStarSid extends ComplexLocation {
	Departure getDeparture();

	Arrival getArrival();
}
