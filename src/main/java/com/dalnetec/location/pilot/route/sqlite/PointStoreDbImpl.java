/*
 * Keeps one lazily created store over the points table, whose DAO the base class builds from the
 * helper's connection source. Wrapping a location in a point writes nothing, and the selected
 * point is held only in memory.
 */
package com.dalnetec.location.pilot.route.sqlite;

import com.dalnetec.location.Location;
import com.dalnetec.location.pilot.route.Point;
import com.dalnetec.location.pilot.route.PointStore;

/**
 * The points table of pilot_locations.db.
 */
public class PointStoreDbImpl extends SyncedDbStore<PointDbImpl> implements PointStore {
	private static PointStoreDbImpl sInstance;

	private PointStoreDbImpl() {
		super(PointDbImpl.class);
	}

	/** Needs {@link PilotLocationDbHelper#Init} first. */
	public static synchronized PointStoreDbImpl Instance() {
		// The method is synchronized, so concurrent first calls build one store. If building the
		// DAO fails, the RuntimeException leaves sInstance null and the next call tries again.
		if (sInstance == null) {
			sInstance = new PointStoreDbImpl();
		}
		return sInstance;
	}

	@Override
	public Point getPointForLocation(Location location) {
		return new PointDbImpl(location);
	}

	@Override
	public void setSelectedPilotLocation(Point point) {
		// A Point of any other implementation throws ClassCastException here.
		select((PointDbImpl) point);
	}
}
