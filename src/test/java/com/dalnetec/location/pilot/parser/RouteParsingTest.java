package com.dalnetec.location.pilot.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.aviation.VorAndRadial;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Splitting a route string into tokens and looking the tokens up in the location stores. */
@RunWith(RobolectricTestRunner.class)
public class RouteParsingTest {

	@BeforeClass
	public static void stores() {
		LocationManager.Instance().addLocationStore(Intersection.class, new Store<Intersection>(
				new Fix("FIXAB", 38.5f, -94.2f), new Fix("FIXAB", 45f, 10f), new Fix("OTHER", 39f, -95f)));
		LocationManager.Instance().addLocationStore(Vor.class, new Store<Vor>(new Nav("ABC", 38f, -94f)));
	}

	@Test
	public void routeStringSplitsOnRunsOfWhitespace() {
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteString("  KAAA \t FIXAB   KBBB ");
		assertEquals(3, c.getCount());
		assertEquals("KAAA", c.getFirstToken());
		assertEquals("KBBB", c.getLastToken());
		assertEquals(0, RouteParsingUtil.contextForRouteString("   ").getCount());
	}

	@Test
	public void tokenIsLookedUpByPatternAndNearestMatchWinsWhenDisambiguated() throws Exception {
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteString("KAAA FIXAB KBBB");
		c.setSelectedIndex(1);
		assertEquals(2, RouteParsingUtil.locationsForContext(c).size());

		c = RouteParsingUtil.contextForRouteString("KAAA FIXAB,44.9/10.1 KBBB");
		c.setSelectedIndex(1);
		List<Location> near = RouteParsingUtil.locationsForContext(c);
		assertEquals(1, near.size());
		assertEquals(45f, near.get(0).getLat(), 0f);

		c = RouteParsingUtil.contextForRouteStringList(Arrays.asList("KAAA|airport", "OTHER|intersection"));
		c.setSelectedIndex(1);
		List<Location> typed = RouteParsingUtil.locationsForContextUsingType(c);
		assertEquals(1, typed.size());
		assertEquals(-95f, typed.get(0).getLon(), 0f);
	}

	@Test
	public void radialAfterItsVorIsPlacedAtTheVor() throws Exception {
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteString("ABC ABC090 OTHER");
		c.setSelectedIndex(1);
		List<Location> found = RouteParsingUtil.locationsForContext(c);
		VorAndRadial vr = null;
		for (Location l : found) {
			if (l instanceof VorAndRadial) {
				vr = (VorAndRadial) l;
			}
		}
		assertEquals(90, vr.getRadial());
		assertEquals(38f, vr.getLat(), 0f);
		assertEquals("ABC", vr.getOptionalPrevIdentifier());
		assertTrue(vr.containsPoint(new com.dalnetec.location.aviation.LatLon(38f, -93f)));
	}

	/** Store over a fixed list. */
	static class Store<T extends Location> implements LocationStore<T> {
		final List<T> all;

		@SafeVarargs
		Store(T... locations) {
			all = Arrays.asList(locations);
		}

		@Override public List<? extends T> getAll() { return all; }
		@Override public List<? extends T> getLocationsByIdentifier(String id) {
			List<T> r = new ArrayList<T>();
			for (T t : all) {
				if (t.getIdentifier().equals(id)) {
					r.add(t);
				}
			}
			return r;
		}
		@Override public Cursor getLocationsByIdentifierPrefix(String prefix) { throw new UnsupportedOperationException(); }
		@Override public T getLocationByIdentifierAndQualifier(String id, String q) {
			List<? extends T> l = getLocationsByIdentifier(id);
			return l.isEmpty() ? null : l.get(0);
		}
		@Override public List<? extends T> findLocationsLikeIdentiferPart(String part) { throw new UnsupportedOperationException(); }
		@Override public List<? extends T> getAllInIdentifierSet(Set<String> ids) { throw new UnsupportedOperationException(); }
		@Override public List<? extends T> getAllWithFilterSet(FilterSet f) { return all; }
	}

	static class Fix implements Intersection {
		final String id;
		final float lat, lon;

		Fix(String id, float lat, float lon) {
			this.id = id;
			this.lat = lat;
			this.lon = lon;
		}

		@Override public String getIdentifier() { return id; }
		@Override public String getQualifier() { return null; }
		@Override public String getName() { return id; }
		@Override public String getPreferredIdentifier() { return id; }
		@Override public LocationType getLocationType() { return LocationType.INTERSECTION; }
		@Override public float getLat() { return lat; }
		@Override public float getLon() { return lon; }
		@Override public Integer getPointRank() { return null; }
	}

	static class Nav extends Fix implements Vor {
		Nav(String id, float lat, float lon) {
			super(id, lat, lon);
		}

		@Override public LocationType getLocationType() { return LocationType.VOR; }
		@Override public Double getMagvarDegrees() { return 0.0; }
		@Override public String getMagvarDirection() { return "E"; }
	}
}
