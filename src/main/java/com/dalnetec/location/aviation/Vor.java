package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;

/**
 * A VOR station; its radials are magnetic, so it carries the magnetic variation.
 */
public interface Vor extends Location {
	Double getMagvarDegrees();

	/** "E" or "W". */
	String getMagvarDirection();
}
