/*
 * Wraps a LatLonPoint, so equality, hashing and text all follow the position it holds.
 */
package com.dalnetec.location.pilot.imroute;

/**
 * A point that a route passes.
 */
public final class ImRoutePoint {
	private final LatLonPoint point;

	public ImRoutePoint(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	@Override
	public boolean equals(Object o) {
		// Two points are equal exactly when LatLonPoint.equals says so.
		return o instanceof ImRoutePoint && ((ImRoutePoint) o).point.equals(point);
	}

	@Override
	public int hashCode() {
		return point.hashCode();
	}

	@Override
	public String toString() {
		return point.toString();
	}
}
