/*
 * Runs one waypoint store through a full cycle against the SQLite waypoint database. It saves two
 * waypoints and saves one again after a change, then looks waypoints up by exact identifier, by
 * part of an identifier, by a set of identifiers and by prefix through a cursor, and finally
 * deletes one. The database helper is initialised and emptied before the store is built, so every
 * count below starts from an empty table.
 */
package com.dalnetec.location.aviation.store.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalnetec.location.aviation.UserWaypoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Saving, finding and deleting user waypoints. */
@RunWith(RobolectricTestRunner.class)
public class UserWaypointStoreTest {

	@Test
	public void savedWaypointIsUpdatedFoundByPrefixAndDeleted() throws Exception {
		UserWaypointDbHelper.Init(RuntimeEnvironment.getApplication());
		// Emptying the table first keeps rows left over from earlier runs from changing the sizes
		// asserted below.
		UserWaypointDbHelper.Instance().deleteAll();
		UserWaypointDbStore store = new UserWaypointDbStore();

		UserWaypoint home = waypoint(store, "HOME1", "Home strip", 38.5f, -94.25f);
		assertTrue(store.save(home));
		assertTrue(store.save(waypoint(store, "LAKE", "Lake", 39f, -95f)));
		home.setName("Home field");
		// Saving the same instance a second time must update its row rather than add a new one,
		// because the identifier lookup below expects exactly one HOME1, carrying the new name.
		assertTrue(store.save(home));

		List<? extends UserWaypoint> found = store.getLocationsByIdentifier("HOME1");
		assertEquals(1, found.size());
		assertEquals("Home field", found.get(0).getName());
		assertEquals(-94.25f, found.get(0).getLon(), 0f);
		assertEquals(1, store.findLocationsLikeIdentiferPart("OME").size());
		// NONE has no row, so only two of the three identifiers in the set match.
		assertEquals(2, store.getAllInIdentifierSet(new HashSet<String>(Arrays.asList("HOME1", "LAKE", "NONE"))).size());

		// The lowercase prefix "ho" is expected to match HOME1.
		Cursor c = store.getLocationsByIdentifierPrefix("ho");
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			// The cursor exposes the identifier in the "_id" column and tags each row with a
			// "kind" column.
			assertEquals("HOME1", c.getString(c.getColumnIndex("_id")));
			assertEquals("user_waypoint", c.getString(c.getColumnIndex("kind")));
		}
		finally {
			c.close();
		}
		// a wildcard-like prefix is only a value, not SQL
		Cursor none = store.getLocationsByIdentifierPrefix("' OR 1=1 --");
		assertEquals(0, none.getCount());
		none.close();

		assertTrue(store.delete(found.get(0)));
		assertTrue(store.getLocationsByIdentifier("HOME1").isEmpty());
		// After HOME1 is deleted, only LAKE is left in the table.
		assertEquals(1, store.getAll().size());
	}

	private static UserWaypoint waypoint(UserWaypointDbStore store, String id, String name, float lat, float lon) {
		UserWaypoint w = store.getNewInstance();
		w.setIdentifier(id);
		w.setName(name);
		w.setLat(lat);
		w.setLon(lon);
		return w;
	}
}
