/*
 * Holds a latitude and longitude as doubles, with float views for callers that need them.
 */
package com.dalnetec.location.pilot.imroute;

/**
 * An immutable position in degrees.
 */
public final class LatLonPoint {
	private final double lat;
	private final double lon;

	public LatLonPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() { return lat; }
	public double getLon() { return lon; }
	/**
	 * The narrowing cast may round, but equals and hashCode still use the full doubles.
	 */
	public float getLatFloat() { return (float) lat; }
	public float getLonFloat() { return (float) lon; }

	@Override
	public boolean equals(Object o) {
		// An exact comparison, so 1.0 and 1.0000001 are different points.
		return o instanceof LatLonPoint && ((LatLonPoint) o).lat == lat && ((LatLonPoint) o).lon == lon;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(lat).hashCode() * 31 + Double.valueOf(lon).hashCode();
	}

	@Override
	public String toString() {
		return lat + "/" + lon;
	}
}
