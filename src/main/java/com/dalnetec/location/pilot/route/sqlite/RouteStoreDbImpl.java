/*
 * Keeps one lazily created store over the routes table, on the shared sync base class. It builds
 * routes from location lists either saved at once or only in memory. The selected route lives only
 * in memory.
 */
package com.dalnetec.location.pilot.route.sqlite;

import com.dalnetec.location.Location;
import com.dalnetec.location.pilot.route.Route;
import com.dalnetec.location.pilot.route.RouteStore;
import com.dalnetec.util.Log;

import java.sql.SQLException;
import java.util.List;

/**
 * The routes table of pilot_locations.db.
 */
public class RouteStoreDbImpl extends SyncedDbStore<RouteDbImpl> implements RouteStore {
	private static final String TAG = RouteStoreDbImpl.class.getSimpleName();
	private static RouteStoreDbImpl sInstance;

	private RouteStoreDbImpl() {
		super(RouteDbImpl.class);
	}

	/** Needs {@link PilotLocationDbHelper#Init} first. */
	public static synchronized RouteStoreDbImpl Instance() {
		if (sInstance == null) {
			sInstance = new RouteStoreDbImpl();
		}
		return sInstance;
	}

	@Override
	public Route createRouteFromLocList(List<Location> locations) {
		RouteDbImpl route = new RouteDbImpl(locations);
		try {
			// A failed save is only logged. The caller still gets the route, which may not be
			// stored.
			route.save();
		}
		catch (SQLException e) {
			Log.e(TAG, "Failed to save route " + route, e);
		}
		return route;
	}

	@Override
	public Route quickCreateRouteFromLocList(List<Location> locations) {
		// This writes nothing and leaves locallyModified false until save is called.
		return new RouteDbImpl(locations);
	}

	@Override
	public void setSelectedPilotLocation(Route route) {
		// A Route of any other implementation throws ClassCastException here.
		select((RouteDbImpl) route);
	}
}
