/*
 * Tests the VOR store both through route parsing and through its own proximity and prefix queries.
 * Before each test, the airport store and this test's VorGnavStore are registered with the shared
 * LocationManager, so the middle token of a route string can be resolved against them. The first
 * test checks the fields read for one VOR. The second checks nearest-first ordering and the cursor
 * a prefix search returns.
 */
package com.dalnetec.dcinavdb.store.vor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.dcinavdb.store.airport.AirportIdentifierConverter;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.pilot.parser.RouteParsingUtil;
import com.dalnetec.location.pilot.parser.RouteParsingUtilContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * VORs of the stand-in navigation data (stubs/native/DCI_NAVDB/navdb.txt), through the store the
 * program registers for LocationType.VOR.
 */
@RunWith(RobolectricTestRunner.class)
public class VorGnavStoreTest {
    private final VorGnavStore vors = new VorGnavStore();

    /**
     * Runs before each test rather than once, because vors is an instance field and each test
     * instance registers its own store.
     */
    @Before
    public void registerStores() {
        LocationManager.Instance().addLocationStore(Airport.class, new AirportGnavStore(new AirportIdentifierConverter()));
        LocationManager.Instance().addLocationStore(Vor.class, vors);
    }

    @Test
    public void routeTokenBetweenTwoAirportsResolvesToTheVor() throws Exception {
        RouteParsingUtilContext route = RouteParsingUtil.contextForRouteString("KORD OBK KOSH");
        // Index 1 selects OBK, the token between the two airport identifiers.
        route.setSelectedIndex(1);
        List<Location> found = RouteParsingUtil.locationsForContext(route);
        assertEquals(1, found.size());
        VorGnavImpl obk = (VorGnavImpl) found.get(0);
        assertEquals(LocationType.VOR, obk.getLocationType());
        assertEquals("NORTHBROOK", obk.getName());
        assertEquals("113.00", obk.getFrequency());
        assertEquals("VOR/DME", obk.getNavaidType());
        assertEquals(42.2233f, obk.getLat(), 1e-4f);
        assertEquals("W", obk.getMagvarDirection());
        // Magnetic variation comes back split into a direction letter and an unsigned number of
        // degrees, W and 3.4 here.
        assertEquals(3.4, obk.getMagvarDegrees(), 1e-9);
    }

    @Test
    public void nearestFirstAndPrefixSearch() throws Exception {
        // Results come nearest first: seen from 41.45, -88.0, EON is closer than JOT, and only
        // these two are returned.
        List<Vor> near = vors.getLocationsNear(41.45f, -88.0f, 5, 60000, null);
        assertEquals("EON", near.get(0).getIdentifier());
        assertEquals("JOT", near.get(1).getIdentifier());
        assertEquals(2, near.size());
        // The first result of a second query checks an east variation and its frequency string.
        VorGnavImpl sau = (VorGnavImpl) vors.getLocationsNear(37.6f, -122.4f, 1, 50000, null).get(0);
        assertEquals("E", sau.getMagvarDirection());
        assertEquals("116.20", sau.getFrequency());

        // The prefix search returns a raw Cursor with kind and name columns, and the caller must
        // close it; only BADGER matches "BA".
        Cursor c = vors.getLocationsByIdentifierPrefix("BA");
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("vor", c.getString(c.getColumnIndex("kind")));
        assertEquals("BADGER", c.getString(c.getColumnIndex("name")));
        c.close();
    }
}
