/*
 * Stores user waypoints in the user_waypoints table through the shared UserWaypointDbHelper, whose
 * Init must have run before this store is built, because the constructor and several methods read
 * its connection source. It plugs its DAO, table name and instance type into
 * SpatialLocationDbStore. delete and save act only on UserWaypointDbImpl objects. saveDbList
 * inserts a list in one batch, and getLocationsByIdentifierPrefix returns a raw cursor for prefix
 * search.
 */
package com.dalnetec.location.aviation.store.sqlite;

import android.database.Cursor;

import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.UserWaypoint;
import com.dalnetec.location.aviation.sqlite.UserWaypointDbImpl;
import com.dalnetec.location.aviation.store.UserWaypointStore;
import com.dalnetec.util.Log;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserWaypointDbStore extends SpatialLocationDbStore<UserWaypoint, UserWaypointDbImpl> implements UserWaypointStore{
	
	private static final String TAG = UserWaypointDbStore.class.getSimpleName();
	
	/**
	 * Created on the helper's connection source, with String as the id type.
	 */
	private final Dao<UserWaypointDbImpl, String> mDao;
	
	public UserWaypointDbStore() throws SQLException{
		// Instance returns null before Init, so building this store first fails here with a
		// NullPointerException.
		ConnectionSource cs = UserWaypointDbHelper.Instance().getConnectionSource();
		mDao = DaoManager.createDao(cs, UserWaypointDbImpl.class);
	}

	@Override
	protected Dao<UserWaypointDbImpl, ? extends Object> getDao() {
		return mDao;
	}

	@Override
	public UserWaypoint getNewInstance() {
		return new UserWaypointDbImpl();
	}

	@Override
	protected String getTableName() {
		return "user_waypoints";
	}

	@Override
	public boolean delete(final UserWaypoint waypoint) {
		// Any other type is left untouched, yet the method still returns true.
		if (waypoint != null && waypoint instanceof UserWaypointDbImpl) {
			try {
				getDao().delete((UserWaypointDbImpl) waypoint);
			}
			catch (SQLException e) {
				Log.e(TAG, "Failed to delete user waypoint: " + waypoint, e);
				// False only when the DAO throws a SQLException.
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean save(final UserWaypoint waypoint) {
		if (waypoint != null && waypoint instanceof UserWaypointDbImpl){
			final UserWaypointDbImpl dbWaypoint = (UserWaypointDbImpl) waypoint;
			
			try {
			    Callable<Void> callable = new Callable<Void>() {
			        @Override
			        public Void call() throws Exception {
			            // createOrUpdate inserts when the id is not found and updates the existing
			            // row otherwise.
			            getDao().createOrUpdate(dbWaypoint);
			            return null;
			        }
			    };
			    // The single write runs in a transaction on the helper's connection source, and
			    // failures reach the catch below as SQLException.
			    TransactionManager.callInTransaction(UserWaypointDbHelper.Instance().getConnectionSource(), callable);
			    
			}
			catch (SQLException e) {
				Log.e(TAG, "Failed to create or update user waypoint: " + waypoint, e);
				return false;
			}
		}
		
		return true;
	}

	public void saveDbList(final List<UserWaypointDbImpl> userWaypoints) {
		Log.d(TAG, "saving user waypoint list");
		try {
			// The inserts run through ORMLite batch tasks using create, never update; any failure
			// is only printed, so the caller is not told.
			mDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					for (UserWaypointDbImpl waypoint : userWaypoints) {
						mDao.create(waypoint);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Cursor getLocationsByIdentifierPrefix(final String prefix) throws LocationLookupException {
		try {
			// Uses a read-only connection and aliases identifier as _id, the column Android cursor
			// adapters need, with a constant kind of user_waypoint. The bound value is prefix plus
			// %, so "AB" matches "ABC1" but not "XAB", sorted by identifier.
			CompiledStatement cs = UserWaypointDbHelper.Instance().getConnectionSource().getReadOnlyConnection()
					.compileStatement("SELECT " + 
							"identifier" + " AS " + "_id" + "," +
							"'" + "user_waypoint" + "' as " + "kind" + "," +
							"identifier" + "," +
							 "name" + 
							" FROM " + getTableName() +
							" WHERE " + "identifier" + " LIKE ?" +
	                        " ORDER BY " + "identifier", 
				            StatementBuilder.StatementType.SELECT, null);
			// the prefix is bound as an argument rather than concatenated into the SQL
			cs.setObject(0, prefix + "%", SqlType.STRING);

			// The cursor is returned open, and the caller is responsible for closing it.
			return ((AndroidCompiledStatement)cs).getCursor();
		} 
		catch (SQLException e) {
			// The message names the prefix and keeps the SQL error as the cause.
			throw new LocationLookupException("Problem querying for user waypoints by code: " + prefix, e);
		}
	}
}
