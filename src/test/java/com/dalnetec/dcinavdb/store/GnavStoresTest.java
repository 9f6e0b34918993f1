/*
 * Checks the airport, NDB, intersection, airway, FSS and airspace readers against the records of
 * the navigation data file, asserting exact field values. The airport, NDB, intersection and
 * airway-point stores are registered once with the LocationManager singleton before any test runs.
 * The tests then query stores directly: airports through the shared field, the other kinds through
 * new instances. Airspaces are built straight from DCI_NAVDB_ADB calls by index.
 */
package com.dalnetec.dcinavdb.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.RectF;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_sua_alt_type;
import com.dalnetec.dcinavdb.database.GnavAirwayWaypointCache;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.dcinavdb.store.airport.AirportIdentifierConverter;
import com.dalnetec.dcinavdb.store.airspace.AirspaceGnavImpl;
import com.dalnetec.dcinavdb.store.airspace.AirspaceShapeCache.AirspaceShapeCacheDensity;
import com.dalnetec.dcinavdb.store.airspace.AirspaceType;
import com.dalnetec.dcinavdb.store.airway.AirwayGnavStore;
import com.dalnetec.dcinavdb.store.airway.AirwayPointGnavStore;
import com.dalnetec.dcinavdb.store.fss.Fss;
import com.dalnetec.dcinavdb.store.fss.FssGnavStore;
import com.dalnetec.dcinavdb.store.intersection.IntersectionGnavImpl;
import com.dalnetec.dcinavdb.store.intersection.IntersectionGnavStore;
import com.dalnetec.dcinavdb.store.ndb.NdbGnavImpl;
import com.dalnetec.dcinavdb.store.ndb.NdbGnavStore;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.Ndb;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores over the stand-in navigation database and its data file
 * (stubs/native/DCI_NAVDB/navdb.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class GnavStoresTest {
    /**
     * Built once in registerStores and reused by the airport tests, so it is the same instance the
     * LocationManager holds.
     */
    private static AirportGnavStore airports;

    /**
     * BeforeClass runs once for the class, and the singleton keeps its stores afterwards, so every
     * test here sees these registrations.
     */
    @BeforeClass
    public static void registerStores() {
        airports = new AirportGnavStore(new AirportIdentifierConverter());
        LocationManager.Instance().addLocationStore(Airport.class, airports);
        LocationManager.Instance().addLocationStore(Ndb.class, new NdbGnavStore());
        LocationManager.Instance().addLocationStore(Intersection.class, new IntersectionGnavStore());
        LocationManager.Instance().addLocationStore(AirwayPoint.class, new AirwayPointGnavStore());
    }

    /**
     * Keeps the order of the locations, so comparing the result with a List.of also checks the
     * order the store returned.
     */
    private static List<String> identifiers(List<? extends Location> locations) {
        List<String> ids = new ArrayList<String>();
        for (Location l : locations) {
            ids.add(l.getIdentifier());
        }
        return ids;
    }

    @Test
    public void airportByDomesticIdentifierReadsItsRecord() throws Exception {
        // Looked up by the three-letter identifier; the ICAO form KORD is a separate field.
        // Latitude, elevation and magnetic variation are compared with tolerances.
        AirportGnavImpl ord = (AirportGnavImpl) airports.getLocationsByIdentifier("ORD").get(0);
        assertEquals("ORD", ord.getIdentifier());
        assertEquals("KORD", ord.getIcao());
        assertEquals("CHICAGO O'HARE INTL", ord.getName());
        assertEquals("IL", ord.getState());
        assertEquals(41.9786f, ord.getLat(), 1e-4);
        assertEquals(671, ord.getElevation(), 1);
        assertEquals("W", ord.getMagvarDirection());
        assertEquals(3, ord.getMagvarDegrees(), 0);
        assertEquals("America/Chicago", ord.getTimeZone().getID());
        assertTrue(ord.hasTower() && ord.getHasJetFuel() && ord.hasServices());
        assertEquals("120.750", ord.getTowerFrequency());
        assertEquals(Airport.FacilityOwnership.PUBLIC, ord.getFacilityOwnership());
    }

    @Test
    public void airportTypeTimeZoneAndSearches() throws Exception {
        // Unlike ORD, this record is found by its four-letter code, and getIdentifier returns that
        // code unchanged.
        AirportGnavImpl hnl = (AirportGnavImpl) airports.getLocationsByIdentifier("PHNL").get(0);
        assertEquals("PHNL", hnl.getIdentifier());
        assertEquals("Pacific/Honolulu", hnl.getTimeZone().getID());
        Airport w55 = airports.getLocationsByIdentifier("W55").get(0);
        assertEquals(Airport.Type.SEAPLANE_BASE, w55.getAirportType());
        assertFalse(w55.hasTower());

        // Expects exactly MDW then ORD for these arguments, so a change in the store's ordering
        // breaks this assertion just as a change in the data would.
        List<Airport> near = airports.getLocationsNear(41.79f, -87.75f, 5, 30000, null);
        assertEquals(List.of("MDW", "ORD"), identifiers(near));
        // The lower-case "chicago" matches two rows, with ORD first; the cursor is closed once
        // read.
        Cursor byCity = airports.getMatchingByCity("chicago");
        assertEquals(2, byCity.getCount());
        assertTrue(byCity.moveToFirst());
        assertEquals("ORD", byCity.getString(byCity.getColumnIndex("identifier")));
        byCity.close();
    }

    @Test
    public void ndbAndMarkerLookup() throws Exception {
        // Each lookup uses a fresh store: OS reads as an outer-marker type, and CGT as a plain NDB
        // on 345.
        NdbGnavImpl os = (NdbGnavImpl) new NdbGnavStore().getLocationsByIdentifier("OS").get(0);
        assertEquals(NdbGnavImpl.GnavType.OUTER, os.getGnavType());
        assertEquals("WITTMAN", os.getName());
        assertEquals("392", os.getFrequency());
        assertEquals("W", os.getMagvarDirection());
        NdbGnavImpl cgt = (NdbGnavImpl) new NdbGnavStore().getLocationsByIdentifier("CGT").get(0);
        assertEquals("NDB", cgt.getNavaidClass());
        assertEquals("345", cgt.getFrequency());
        assertEquals(41.5117f, cgt.getLat(), 1e-4);
    }

    @Test
    public void airwayPointsAndRnavIntersections() throws Exception {
        AirwayGnavStore airways = new AirwayGnavStore();
        Airway v100 = airways.getLocationsByIdentifier("V100").get(0);
        // The airway's points must come back in this exact order, from CGT to OS.
        assertEquals(List.of("CGT", "DUFEE", "GIPER", "OS"), identifiers(v100.getLocations()));
        assertEquals(List.of(Airway.Level.LOW), v100.getLevels());
        assertFalse(v100.isQTRoute());

        Airway t205 = airways.getLocationsByIdentifier("T205").get(0);
        assertTrue(t205.isQTRoute());
        // T205's waypoints come from the shared waypoint cache, keyed by the airway's id, not from
        // the store. The cache holds two points, and the first carries a FORWARD restriction.
        GnavAirwayWaypointCache.AirwayWaypoints points =
                GnavAirwayWaypointCache.getSharedInstance().waypointListForAirwayWithIndex(t205.getId());
        assertEquals(2, points.getCount());
        assertEquals(GnavAirwayWaypointCache.AirwayPointDirectionRestriction.FORWARD, points.getRestrictionAtIndex(0));

        IntersectionGnavStore fixes = new IntersectionGnavStore();
        assertTrue(((IntersectionGnavImpl) fixes.getLocationsByIdentifier("GIPER").get(0)).isRnav());
        // NAVYP is a VFR point rather than an RNAV fix and carries a proper name, while DUFEE's
        // name is the same as its identifier.
        IntersectionGnavImpl pier = (IntersectionGnavImpl) fixes.getLocationsByIdentifier("NAVYP").get(0);
        assertFalse(pier.isRnav());
        assertTrue(pier.isVfrPoint());
        assertEquals("Navy Pier", pier.getName());
        assertEquals("DUFEE", fixes.getLocationsByIdentifier("DUFEE").get(0).getName());
    }

    @Test
    public void fssNearAPositionWithItsFrequencies() {
        // Exactly one station lies within these limits; it has two frequencies, the first being
        // 122.20.
        List<Fss> near = new FssGnavStore().getLocationsNear(41.2f, -87.9f, 5, 50000);
        assertEquals(1, near.size());
        assertEquals("KANKAKEE RADIO", near.get(0).getName());
        assertEquals("122.20", near.get(0).getFrequencies().get(0).getFrequency());
        assertEquals(2, near.get(0).getFrequencies().size());
    }

    /**
     * Rebuilds one airspace from the DCI_NAVDB_ADB calls for a given index. Altitudes go into a
     * fresh struct, and the name and agency into new StringBuffers, each call with its own
     * new_uint8p pointer. The class code is mapped by AirspaceType.fromClassCode, and the
     * associated airport is added.
     */
    private static AirspaceGnavImpl airspace(long index) {
        DCI_NAVDB_ADB_sua_alt_type alt = new DCI_NAVDB_ADB_sua_alt_type();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_alt(index, alt);
        StringBuffer name = new StringBuffer();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_name(index, name, DCI_NAVDB_ADB.new_uint8p());
        StringBuffer agency = new StringBuffer();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_agncy(index, agency, DCI_NAVDB_ADB.new_uint8p());
        return new AirspaceGnavImpl(index, name.toString(), AirspaceType.fromClassCode(DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_class(index)),
                alt, DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sua_apt(index), agency.toString());
    }

    @Test
    public void airspaceCircleAndArcShapes() {
        AirspaceGnavImpl classC = airspace(0);
        assertEquals("Surface", classC.getLowAltitudeString());
        assertEquals("3600", classC.getHighAltitudeString());
        assertFalse(classC.isRestrictedAirspace());
        assertEquals("MDW", classC.getAssociatedAirport());
        // The box spans 5/60 of a degree above and below the centre latitude 41.786, giving a top
        // of about 41.869 and a bottom of about 41.703, each checked within 0.01.
        RectF box = classC.getBoundingBox();
        assertEquals(41.786f + 5 / 60f, box.top, 0.01);
        assertEquals(41.786f - 5 / 60f, box.bottom, 0.01);

        AirspaceGnavImpl restricted = airspace(1);
        assertEquals(AirspaceType.Restricted, restricted.getType());
        assertTrue(restricted.isRestrictedAirspace());
        assertEquals("FL180", restricted.getHighAltitudeString());
        RectF r = restricted.getBoundingBox();
        assertEquals(-90.75f, r.left, 0.01);
        assertEquals(-90.58f, r.right, 0.01);
        assertEquals(44.05f, r.top, 0.01);
        // The first shape must have more points at FULL density than at LOW, so a lower density
        // thins the outline rather than keeping every point.
        int full = restricted.getShapeSet(AirspaceShapeCacheDensity.FULL).getShapes().iterator().next().getPoints().size();
        assertTrue(full > restricted.getShapeSet(AirspaceShapeCacheDensity.LOW).getShapes().iterator().next().getPoints().size());
    }
}
