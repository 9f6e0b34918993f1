/*
 * Checks the custom waypoint manager's import, its saved list and how it reads a bad file. The
 * import takes pipe-separated name, longitude, latitude entries, split by commas or newlines. The
 * manager is a shared singleton, so setUp deletes its file before each test and no test sees
 * waypoints saved by another.
 */
package com.talnebex.go.maps.navaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnebex.go.util.Libs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The user's custom waypoint file (cwp.dat) and the waypoint import. */
@RunWith(RobolectricTestRunner.class)
public class CustomWaypointFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CustomWaypointManager manager;

    @Before
    public void setUp() {
        manager = CustomWaypointManager.getInstance();
        // Without this delete, waypoints from an earlier test would be loaded and the size
        // assertions would fail.
        manager.getFile().delete();
    }

    @Test
    public void importTakesLongitudeThenLatitudeAndSkipsBadEntries() throws Exception {
        File csv = tmp.newFile("shared.csv");
        // Of four entries, "BAD" has a non-numeric field and "short" has only two fields, so only
        // "Home Base" and "Ranch" count; the trailing comma leaves an empty piece that adds
        // nothing.
        Libs.writeStringToFile(csv, "Home Base|-104.8|39.6,BAD|x|1,short|1\nRanch|-105.5|40.25,");

        assertEquals(2, manager.parseCSVFile(csv.getPath()));

        ArrayList<CustomWaypoint> saved = manager.loadCustomWaypoints();
        assertEquals(2, saved.size());
        // The stored name is upper-cased, has its space removed and gets the "C-" prefix: "Home
        // Base" becomes "C-HOMEBASE".
        assertEquals("C-HOMEBASE", saved.get(0).getName());
        assertEquals(39.6, saved.get(0).getLatitude(), 1e-9);
        assertEquals(-104.8, saved.get(0).getLongitude(), 1e-9);
        assertEquals("C-RANCH", saved.get(1).getName());
    }

    @Test
    public void sameNameReplacesAndRemoveDeletes() {
        manager.addCustomWaypoint("Ranch", 40.0, -105.0);
        // "Ranch" was already stored as "C-RANCH", so this entry replaces it in place at index 0
        // with latitude 41.0, leaving two waypoints in all.
        manager.addCustomWaypoint("C-RANCH", 41.0, -106.0);
        manager.addCustomWaypoint("Lake", 42.0, -107.0);

        ArrayList<CustomWaypoint> saved = manager.loadCustomWaypoints();
        assertEquals(2, saved.size());
        assertEquals(41.0, saved.get(0).getLatitude(), 1e-9);

        assertTrue(manager.removeCustomWaypoint("C-RANCH"));
        // Once C-RANCH is removed, Lake moves up to index 0.
        assertEquals("C-LAKE", manager.loadCustomWaypoints().get(0).getName());
        assertEquals(1, manager.loadCustomWaypoints().size());
    }

    @Test
    public void missingOrDamagedFileReadsAsNoWaypoints() throws Exception {
        // setUp deleted the file, so loading gives an empty list and not an error.
        assertTrue(manager.loadCustomWaypoints().isEmpty());

        File damaged = tmp.newFile("cwp.dat");
        Libs.writeStringToFile(damaged, "not a waypoint list");
        assertTrue(Libs.deserializeCustomWaypoints(damaged).isEmpty());
    }
}
