package com.dalnetec.location;

/**
 * A named place: an airport, navaid, fix, procedure, user waypoint... Positions are degrees; a
 * location without a single position (an airway, a procedure) gives NaN.
 */
public interface Location {
	String getIdentifier();

	/** Tells apart locations of one type that share an identifier (e.g. a region or airport). */
	String getQualifier();

	String getName();

	/** The identifier shown to the user. */
	String getPreferredIdentifier();

	LocationType getLocationType();

	float getLat();

	float getLon();

	/** Importance for display; null when it has none. */
	Integer getPointRank();
}
