/*
 * Checks how route strings are split into tokens and how those tokens are looked up. Splitting
 * needs no setup. The lookup tests first start a local server and the program, then wait for the
 * location stores to be registered. A lookup works on the token chosen by the context's selected
 * index, and a radial token is placed using the token before it.
 */
package com.dalnetec.location.pilot.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.aviation.VorAndRadial;
import com.talnebex.go.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * Splitting a route string into tokens and looking the tokens up in the location stores that the
 * program's start registers (the navigation database, stubs/native/DCI_NAVDB/navdb.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteParsingTest {

	private static void startProgram() throws Exception {
		StandInServer.start();
		Start.launch();
		// Fails the test unless the stores are registered within 1000 ms.
		assertTrue(LocationManager.Instance().waitUntilLocationStoresHaveBeenAdded(1000));
	}

	@Test
	public void routeStringSplitsOnRunsOfWhitespace() {
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteString("  KORD \t DUFEE   KOSH ");
		assertEquals(3, c.getCount());
		assertEquals("KORD", c.getFirstToken());
		assertEquals("KOSH", c.getLastToken());
		// A string of only whitespace yields no tokens at all.
		assertEquals(0, RouteParsingUtil.contextForRouteString("   ").getCount());
	}

	@Test
	public void typedTokenIsLookedUpInItsTypesStoreOnly() throws Exception {
		startProgram();
		// Each entry pairs an identifier with a type after a '|', and the typed lookup uses that
		// type to pick the store to search.
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteStringList(
				Arrays.asList("KORD|airport", "DUFEE|intersection", "JOT|intersection", "JOT|vor"));
		// Index 1 selects DUFEE.
		c.setSelectedIndex(1);
		List<Location> typed = RouteParsingUtil.locationsForContextUsingType(c);
		assertEquals(1, typed.size());
		assertEquals(-88.3f, typed.get(0).getLon(), 1e-4f);
		c.setSelectedIndex(2);
		assertTrue("JOT is a VOR, not an intersection", RouteParsingUtil.locationsForContextUsingType(c).isEmpty());
		c.setSelectedIndex(3);
		assertEquals("JOLIET", RouteParsingUtil.locationsForContextUsingType(c).get(0).getName());
	}

	@Test
	public void radialAfterItsVorIsPlacedAtTheVor() throws Exception {
		startProgram();
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteString("EON EON339 DUFEE");
		c.setSelectedIndex(1);
		VorAndRadial vr = null;
		// Keeps the last VorAndRadial among all the matches for the selected token.
		for (Location l : RouteParsingUtil.locationsForContext(c)) {
			if (l instanceof VorAndRadial) {
				vr = (VorAndRadial) l;
			}
		}
		// EON339 splits into the VOR EON and the radial 339, and the radial is placed at the VOR's
		// latitude.
		assertEquals(339, vr.getRadial());
		assertEquals(41.27f, vr.getLat(), 1e-4f);
		// The identifier of the token before the radial is kept with it.
		assertEquals("EON", vr.getOptionalPrevIdentifier());
		// the magnetic radial 339 of Peotone (3.1 degrees west) runs through DUFEE, not through GIPER
		assertTrue(vr.containsPoint(new LatLon(42.1f, -88.3f)));
		assertFalse(vr.containsPoint(new LatLon(42.4f, -88.4f)));
	}

	@Test
	public void radialAfterAnUnknownPointIsLeftUnplaced() throws Exception {
		startProgram();
		// ZZZZZ matches nothing, so the radial token after it is never turned into a VorAndRadial.
		RouteParsingUtilContext c = RouteParsingUtil.contextForRouteString("ZZZZZ EON339 DUFEE");
		c.setSelectedIndex(1);
		for (Location l : RouteParsingUtil.locationsForContext(c)) {
			assertFalse(l instanceof VorAndRadial);
		}
	}
}
