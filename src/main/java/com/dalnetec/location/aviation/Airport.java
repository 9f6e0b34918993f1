/*
 * Airport data is exposed as a Location with facility details. Boxed return types such as Double,
 * Integer and Boolean leave room for null where a value is absent, while hasTower and hasServices
 * are primitive and cannot be null.
 */
package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;

/**
 * An airport, heliport or seaplane base.
 */
public interface Airport extends Location {

	enum Type { AIRPORT, HELIPORT, SEAPLANE_BASE, UNVERIFIED }

	enum FacilityOwnership { PUBLIC, PRIVATE, AIRFORCE, ARMY, NAVY, COAST_GUARD, UNKNOWN }

	Type getAirportType();

	FacilityOwnership getFacilityOwnership();

	String getFacilityUse();

	String getIcao();

	String getAssociatedCity();

	String getState();

	/** Feet above sea level. */
	Double getElevation();

	Double getMagvarDegrees();

	/** "E" or "W". */
	String getMagvarDirection();

	Integer getTrafficPatternAltitude();

	Boolean getHasJetFuel();

	String getManagersName();

	String getManagersPhone();

	String getOwnersName();

	String getOwnersPhone();

	java.util.TimeZone getTimeZone();

	boolean hasTower();

	boolean hasServices();
}
