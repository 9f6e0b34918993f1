package com.dalnetec.location.aviation;

import com.dalnetec.location.ComplexLocation;
import com.dalnetec.location.Location;

/**
 * The stretch of an airway between two of its points.
 */
public interface BoundedAirway extends ComplexLocation {
	Location getStartPoint();

	Location getEndPoint();
}
