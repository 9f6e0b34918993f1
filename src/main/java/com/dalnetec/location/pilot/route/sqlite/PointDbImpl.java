/*
 * Stores a point as a row of the points table, holding the location's identifier, qualifier, type
 * identifier and position, copied when it is made from a Location. getLocation turns the row back
 * into a location by asking the store for its type, and falls back to the saved position. save
 * marks the row locally modified and writes it through the point store's DAO, and delete removes
 * it there.
 */
package com.dalnetec.location.pilot.route.sqlite;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.pilot.route.Point;
import com.dalnetec.location.store.LocationStore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * A kept point: the location's identifier, qualifier, type and position.
 */
@DatabaseTable(tableName = "points")
public class PointDbImpl extends SyncedDbRow implements Point {

	@DatabaseField(columnName = "identifier")
	private String identifier;

	@DatabaseField(columnName = "qualifier")
	private String qualifier;

	@DatabaseField(columnName = "location_type")
	private String locationType;

	@DatabaseField(columnName = "lat")
	private float lat;

	@DatabaseField(columnName = "lon")
	private float lon;

	/**
	 * ORMLite needs this no-argument constructor to fill the fields from a row.
	 */
	public PointDbImpl() {
	}

	PointDbImpl(Location location) {
		identifier = location.getIdentifier();
		qualifier = location.getQualifier();
		// Saved as the type's identifier text, which getLocation maps back with fromIdentifier.
		locationType = location.getLocationType().getIdentifier();
		lat = location.getLat();
		lon = location.getLon();
		// name is inherited from SyncedDbRow.
		name = location.getName();
	}

	/** The location from its store, or a bare position when the store has it no longer. */
	@Override
	@SuppressWarnings("unchecked")
	public Location getLocation() {
		// Unknown type text gives null, which goes straight to the position fallback.
		LocationType type = LocationType.fromIdentifier(locationType);
		if (type != null) {
			LocationStore store = LocationManager.Instance().getLocationStore(type.getImplClass());
			if (store != null) {
				try {
					Location l = store.getLocationByIdentifierAndQualifier(identifier, qualifier);
					if (l != null) {
						return l;
					}
				}
				catch (Exception e) {
					// the stored position below is the fallback
				}
			}
		}
		// Reached when the type, store or match is missing or the lookup throws; the result keeps
		// only the position.
		return new LatLon(lat, lon);
	}

	@Override
	public void save() throws SQLException {
		// Set before the write so the stored row is marked for the next sync.
		locallyModified = true;
		PointStoreDbImpl.Instance().getDao().createOrUpdate(this);
	}

	@Override
	public void delete() throws SQLException {
		PointStoreDbImpl.Instance().getDao().delete(this);
	}
}
