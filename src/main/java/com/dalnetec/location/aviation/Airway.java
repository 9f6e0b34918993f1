package com.dalnetec.location.aviation;

import com.dalnetec.location.ComplexLocation;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;

import java.util.List;

/**
 * An airway: its points in order.
 */
public abstract class Airway implements ComplexLocation {

	public enum Level { HIGH, LOW }

	public abstract int getId();

	public abstract Boolean getIsHigh();

	public abstract Boolean getIsLow();

	/** Q and T routes (RNAV). */
	public abstract boolean isQTRoute();

	public abstract List<Level> getLevels();

	@Override
	public String getPreferredIdentifier() {
		return getIdentifier();
	}

	/** The first point, or null for an airway without points. */
	public Location getFirstPoint() throws LocationLookupException {
		List<? extends Location> l = getLocations();
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	public Location getLastPoint() throws LocationLookupException {
		List<? extends Location> l = getLocations();
		return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/**
	 * True when the location is one of the airway's points (same type, identifier and qualifier),
	 * so the route may join or leave the airway there.
	 */
	public boolean isValidTransition(Location location) throws LocationLookupException {
		if (location == null) {
			return false;
		}
		for (Location point : getLocations()) {
			if (point.getLocationType() == location.getLocationType()
					&& point.getIdentifier().equals(location.getIdentifier())
					&& (point.getQualifier() == null ? location.getQualifier() == null : point.getQualifier().equals(location.getQualifier()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "AWY-" + getIdentifier();
	}
}
