package com.dalnetec.location.pilot.parser;

import com.dalnetec.location.LocationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of location a route token may name in one product, in the order they are tried.
 */
public class ProductDomain {

	/** One kind of location and the token pattern it needs. */
	public static class Path {
		private final LocationType mLocationType;
		private final UlocPattern mUlocPattern;

		public Path(LocationType locationType, UlocPattern ulocPattern) {
			mLocationType = locationType;
			mUlocPattern = ulocPattern;
		}

		public LocationType getLocationType() {
			return mLocationType;
		}

		public UlocPattern getUlocPattern() {
			return mUlocPattern;
		}
	}

	/** Everything a flight plan route may hold. */
	public static final ProductDomain AVIATION = new ProductDomain(
			new Path(LocationType.AIRPORT, UlocPattern.AIRPORT),
			new Path(LocationType.VOR, UlocPattern.VOR),
			new Path(LocationType.NDB, UlocPattern.NDB),
			new Path(LocationType.INTERSECTION, UlocPattern.INTERSECTION),
			new Path(LocationType.USER_WAYPOINT, UlocPattern.USER_WAYPOINT),
			new Path(LocationType.AIRWAY, UlocPattern.AIRWAY),
			new Path(LocationType.DEPARTURE, UlocPattern.STAR_SID),
			new Path(LocationType.ARRIVAL, UlocPattern.STAR_SID),
			new Path(LocationType.COMBINED_STAR_SID, UlocPattern.COMBINED_STAR_SID),
			new Path(LocationType.VOR_AND_RADIAL, UlocPattern.VOR_AND_RADIAL),
			new Path(LocationType.RADIAL_RADIAL_WAYPOINT, UlocPattern.RADIAL_RADIAL_WAYPOINT),
			new Path(LocationType.LAT_LON, UlocPattern.NONE));

	/** Single points only. */
	public static final ProductDomain AVIATION_WAYPOINT_DOMAIN = new ProductDomain(
			new Path(LocationType.AIRPORT, UlocPattern.AIRPORT),
			new Path(LocationType.VOR, UlocPattern.VOR),
			new Path(LocationType.NDB, UlocPattern.NDB),
			new Path(LocationType.INTERSECTION, UlocPattern.INTERSECTION),
			new Path(LocationType.USER_WAYPOINT, UlocPattern.USER_WAYPOINT),
			new Path(LocationType.RADIAL_RADIAL_WAYPOINT, UlocPattern.RADIAL_RADIAL_WAYPOINT));

	private final List<Path> mSearchPath;

	public ProductDomain(Path... searchPath) {
		mSearchPath = Collections.unmodifiableList(Arrays.asList(searchPath));
	}

	public List<Path> getSearchPath() {
		return mSearchPath;
	}

	/** The location types of the search path, in order, each once. */
	public LocationType[] getLocationTypes() {
		java.util.LinkedHashSet<LocationType> types = new java.util.LinkedHashSet<LocationType>();
		for (Path p : mSearchPath) {
			types.add(p.getLocationType());
		}
		return types.toArray(new LocationType[0]);
	}
}
