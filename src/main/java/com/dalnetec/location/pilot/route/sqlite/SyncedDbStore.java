/*
 * Serves as the shared base of the route and point stores. Each subclass passes its row class, and
 * the constructor builds one DAO for that table. The sync lookups log SQL failures and return null
 * or an empty list, so callers cannot tell a failure from missing data; getPilotLocations throws
 * instead. The selection is an in-memory field only.
 */
package com.dalnetec.location.pilot.route.sqlite;

import com.dalnetec.util.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sync queries over one table of pilot_locations.db, and the row the user has selected.
 */
abstract class SyncedDbStore<T extends SyncedDbRow> {
	private static final String TAG = SyncedDbStore.class.getSimpleName();
	private final Dao<T, Integer> mDao;
	/**
	 * The field is volatile, so a selection made on one thread is seen by readers on others. It is
	 * never persisted.
	 */
	private volatile T mSelected;

	SyncedDbStore(Class<T> rowClass) {
		try {
			mDao = DaoManager.createDao(PilotLocationDbHelper.Instance().getConnectionSource(), rowClass);
		}
		catch (SQLException e) {
			// Wrapping the checked exception lets the Instance() methods declare no throws.
			throw new RuntimeException(e);
		}
	}

	Dao<T, Integer> getDao() {
		return mDao;
	}

	public List<T> getPilotLocations() throws SQLException {
		return mDao.queryForAll();
	}

	/** The row with the server's id, or null. */
	public T getBySyncId(int syncId) {
		try {
			// SelectArg binds the value as a parameter. If several rows share a sync id, only the
			// first returned is used.
			return mDao.queryBuilder().where().eq("sync_id", new SelectArg(syncId)).queryForFirst();
		}
		catch (SQLException e) {
			Log.e(TAG, "Failed to look up sync id " + syncId, e);
			return null;
		}
	}

	/** The highest server version held, or null when there are no rows. */
	public Integer getHighestVersionForSync() {
		try {
			// This sorts by version, descending, and takes the top row, so versions 3, 7 and 5
			// give 7.
			T top = mDao.queryBuilder().orderBy("version", false).queryForFirst();
			return top == null ? null : top.getVersion();
		}
		catch (SQLException e) {
			Log.e(TAG, "Failed to read the highest version", e);
			return null;
		}
	}

	public List<T> getAllLocallyModifiedForSync() {
		try {
			// This selects the rows whose locally_modified flag is true, which the save methods
			// set.
			return mDao.queryBuilder().where().eq("locally_modified", new SelectArg(true)).query();
		}
		catch (SQLException e) {
			Log.e(TAG, "Failed to read the locally modified rows", e);
			return new ArrayList<T>();
		}
	}

	public T getSelectedPilotLocation() {
		return mSelected;
	}

	void select(T row) {
		mSelected = row;
	}
}
