/*
 * Location store of STAR/SID procedures that can also list the transitions of a base procedure;
 * that lookup may throw LocationLookupException.
 */
package com.dalnetec.location.aviation.store;

import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.StarSid;
import com.dalnetec.location.store.LocationStore;

import java.util.List;

public interface StarSidStore extends LocationStore<StarSid> {
	/** The transitions of the procedure. */
	List<? extends StarSid> getTransitionsForBaseStarSid(StarSid baseStarSid) throws LocationLookupException;
}
