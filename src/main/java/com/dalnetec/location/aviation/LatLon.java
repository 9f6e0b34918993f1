/*
 * A bare position is a Location whose identifier, name and preferred identifier are all its
 * formatted coordinates. pointFromRadRad works on a sphere in radians and returns a new LatLon, or
 * null when the two courses give no single meeting point ahead.
 */
package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.Util;

import java.util.Locale;

/**
 * A bare position, identified by its "lat/lon" text.
 */
public class LatLon implements Location {
	public final float lat;
	public final float lon;

	public LatLon(float lat, float lon) {
		this.lat = lat;
		this.lon = lon;
	}

	/** Nautical miles between two points. */
	public static double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
		return Util.DistanceBetween(lat1, lon1, lat2, lon2);
	}

	/**
	 * Where the great circle leaving p1 on true course bearing1 meets the one leaving p2 on true
	 * course bearing2 (both within half the globe ahead); null when they do not meet.
	 */
	public static LatLon pointFromRadRad(LatLon p1, int bearing1, LatLon p2, int bearing2) {
		final double f1 = Math.toRadians(p1.lat), l1 = Math.toRadians(p1.lon);
		final double f2 = Math.toRadians(p2.lat), l2 = Math.toRadians(p2.lon);
		final double t13 = Math.toRadians(bearing1), t23 = Math.toRadians(bearing2);
		final double df = f2 - f1, dl = l2 - l1;
		final double d12 = 2 * Math.asin(Math.sqrt(Math.sin(df / 2) * Math.sin(df / 2)
				+ Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2)));
		// Coincident start points make sin(d12) zero, and the divisions below would then fail.
		if (Math.abs(d12) < 1e-12) {
			return null;
		}
		final double cosTa = (Math.sin(f2) - Math.sin(f1) * Math.cos(d12)) / (Math.sin(d12) * Math.cos(f1));
		final double cosTb = (Math.sin(f1) - Math.sin(f2) * Math.cos(d12)) / (Math.sin(d12) * Math.cos(f2));
		// Rounding can push a cosine slightly past ±1. Clamping keeps acos from returning NaN.
		final double ta = Math.acos(Math.min(Math.max(cosTa, -1), 1));
		final double tb = Math.acos(Math.min(Math.max(cosTb, -1), 1));
		// The course from p1 to p2 lies east (below π) when p2 is east of p1, so ta is used as-is;
		// otherwise it is mirrored to 2π − ta.
		final double t12 = Math.sin(l2 - l1) > 0 ? ta : 2 * Math.PI - ta;
		final double t21 = Math.sin(l2 - l1) > 0 ? 2 * Math.PI - tb : tb;
		final double a1 = t13 - t12, a2 = t21 - t23;
		// When both sines are zero, both courses run along the line joining the points, and there
		// is no single crossing.
		if (Math.sin(a1) == 0 && Math.sin(a2) == 0) {
			return null;
		}
		// Opposite signs mean the courses diverge, so the crossing would lie behind one of the
		// points.
		if (Math.sin(a1) * Math.sin(a2) < 0) {
			return null;
		}
		final double a3 = Math.acos(-Math.cos(a1) * Math.cos(a2) + Math.sin(a1) * Math.sin(a2) * Math.cos(d12));
		final double d13 = Math.atan2(Math.sin(d12) * Math.sin(a1) * Math.sin(a2), Math.cos(a2) + Math.cos(a1) * Math.cos(a3));
		final double f3 = Math.asin(Math.sin(f1) * Math.cos(d13) + Math.cos(f1) * Math.sin(d13) * Math.cos(t13));
		final double dl13 = Math.atan2(Math.sin(t13) * Math.sin(d13) * Math.cos(f1), Math.cos(d13) - Math.sin(f1) * Math.sin(f3));
		final double l3 = l1 + dl13;
		// This folds longitude into [−180, 180). For example, 190° becomes (190 + 540) % 360 − 180
		// = −170.
		return new LatLon((float) Math.toDegrees(f3), (float) (((Math.toDegrees(l3) + 540) % 360) - 180));
	}

	@Override
	public String getIdentifier() {
		// Locale.US keeps the decimal mark a dot whatever the default locale is, e.g.
		// "47.5000/-122.2500". Points closer than 0.00005° can share this text yet still be
		// unequal under equals.
		return String.format(Locale.US, "%.4f/%.4f", lat, lon);
	}

	@Override
	public String getQualifier() {
		return null;
	}

	@Override
	public String getName() {
		return getIdentifier();
	}

	@Override
	public String getPreferredIdentifier() {
		return getIdentifier();
	}

	@Override
	public LocationType getLocationType() {
		return LocationType.LAT_LON;
	}

	@Override
	public float getLat() {
		return lat;
	}

	@Override
	public float getLon() {
		return lon;
	}

	@Override
	public Integer getPointRank() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLon && ((LatLon) o).lat == lat && ((LatLon) o).lon == lon;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(lat) * 31 + Float.floatToIntBits(lon);
	}

	@Override
	public String toString() {
		return getIdentifier();
	}
}
