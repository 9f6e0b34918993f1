package com.dalnetec.location.pilot.parser;

import java.util.regex.Pattern;

/**
 * What the text of a route token must look like to name a location of one kind.
 */
public class UlocPattern {
	public static final UlocPattern AIRPORT = new UlocPattern("[A-Z0-9]{3,4}");
	public static final UlocPattern VOR = new UlocPattern("[A-Z]{2,3}");
	public static final UlocPattern NDB = new UlocPattern("[A-Z0-9]{1,3}");
	public static final UlocPattern INTERSECTION = new UlocPattern("[A-Z]{5}");
	public static final UlocPattern USER_WAYPOINT = new UlocPattern("[A-Z0-9_\\-]{1,12}");
	public static final UlocPattern AIRWAY = new UlocPattern("[A-Z]{1,2}[0-9]{1,4}");
	/** A procedure and its transition, e.g. "ABCDE1.FGHIJ". */
	public static final UlocPattern STAR_SID = new UlocPattern("[A-Z0-9]+\\.[A-Z0-9]+");
	/** A departure and an arrival that share their middle part, "A.B.C". */
	public static final UlocPattern COMBINED_STAR_SID = new UlocPattern("[A-Z0-9]+\\.[A-Z0-9]+\\.[A-Z0-9]+");
	/** VOR identifier and three-digit radial, e.g. "ABC090". */
	public static final UlocPattern VOR_AND_RADIAL = new UlocPattern("[A-Z]{3}[0-9]{3}");
	/** Two VOR-and-radial parts, e.g. "ABC090DEF180". */
	public static final UlocPattern RADIAL_RADIAL_WAYPOINT = new UlocPattern("[A-Z]{3}[0-9]{3}[A-Z]{3}[0-9]{3}");
	/** Matches no token: lat/lon tokens are looked up apart from the patterns. */
	public static final UlocPattern NONE = new UlocPattern("(?!)");

	private final Pattern mPattern;

	public UlocPattern(String regex) {
		mPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}

	public Pattern getPattern() {
		return mPattern;
	}

	/** Whole-token match; false for null. */
	public boolean matches(String token) {
		return token != null && mPattern.matcher(token).matches();
	}
}
