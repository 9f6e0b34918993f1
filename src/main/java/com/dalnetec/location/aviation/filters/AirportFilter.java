package com.dalnetec.location.aviation.filters;

import com.dalnetec.location.aviation.Airport;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which airports a query keeps: only the selected types (none at first), and optionally only
 * public, civilian or military ones, only towered ones or only ones with services.
 */
public class AirportFilter {
	private final Set<Airport.Type> mTypes = EnumSet.noneOf(Airport.Type.class);
	private boolean mPublicOnly;
	private boolean mCivilianOnly;
	private boolean mMilitaryOnly;
	private boolean mControlTowerOnly;
	private boolean mServicesOnly;

	public void addSelectedAirportType(Airport.Type type) {
		mTypes.add(type);
	}

	public Set<Airport.Type> getSelectedAirportTypes() {
		return mTypes;
	}

	public boolean publicOnly() { return mPublicOnly; }
	public void setPublicOnly(boolean publicOnly) { mPublicOnly = publicOnly; }
	public boolean civilianOnly() { return mCivilianOnly; }
	public void setCivilianOnly(boolean civilianOnly) { mCivilianOnly = civilianOnly; }
	public boolean militaryOnly() { return mMilitaryOnly; }
	public void setMilitaryOnly(boolean militaryOnly) { mMilitaryOnly = militaryOnly; }
	public boolean hasControlTowerOnly() { return mControlTowerOnly; }
	public void setHasControlTowerOnly(boolean towerOnly) { mControlTowerOnly = towerOnly; }
	public boolean hasServicesOnly() { return mServicesOnly; }
	public void setHasServicesOnly(boolean servicesOnly) { mServicesOnly = servicesOnly; }
}
