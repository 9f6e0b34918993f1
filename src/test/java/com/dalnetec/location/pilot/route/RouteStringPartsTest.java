/*
 * Before each test, registers the navigation database stores for airports, NDBs, intersections,
 * airways and airway points. Route strings are then turned into processed locations and into route
 * parts. The parts() helper writes a route out as text, so a whole route can be compared in one
 * assertion. The tests check that an unknown token is kept among the locations but left out of the
 * parts, and that an airway's points run from entry to exit in the direction flown.
 */
package com.dalnetec.location.pilot.route;

import static org.junit.Assert.assertEquals;

import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.dcinavdb.store.airport.AirportIdentifierConverter;
import com.dalnetec.dcinavdb.store.airway.AirwayGnavStore;
import com.dalnetec.dcinavdb.store.airway.AirwayPointGnavStore;
import com.dalnetec.dcinavdb.store.intersection.IntersectionGnavStore;
import com.dalnetec.dcinavdb.store.ndb.NdbGnavStore;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.Ndb;
import com.dalnetec.location.pilot.imroute.ImRoute;
import com.dalnetec.location.pilot.imroute.ImRoutePart;
import com.dalnetec.location.pilot.route.sqlite.PilotLocationDbHelper;
import com.dalnetec.util.ArrayBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A route string made into its locations and its route parts, over the stores of the stand-in navigation
 * database (stubs/native/DCI_NAVDB/navdb.txt: V100 runs CGT, DUFEE, GIPER, OS).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteStringPartsTest {

    @Before
    public void stores() {
        PilotLocationDbHelper.Init(RuntimeEnvironment.getApplication());
        LocationManager lm = LocationManager.Instance();
        lm.addLocationStore(Airport.class, new AirportGnavStore(new AirportIdentifierConverter()));
        lm.addLocationStore(Ndb.class, new NdbGnavStore());
        lm.addLocationStore(Intersection.class, new IntersectionGnavStore());
        lm.addLocationStore(Airway.class, new AirwayGnavStore());
        lm.addLocationStore(AirwayPoint.class, new AirwayPointGnavStore());
    }

    /** "TYPE:ID" per part, an airway with the points it is flown along in brackets. */
    private static String parts(String routeString) {
        PilotLocationManager plm = PilotLocationManager.Instance();
        // The string becomes a route first, and that route becomes the route made of parts.
        ImRoute route = plm.createImRouteFromRoute(plm.createRouteFromString(routeString));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < route.getParts().size(); i++) {
            ImRoutePart part = route.getParts().get(i);
            sb.append(i == 0 ? "" : " ").append(part.getPartType()).append(':').append(part.getIdentifier());
            // Only parts with children, such as airways, have this list; for the others it may be
            // null, which the loop below allows for.
            ArrayBox<ImRoutePart> points = part.getChildrenIncludingConnectors();
            for (int j = 0; points != null && j < points.size(); j++) {
                // "[" opens before the first point and "]" closes after the last, so an airway
                // flown through DUFEE, GIPER and OS is written "[DUFEE GIPER OS]".
                sb.append(j == 0 ? "[" : " ").append(points.get(j).getIdentifier()).append(j == points.size() - 1 ? "]" : "");
            }
        }
        return sb.toString();
    }

    @Test
    public void unknownTokenIsKeptAsInvalidPointAndLeftOutOfTheParts() {
        List<Location> locations = PilotLocationManager.Instance()
                .createRouteFromString("ORD DUFEE V100 OS ZZZZZ").getProcessedRouteLocations();
        // All five tokens become locations, including the unknown ZZZZZ.
        assertEquals(5, locations.size());
        assertEquals(LocationType.AIRWAY, locations.get(2).getLocationType());
        assertEquals(LocationType.INVALID_ROUTE_POINT, locations.get(4).getLocationType());
        assertEquals("ZZZZZ", locations.get(4).getIdentifier());

        // ZZZZZ is missing from the parts, and V100 keeps only its points from DUFEE to OS,
        // dropping CGT, which comes before the entry.
        assertEquals("AIRPORT:ORD INTERSECTION:DUFEE AIRWAY:V100[DUFEE GIPER OS] NDB:OS",
                parts("ORD DUFEE V100 OS ZZZZZ"));
    }

    @Test
    public void airwayIsCutBetweenItsEntryAndExitInTheDirectionFlown() {
        // Flown from OS towards DUFEE, the same stretch of V100 is listed in reverse order.
        assertEquals("NDB:OS AIRWAY:V100[OS GIPER DUFEE] INTERSECTION:DUFEE", parts("OS V100 DUFEE"));
    }
}
