/*
 * Holds one weather station, filled through setters and read through WxStation. The identifier
 * also serves as name and preferred identifier. Qualifier and point rank are always null, and the
 * type is always WX_STATION. equals and hashCode use only the identifier.
 */
package com.dalnetec.location.wx.sqlite;

import com.dalnetec.location.LocationType;
import com.dalnetec.location.wx.WxStation;

/**
 * Weather station record; two records with the same identifier are equal.
 */
public class WxStationDbImpl implements WxStation {
	private String identifier;
	private float lat;
	private float lon;
	private int distancePriority;
	private boolean hasMetar;

	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public void setLat(float lat) { this.lat = lat; }
	public void setLon(float lon) { this.lon = lon; }
	public void setDistancePriority(int distancePriority) { this.distancePriority = distancePriority; }
	public void setHasMetar(boolean hasMetar) { this.hasMetar = hasMetar; }

	@Override public String getIdentifier() { return identifier; }
	@Override public String getQualifier() { return null; }
	@Override public String getName() { return identifier; }
	@Override public String getPreferredIdentifier() { return identifier; }
	@Override public LocationType getLocationType() { return LocationType.WX_STATION; }
	@Override public float getLat() { return lat; }
	@Override public float getLon() { return lon; }
	@Override public Integer getPointRank() { return null; }
	@Override public int getDistancePriority() { return distancePriority; }
	@Override public boolean hasMetar() { return hasMetar; }

	@Override
	public boolean equals(Object o) {
		// Equality needs a non-null identifier on this record. Position, priority and the metar
		// flag are ignored, so two records with the same identifier but different coordinates are
		// equal.
		return o instanceof WxStationDbImpl && identifier != null && identifier.equals(((WxStationDbImpl) o).identifier);
	}

	@Override
	public int hashCode() {
		// This matches equals by hashing the identifier alone, with 0 for a null identifier.
		return identifier == null ? 0 : identifier.hashCode();
	}
}
