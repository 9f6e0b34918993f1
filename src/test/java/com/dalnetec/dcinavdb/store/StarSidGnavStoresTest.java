/*
 * Checks arrival and departure procedures read through the two procedure stores. A departure from
 * an airport with several runways lists only its transition points until a runway is picked. An
 * arrival asked for by a version it lacks comes back under the version it has. Before any test
 * runs, the class setup registers airport, NDB, intersection and combined procedure stores with
 * the shared LocationManager, and the tests then query the two procedure stores directly.
 */
package com.dalnetec.dcinavdb.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.dcinavdb.store.airport.AirportIdentifierConverter;
import com.dalnetec.dcinavdb.store.intersection.IntersectionGnavStore;
import com.dalnetec.dcinavdb.store.ndb.NdbGnavStore;
import com.dalnetec.dcinavdb.store.starsid.ArrivalGnavStore;
import com.dalnetec.dcinavdb.store.starsid.CombinedStarSidGnavImpl;
import com.dalnetec.dcinavdb.store.starsid.DepartureGnavImpl;
import com.dalnetec.dcinavdb.store.starsid.DepartureGnavStore;
import com.dalnetec.dcinavdb.store.starsid.StarSidGnavStore;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.Ndb;
import com.dalnetec.location.aviation.StarSid;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * SIDs and STARs of the stand-in navigation data: their points by transition and runway.
 */
@RunWith(RobolectricTestRunner.class)
public class StarSidGnavStoresTest {
    /**
     * Static so that registerStores can hand these same instances to the registered
     * StarSidGnavStore, while the tests query them directly.
     */
    private static final ArrivalGnavStore arrivals = new ArrivalGnavStore();
    private static final DepartureGnavStore departures = new DepartureGnavStore();

    @BeforeClass
    public static void registerStores() {
        LocationManager.Instance().addLocationStore(Airport.class, new AirportGnavStore(new AirportIdentifierConverter()));
        LocationManager.Instance().addLocationStore(Ndb.class, new NdbGnavStore());
        LocationManager.Instance().addLocationStore(Intersection.class, new IntersectionGnavStore());
        LocationManager.Instance().addLocationStore(StarSid.class, new StarSidGnavStore(arrivals, departures));
    }

    private static List<String> identifiers(List<? extends Location> locations) {
        List<String> ids = new ArrayList<String>();
        for (Location l : locations) {
            ids.add(l.getIdentifier());
        }
        return ids;
    }

    @Test
    public void departureWithSeveralRunwaysWaitsForARunwayChoice() throws Exception {
        // Looked up with the qualifier "ORD" here and "KORD" in the second test; both give the
        // departure.
        DepartureGnavImpl sid = (DepartureGnavImpl) departures.getLocationByIdentifierAndQualifier("ORD4.GIPER", "ORD");
        // Before a runway is chosen, only DUFEE and GIPER are listed, runway choice is still open,
        // and the preferred identifier carries the qualifier after a space.
        assertEquals(List.of("DUFEE", "GIPER"), identifiers(sid.getLocations()));
        assertTrue(sid.canSelectRunway());
        assertEquals("ORD4.GIPER ORD", sid.getPreferredIdentifier());

        // Choosing the first runway puts its own point NAVYP in front and closes runway choice,
        // while both transitions remain.
        sid.setRunway(sid.getRunways().get(0));
        assertEquals(List.of("NAVYP", "DUFEE", "GIPER"), identifiers(sid.getLocations()));
        assertFalse(sid.canSelectRunway());
        assertEquals(2, sid.getTransitions().size());
    }

    @Test
    public void arrivalByOtherVersionAndCombinedRoute() throws Exception {
        // Asked for WITT2, the store returns WITT1, and the transition GIPER becomes its first
        // point.
        Arrival star = arrivals.getLocationByIdentifierAndQualifier("GIPER.WITT2", "OSH");
        assertEquals("WITT1", star.getIdentifier());
        assertEquals(List.of("GIPER", "OS", "OSH"), identifiers(star.getLocations()));
        // A transition the arrival does not have gives null.
        assertNull(arrivals.getLocationByIdentifierAndQualifier("CGT.WITT1", "OSH"));

        DepartureGnavImpl sid = (DepartureGnavImpl) departures.getLocationByIdentifierAndQualifier("ORD4.GIPER", "KORD");
        // Create joins SID and STAR: the identifier chains the SID, the shared point and the STAR
        // version, and GIPER appears once in the point list.
        CombinedStarSidGnavImpl both = CombinedStarSidGnavImpl.Create(sid, star);
        assertEquals("ORD4.GIPER.WITT1", both.getIdentifier());
        assertEquals(List.of("DUFEE", "GIPER", "OS", "OSH"), identifiers(both.getLocations()));
    }
}
