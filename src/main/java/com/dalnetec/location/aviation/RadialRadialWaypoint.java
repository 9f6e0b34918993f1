package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.store.LocationStore;

import java.util.List;

/**
 * The point where the radials of two VORs cross, written as the two "VVVRRR" parts one after the
 * other, e.g. "ABC090DEF180".
 */
public class RadialRadialWaypoint implements Location {
	private final Vor mVor1;
	private final int mRadial1;
	private final Vor mVor2;
	private final int mRadial2;
	private final LatLon mPoint;

	private RadialRadialWaypoint(Vor vor1, int radial1, Vor vor2, int radial2, LatLon point) {
		mVor1 = vor1;
		mRadial1 = radial1;
		mVor2 = vor2;
		mRadial2 = radial2;
		mPoint = point;
	}

	/** Reads "VVVRRRVVVRRR"; null when it is not of that form or the radials do not cross. */
	public static RadialRadialWaypoint fromString(String identifier) {
		if (identifier == null || identifier.length() != 12) {
			return null;
		}
		return fromVorsWithRadials(identifier.substring(0, 6), identifier.substring(6));
	}

	/**
	 * Crosses the radials of two "VVVRRR" parts, looking both VORs up; null when a part is not of
	 * that form, a VOR is unknown or the radials do not cross.
	 */
	public static RadialRadialWaypoint fromVorsWithRadials(String vorRadial1, String vorRadial2) {
		final Vor vor1 = vorOf(vorRadial1);
		final Vor vor2 = vorOf(vorRadial2);
		if (vor1 == null || vor2 == null) {
			return null;
		}
		final int radial1 = Integer.parseInt(vorRadial1.substring(3, 6));
		final int radial2 = Integer.parseInt(vorRadial2.substring(3, 6));
		final LatLon point = LatLon.pointFromRadRad(new LatLon(vor1.getLat(), vor1.getLon()), Math.round(trueRadial(vor1, radial1)),
				new LatLon(vor2.getLat(), vor2.getLon()), Math.round(trueRadial(vor2, radial2)));
		return point == null ? null : new RadialRadialWaypoint(vor1, radial1, vor2, radial2, point);
	}

	/** The first VOR of the VOR store named by the part's first three letters; null when none. */
	private static Vor vorOf(String vorRadial) {
		if (vorRadial == null || !vorRadial.matches("[A-Za-z]{3}[0-9]{3}")) {
			return null;
		}
		LocationStore<Vor> store = LocationManager.Instance().getLocationStore(Vor.class);
		if (store == null) {
			return null;
		}
		try {
			List<? extends Vor> vors = store.getLocationsByIdentifier(vorRadial.substring(0, 3));
			return vors == null || vors.isEmpty() ? null : vors.get(0);
		}
		catch (LocationLookupException e) {
			return null;
		}
	}

	private static float trueRadial(Vor vor, int radial) {
		final Double mv = vor.getMagvarDegrees();
		final float var = mv == null ? 0f : mv.floatValue();
		return ((radial + ("W".equals(vor.getMagvarDirection()) ? -var : var)) % 360 + 360) % 360;
	}

	public LatLon getLatLon() {
		return mPoint;
	}

	public Vor getReferencePoint2() {
		return mVor2;
	}

	public int getRadial2() {
		return mRadial2;
	}

	@Override
	public String getIdentifier() {
		return String.format("%s%03d%s%03d", mVor1.getIdentifier(), mRadial1, mVor2.getIdentifier(), mRadial2);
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
		return LocationType.RADIAL_RADIAL_WAYPOINT;
	}

	@Override
	public float getLat() {
		return mPoint.lat;
	}

	@Override
	public float getLon() {
		return mPoint.lon;
	}

	@Override
	public Integer getPointRank() {
		return null;
	}
}
