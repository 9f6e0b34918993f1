/*
 * Builds a small airports SQLite database in a temporary folder and points DataSource at it. It
 * then checks four lookups: route string parsing, airway expansion, which kind of fix wins when
 * two share a name, and the order of an area search. setUp makes the database fresh for each test,
 * and tearDown closes DataSource so the next test's file is opened anew.
 */
package com.talnebex.go.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.talnebex.go.DataSource;
import com.talnebex.go.maps.navaid.Airport;
import com.talnebex.go.maps.navaid.CustomWaypointManager;
import com.talnebex.go.maps.navaid.Inter;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.maps.navaid.VORNDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** Route strings and map taps resolved against the airports database. */
@RunWith(RobolectricTestRunner.class)
public class RouteLookupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File file = new File(tmp.getRoot(), "Airports_2401.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Airport (airport_id TEXT, name TEXT, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE Fix (fix_key INTEGER, name TEXT, fix_type INTEGER, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE Airway (airway_id TEXT, airway_subid TEXT, fix_key INTEGER, fix_index INTEGER)");
        db.execSQL("CREATE TABLE sid_star (name TEXT, fix_key INTEGER)");
        db.execSQL("INSERT INTO Airport VALUES ('KDEN', 'Denver Intl', 39.86, -104.67), ('KCOS', 'Colorado Springs', 38.81, -104.70)");
        // fix_type: 0 VOR, 1 intersection, 2 NDB
        db.execSQL("INSERT INTO Fix VALUES (1, 'ABCDE', 1, 39.5, -104.9), (2, 'DVV', 0, 39.89, -104.62),"
                + " (3, 'TWINS', 1, 39.0, -105.0), (4, 'TWINS', 0, 10.0, 10.0)");
        // The builder's handle is closed before DataSource opens the file itself.
        db.close();
        DataSource.setFile(file);
    }

    @After
    public void tearDown() {
        DataSource.close();
    }

    @Test
    public void routeStringResolvesEachKindOfFixInOrder() {
        // Stored by the manager as C-HOME, so the route string below can refer to it.
        CustomWaypointManager.getInstance().addCustomWaypoint("home", 39.7, -105.2);

        // Extra spaces and a comma both separate fixes. ZZZZZ and N12345678 match nothing and add
        // no point, so five points are left: KDEN, ABCDE, DVV, C-HOME and KCOS.
        ArrayList<Location> legs = RouteHelper.routeStringToLocations("KDEN  ABCDE DVV,C-HOME ZZZZZ N12345678 KCOS");

        double[][] expected = {{39.86, -104.67}, {39.5, -104.9}, {39.89, -104.62}, {39.7, -105.2}, {38.81, -104.70}};
        assertEquals(expected.length, legs.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], legs.get(i).getLatitude(), 1e-6);
            assertEquals(expected[i][1], legs.get(i).getLongitude(), 1e-6);
        }
    }

    @Test
    public void airwayInARouteStringGivesEachOfItsFixes() {
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE, so this reopens the same file for writing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(tmp.getRoot(), "Airports_2401.sqlite").getPath(), null, 0);
        db.execSQL("INSERT INTO Fix VALUES (5, 'MIDDL', 1, 38.9, -104.8), (6, 'OTHRR', 1, 38.95, -104.7)");
        // V1 runs by fix_index through ABCDE (1), MIDDL (5), OTHRR (6) and DVV (2).
        db.execSQL("INSERT INTO Airway VALUES ('V1', '1', 1, 1), ('V1', '1', 5, 2), ('V1', '1', 6, 3), ('V1', '1', 2, 4)");
        db.close();

        // ABCDE V1 DVV expands to ABCDE, MIDDL, OTHRR and DVV, with each end fix given once.
        // Adding KDEN and KCOS makes six points.
        ArrayList<Location> legs = RouteHelper.routeStringToLocations("KDEN ABCDE V1 DVV KCOS");

        double[] expected = {39.86, 39.5, 38.9, 38.95, 39.89, 38.81};
        assertEquals(expected.length, legs.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], legs.get(i).getLatitude(), 1e-6);
        }
    }

    @Test
    public void intersectionWinsOverNavaidOfTheSameName() {
        ArrayList<Navaid> found = DataSource.queryForNavaid(new Inter("TWINS"));
        assertEquals(1, found.size());
        assertTrue(found.get(0) instanceof Inter);
        // Latitude 39.0 is the intersection's; the VOR of the same name sits at 10.0.
        assertEquals(39.0, found.get(0).getLatitude(), 1e-6);
    }

    @Test
    public void areaSearchListsAirportsThenNavaidsThenIntersections() {
        // The box spans latitudes 39.4 to 40.0 and longitudes -105.0 to -104.5. KDEN, DVV and
        // ABCDE fall inside it, while KCOS (38.81) and the TWINS intersection (39.0) lie south of
        // it.
        ArrayList<Navaid> found = DataSource.queryFor(new double[]{39.4, 40.0}, new double[]{-105.0, -104.5});

        assertEquals(3, found.size());
        assertTrue(found.get(0) instanceof Airport);
        assertEquals("KDEN", found.get(0).getName());
        assertTrue(found.get(1) instanceof VORNDB);
        assertTrue(found.get(2) instanceof Inter);
        assertEquals("ABCDE", found.get(2).getName());
    }
}
