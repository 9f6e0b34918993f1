/*
 * Store of airway points that can also list the ordered points of one given airway; that lookup
 * may throw LocationLookupException.
 */
package com.dalnetec.location.aviation.store;

import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.store.LocationStore;

import java.util.List;

public interface AirwayPointStore extends LocationStore<AirwayPoint> {
	/** The airway's points in order. */
	List<? extends AirwayPoint> getPointsForAirway(Airway airway) throws LocationLookupException;
}
