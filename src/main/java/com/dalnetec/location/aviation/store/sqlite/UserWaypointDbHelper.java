/*
 * Opens the SQLite database of user waypoints through ORMLite and keeps one shared helper in a
 * static field: Init creates it and Instance returns it, or null before Init has run. The
 * constructor builds an Integer-keyed DAO for UserWaypointDbImpl. onCreate makes the table, and
 * onUpgrade adds columns for older schema versions. The query and delete methods synchronize on
 * the helper and turn SQL failures into RuntimeException.
 */
package com.dalnetec.location.aviation.store.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.location.aviation.UserWaypoint;
import com.dalnetec.location.aviation.sqlite.UserWaypointDbImpl;
import com.dalnetec.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class UserWaypointDbHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = UserWaypointDbHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "user_waypoints.db";
	/**
	 * Raising this makes the open helper call onUpgrade with the stored version, and every step
	 * there is keyed to a version below this one.
	 */
	private static final int DATABASE_VERSION = 3;

	private static UserWaypointDbHelper sInstance = null;
	
	private final Dao<UserWaypointDbImpl, Integer> mDao;

	private UserWaypointDbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		try {
			// onUpgrade uses mDao, so it must be ready here; SQLException is rethrown unchecked
			// because the constructor declares none.
			mDao = DaoManager.createDao(getConnectionSource(), UserWaypointDbImpl.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates the shared instance if it does not exist yet.
	 * 
	 * @param context
	 */
	public static void Init(Context context){
		// Once an instance exists, later calls, even with another context, change nothing.
		if (sInstance == null){
			sInstance = new UserWaypointDbHelper(context);
		}
	}

	public static UserWaypointDbHelper Instance() {
		return sInstance;
	}

	private void createTable(Class<?> table) {
		try {
			// A failure is only logged, so onCreate still returns normally without the table.
			Log.i(getClass().getName(), "Creating table: " + table);
			TableUtils.createTable(getConnectionSource(), table);
		} catch (SQLException e) {
			Log.e(getClass().getName(), "Failed to create table for class : " + table, e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		createTable(UserWaypointDbImpl.class);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		Log.d(TAG, "upgrading from " + oldVersion + " to " + newVersion);

		// Steps add up: a version 1 database runs both blocks and gets show_on_map, data_version
		// and server_id, while a version 2 database runs only the second.
		if (oldVersion < 2) {
			try {
				// The column is added with no declared type, and a failure is only logged so the
				// later steps still run.
				mDao.executeRaw("ALTER TABLE " + "user_waypoints" + " ADD COLUMN " + "show_on_map");
			}
			catch (SQLException e) {
				Log.w(TAG, "Unable to upgrade user_waypoints table in user_waypoints.db");
			}
		}

		if (oldVersion < 3) {
			try {
				mDao.executeRaw("ALTER TABLE " + "user_waypoints" + " ADD COLUMN " + "data_version");
			}
			catch (SQLException e) {
				Log.w(TAG, "Unable to upgrade user_waypoints table in user_waypoints.db");
			}

			// Each column has its own try, so one failed ALTER does not skip the other.
			try {
				mDao.executeRaw("ALTER TABLE " + "user_waypoints" + " ADD COLUMN " + "server_id");
			}
			catch (SQLException e) {
				Log.w(TAG, "Unable to upgrade user_waypoints table in user_waypoints.db");
			}
		}
	}

	public synchronized UserWaypoint get(int id) {
		try {
			// ORMLite returns null when no row has this id.
			return mDao.queryForId(id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized List<UserWaypointDbImpl> getAll() {
		try {
			return mDao.queryForAll();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void deleteAll() {
		try {
			// Removes every row but keeps the table.
			TableUtils.clearTable(getConnectionSource(), UserWaypointDbImpl.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized UserWaypointDbImpl getByIdentifier(String identifier) {
		try {
			// Exact match on identifier; if several rows share it, only the first comes back, and
			// null when none match.
			return mDao.queryForFirst(mDao.queryBuilder().where().eq("identifier", identifier).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
