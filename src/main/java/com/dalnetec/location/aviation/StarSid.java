package com.dalnetec.location.aviation;

import com.dalnetec.location.ComplexLocation;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;

import java.util.List;

/**
 * An arrival (STAR) or departure (SID) procedure, possibly one of its transitions.
 */
public interface StarSid extends ComplexLocation {
	int getId();

	/** Id of the procedure this transition belongs to. */
	Integer getBaseStar();

	boolean isArrival();

	/** Points where the procedure may be joined or left. */
	List<? extends Location> getEndpoints() throws LocationLookupException;

	boolean isValidEndpoint(Location endpoint) throws LocationLookupException;

	/** Points common to every transition. */
	List<? extends Location> getBodyPoints() throws LocationLookupException;

	List<StarSid> getTransitions() throws LocationLookupException;

	Location getFirstPoint() throws LocationLookupException;

	Location getLastPoint() throws LocationLookupException;
}
