/*
 * Value type for a route's ordered part ids. Equality and the hash follow the list, so the same
 * ids in a different order make a different id.
 */
package com.dalnetec.location.pilot.imroute;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ids of a route's parts, in order.
 */
public final class ImRouteId {
	private final List<ImRoutePartId> partIds;

	public ImRouteId(ImRoutePartId[] partIds) {
		// The array is cloned, so later changes the caller makes to it do not reach this list.
		this.partIds = Collections.unmodifiableList(Arrays.asList(partIds.clone()));
	}

	public List<ImRoutePartId> getPartIds() {
		return partIds;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImRouteId && ((ImRouteId) o).partIds.equals(partIds);
	}

	@Override
	public int hashCode() {
		return partIds.hashCode();
	}
}
