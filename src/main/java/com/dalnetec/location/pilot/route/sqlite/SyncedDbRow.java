/*
 * Declares the columns ORMLite maps for every row type the sync stores hold: the local id, a name,
 * and the server-side sync id and version. It also holds the flag that marks rows changed on this
 * device.
 */
package com.dalnetec.location.pilot.route.sqlite;

import com.j256.ormlite.field.DatabaseField;

/**
 * Columns every kept route or point has: its row id, name and sync state.
 */
public abstract class SyncedDbRow {
	/**
	 * The database assigns this on insert, so it is 0 until the row is first created.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	protected int id;

	@DatabaseField(columnName = "name")
	protected String name;

	@DatabaseField(columnName = "sync_id")
	protected int syncId;

	@DatabaseField(columnName = "version")
	protected int version;

	/**
	 * RouteDbImpl.save sets this flag, and only the setter clears it.
	 */
	@DatabaseField(columnName = "locally_modified")
	protected boolean locallyModified;

	public int getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getSyncId() { return syncId; }
	public void setSyncId(int syncId) { this.syncId = syncId; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public boolean isLocallyModified() { return locallyModified; }
	public void setLocallyModified(boolean modified) { this.locallyModified = modified; }
}
