/*
 * Plain fuel-station value whose fields are set through setters. Identity rests on the identifier
 * alone, so sets and maps hold one entry per station identifier.
 */
package com.dalnetec.location.fuel.sqlite;

import com.dalnetec.location.LocationType;
import com.dalnetec.location.fuel.FuelStation;

/**
 * Fuel station record; two records with the same identifier are equal.
 */
public class FuelStationDbImpl implements FuelStation {
	private String identifier;
	private float lat;
	private float lon;
	private int distancePriority;

	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public void setLat(float lat) { this.lat = lat; }
	public void setLon(float lon) { this.lon = lon; }
	public void setDistancePriority(int distancePriority) { this.distancePriority = distancePriority; }

	@Override public String getIdentifier() { return identifier; }
	@Override public String getQualifier() { return null; }
	/**
	 * No separate name is kept: the identifier serves as the name and as the preferred identifier.
	 */
	@Override public String getName() { return identifier; }
	@Override public String getPreferredIdentifier() { return identifier; }
	@Override public LocationType getLocationType() { return LocationType.FUEL_STATION; }
	@Override public float getLat() { return lat; }
	@Override public float getLon() { return lon; }
	@Override public Integer getPointRank() { return null; }
	@Override public int getDistancePriority() { return distancePriority; }

	@Override
	public boolean equals(Object o) {
		// A record with a null identifier equals no record, and hashCode maps it to 0.
		return o instanceof FuelStationDbImpl && identifier != null && identifier.equals(((FuelStationDbImpl) o).identifier);
	}

	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}
}
