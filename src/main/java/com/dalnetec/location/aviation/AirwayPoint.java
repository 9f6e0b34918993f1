package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;

/**
 * One point of an airway.
 */
public interface AirwayPoint extends Location {
}
