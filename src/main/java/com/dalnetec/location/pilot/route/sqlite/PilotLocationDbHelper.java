/*
 * Keeps one process-wide ORMLite helper for the database. The first Init makes it and Instance
 * returns it. onCreate makes the route and point tables from their annotated classes, and
 * onUpgrade only logs.
 */
package com.dalnetec.location.pilot.route.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The database of kept routes and points, pilot_locations.db. {@link #Init} must run before the
 * stores are used.
 */
public class PilotLocationDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = PilotLocationDbHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "pilot_locations.db";
	/**
	 * Raising this makes the framework call onUpgrade, which changes no tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private static PilotLocationDbHelper sInstance = null;

	private PilotLocationDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two racing first calls make only one helper; later calls keep the first
	 * context.
	 */
	public static synchronized void Init(Context context) {
		if (sInstance == null) {
			sInstance = new PilotLocationDbHelper(context);
		}
	}

	/** Null before {@link #Init}. */
	public static PilotLocationDbHelper Instance() {
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Routes come first; if that throws, the points table is not created either.
			TableUtils.createTable(connectionSource, RouteDbImpl.class);
			TableUtils.createTable(connectionSource, PointDbImpl.class);
		}
		catch (SQLException e) {
			// A failure is logged, not thrown, so opening the database still succeeds without the
			// tables.
			Log.e(TAG, "Failed to create the pilot location tables", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.d(TAG, "upgrading from " + oldVersion + " to " + newVersion);
	}
}
