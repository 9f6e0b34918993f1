/*
 * Distance uses the haversine formula and course uses the initial-bearing formula. Each has a
 * raw-degree form and a Location form that reads getLat and getLon and delegates to it. The
 * comparator sorts by haversine distance from one fixed point.
 */
package com.dalnetec.location;

import java.util.Comparator;

/**
 * Great-circle arithmetic on locations: distances in nautical miles, courses in true degrees.
 */
public class Util {

	/**
	 * This is the mean Earth radius in nautical miles, and every distance scales with it.
	 */
	public static final double EARTH_RADIUS_NM = 3440.065;

	public static double DistanceBetween(double lat1, double lon1, double lat2, double lon2) {
		final double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		final double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		final double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		// This atan2 form stays accurate for very near and near-antipodal points. For example,
		// (0,0) to (0,1) gives a ≈ 7.615e-5, so the result is 6880.13 × 0.0087266 ≈ 60.04 nm.
		return 2 * EARTH_RADIUS_NM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static double DistanceBetween(Location from, Location to) {
		return DistanceBetween(from.getLat(), from.getLon(), to.getLat(), to.getLon());
	}

	/** Initial true course from one point to the other, 0 up to 360. */
	public static float DirectionTo(double lat1, double lon1, double lat2, double lon2) {
		final double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		final double y = Math.sin(dl) * Math.cos(p2);
		final double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		// atan2 yields −180 to 180 degrees, and adding 360 then taking mod 360 maps that into [0,
		// 360). Due west comes out as −90, then 270. Identical points give atan2(0,0) = 0, so the
		// course is 0.
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0);
	}

	public static float DirectionTo(Location from, Location to) {
		return DirectionTo(from.getLat(), from.getLon(), to.getLat(), to.getLon());
	}

	/** Orders locations nearest the given point first. */
	public static class DistanceComparator implements Comparator<Location> {
		private final float lat;
		private final float lon;

		public DistanceComparator(float lat, float lon) {
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		public int compare(Location a, Location b) {
			// Locations without a single position give NaN. Double.compare orders NaN above every
			// number, so they sort last.
			return Double.compare(DistanceBetween(lat, lon, a.getLat(), a.getLon()), DistanceBetween(lat, lon, b.getLat(), b.getLon()));
		}
	}
}
