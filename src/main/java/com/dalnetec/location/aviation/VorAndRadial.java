package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.Util;

/**
 * A point on a VOR's radial, written "VVVRRR" (VOR identifier and magnetic radial), e.g.
 * "ABC090". It keeps the identifiers of its route neighbours, which fix where on the radial it is.
 */
public class VorAndRadial implements Location {
	/** Degrees a course may differ from the radial and still lie on it. */
	public static final float RADIAL_TOLERANCE_DEGREES = 1f;

	private final Vor mVor;
	private final int mRadial;
	private final LatLon mPoint;
	private final String mIdentifier;
	private final String mPrevIdentifier;
	private final String mNextIdentifier;

	public VorAndRadial(Vor vor, int radial, LatLon point, String identifier, String optionalPrevIdentifier, String optionalNextIdentifier) {
		mVor = vor;
		mRadial = radial;
		mPoint = point;
		mIdentifier = identifier;
		mPrevIdentifier = optionalPrevIdentifier;
		mNextIdentifier = optionalNextIdentifier;
	}

	public Vor getVor() {
		return mVor;
	}

	/** Magnetic radial. */
	public int getRadial() {
		return mRadial;
	}

	/** The radial in true degrees: west variation subtracted, east added. */
	public float getTrueRadial() {
		final Double mv = mVor.getMagvarDegrees();
		final float var = mv == null ? 0f : mv.floatValue();
		return ((mRadial + ("W".equals(mVor.getMagvarDirection()) ? -var : var)) % 360 + 360) % 360;
	}

	public String getOptionalPrevIdentifier() {
		return mPrevIdentifier;
	}

	public String getOptionalNextIdentifier() {
		return mNextIdentifier;
	}

	/** True for the VOR's own position and for points whose course from the VOR is the radial. */
	public boolean containsPoint(LatLon point) {
		if (point.lat == mVor.getLat() && point.lon == mVor.getLon()) {
			return true;
		}
		final float course = Util.DirectionTo(mVor.getLat(), mVor.getLon(), point.lat, point.lon);
		float diff = Math.abs(course - getTrueRadial()) % 360;
		if (diff > 180) {
			diff = 360 - diff;
		}
		return diff <= RADIAL_TOLERANCE_DEGREES;
	}

	@Override
	public String getIdentifier() {
		return mIdentifier;
	}

	@Override
	public String getQualifier() {
		return mVor.getQualifier();
	}

	@Override
	public String getName() {
		return mVor.getName() + " R" + mRadial;
	}

	@Override
	public String getPreferredIdentifier() {
		return mIdentifier;
	}

	@Override
	public LocationType getLocationType() {
		return LocationType.VOR_AND_RADIAL;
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

	@Override
	public String toString() {
		return "VR-" + mIdentifier;
	}
}
