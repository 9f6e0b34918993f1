package com.dalnetec.location.aviation.filters;

/**
 * Filter of the nearest-airport list, which may keep military or private fields that the
 * ownership rules would drop.
 */
public class NearestAirportFilter extends AirportFilter {
	private boolean mIncludeMilitary;
	private boolean mIncludePrivate;

	public boolean includeMilitary() { return mIncludeMilitary; }
	public void setIncludeMilitary(boolean include) { mIncludeMilitary = include; }
	public boolean includePrivate() { return mIncludePrivate; }
	public void setIncludePrivate(boolean include) { mIncludePrivate = include; }
}
