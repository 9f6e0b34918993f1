package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;

/**
 * A named fix.
 */
public interface Intersection extends Location {
}
