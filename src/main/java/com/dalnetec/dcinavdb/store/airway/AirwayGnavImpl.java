/*
 * Represents an airway backed by a native navigation-database record, exposed through the generic
 * Location interface. Its points are fetched lazily from the airway point store, mapped to their
 * underlying locations, and cached. Its altitude levels come from the level field of the native
 * record.
 */
package com.dalnetec.dcinavdb.store.airway;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_prim_type;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.aviation.store.AirwayPointStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AirwayGnavImpl extends Airway implements GnavAirway {

	private int id = 0;
	private String identifier = null;
	private List<Location> mLocations = null;
	private Boolean isHigh = false;
	private Boolean isLow = isHigh;
	private DCI_NAVDB_ADB_awy_prim_type gnavObject;

	public AirwayGnavImpl(int id, String identifier, DCI_NAVDB_ADB_awy_prim_type gnavObject, boolean isHigh, boolean isLow) {
		this.id = id;
		this.identifier = identifier;
		this.gnavObject = gnavObject;
		this.isHigh = isHigh;
		this.isLow = isLow;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public Boolean getIsHigh() {
		return isHigh;
	}

	@Override
	public Boolean getIsLow() {
		return isLow;
	}

	@Override
	public String getIdentifier() {
		return this.identifier;
	}

	@Override
	public String getQualifier() {
		return Integer.toString(id);
	}

	@Override
	public LocationType getLocationType() {
		return LocationType.AIRWAY;
	}

	/**
	 * The first call builds the list and later calls return the cached, unmodifiable list. Each
	 * point from the store is cast to AirwayPointGnavImpl, and points with no mapped location are
	 * dropped.
	 */
	@Override
	public List<? extends Location> getLocations() throws LocationLookupException {
		if (mLocations == null) {
			List<Location> locations = new LinkedList<Location>();

			for (AirwayPoint waypoint : ((AirwayPointStore) LocationManager.Instance().getLocationStore(LocationType.AIRWAY_POINT.getImplClass())).getPointsForAirway(this)) {
				AirwayPointGnavImpl awyPt = (AirwayPointGnavImpl) waypoint;
				if (awyPt.getMappedLoc() != null) {
					locations.add(awyPt.getMappedLoc());
				}
			}

			mLocations = Collections.unmodifiableList(locations);
		}

		return mLocations;
	}

	@Override
	public String getName() {
		return identifier;
	}

	@Override
	public Integer getPointRank() {
		return null;
	}

	/**
	 * An airway has no single position, so both coordinates are NaN.
	 */
	@Override
	public float getLat() {
		return Float.NaN;
	}

	@Override
	public float getLon() {
		return Float.NaN;
	}

	@Override
	public DCI_NAVDB_ADB_awy_prim_type getGnavObject() {
		return gnavObject;
	}

	/**
	 * True when the identifier starts with Q or T; an empty identifier gives false.
	 */
	@Override
	public boolean isQTRoute() {
		return ( this.identifier.length() > 0 && ( this.identifier.startsWith("Q") || this.identifier.startsWith("T")));
	}

	/**
	 * The list is built from the native record's level code, not from the isHigh/isLow fields. The
	 * ANY code yields both HIGH and LOW, HIGH and LOW yield one entry each, and any other code
	 * yields an empty list.
	 */
	@Override
	public List<Level> getLevels() {
		List<Level> levels;
		short level;

		levels = new ArrayList<Level>(2);
		level = gnavObject.getLevel();

		if ( (level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_HIGH) ||
				(level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_ANY)) {
			levels.add(Level.HIGH);
		}
		if ( (level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_LOW) ||
				(level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_ANY)) {
			levels.add(Level.LOW);
		}

		return levels;
	}

}
