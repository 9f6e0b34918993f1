/*
 * Maps one row of the ORMLite "user_waypoints" table onto the UserWaypoint interface. The
 * identifier column is the primary key, so two waypoints with the same identifier address the same
 * row. ORMLite builds instances through the no-argument constructor and fills the annotated
 * fields. The getters and setters only read and write those fields.
 */
package com.dalnetec.location.aviation.sqlite;

import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.UserWaypoint;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user waypoint row of user_waypoints.db; the identifier is the key.
 */
@DatabaseTable(tableName = "user_waypoints")
public class UserWaypointDbImpl implements UserWaypoint {

	@DatabaseField(columnName = "identifier", id = true)
	private String identifier;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "lat")
	private float lat;

	@DatabaseField(columnName = "lon")
	private float lon;

	@DatabaseField(columnName = "show_on_map")
	private boolean showOnMap;

	@DatabaseField(columnName = "data_version")
	private int dataVersion;

	@DatabaseField(columnName = "server_id")
	private String serverId;

	/**
	 * ORMLite needs this no-argument constructor to create the objects it reads from the table.
	 */
	public UserWaypointDbImpl() {
	}

	@Override public String getIdentifier() { return identifier; }
	@Override public void setIdentifier(String identifier) { this.identifier = identifier; }
	@Override public String getName() { return name; }
	@Override public void setName(String name) { this.name = name; }
	@Override public float getLat() { return lat; }
	@Override public void setLat(float lat) { this.lat = lat; }
	@Override public float getLon() { return lon; }
	@Override public void setLon(float lon) { this.lon = lon; }
	@Override public boolean getShowOnMap() { return showOnMap; }
	@Override public void setShowOnMap(boolean show) { this.showOnMap = show; }
	/**
	 * dataVersion and serverId are not part of UserWaypoint; only this row class exposes these
	 * columns.
	 */
	public int getDataVersion() { return dataVersion; }
	public void setDataVersion(int dataVersion) { this.dataVersion = dataVersion; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }

	/**
	 * User waypoints keep no qualifier and no point rank, so both return null, and the preferred
	 * identifier is the plain identifier.
	 */
	@Override public String getQualifier() { return null; }
	@Override public String getPreferredIdentifier() { return identifier; }
	@Override public LocationType getLocationType() { return LocationType.USER_WAYPOINT; }
	@Override public Integer getPointRank() { return null; }

	@Override
	public String toString() {
		// An identifier of "HOME1", for example, prints as "USR-HOME1".
		return "USR-" + identifier;
	}
}
