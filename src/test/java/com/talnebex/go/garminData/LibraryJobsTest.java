/*
 * Runs the app's library start and download pipeline after Start.launch and checks what they leave
 * behind. Before each test, StandInServer is started and the state kept between tests in this JVM
 * is cleared: the fragment slots, two flags of the GarminXMLDownloadService singleton and the
 * sticky catalogue message. One test waits for the location stores, saves a user waypoint and
 * resolves each token of a route string. The other polls until catalogue and registration are
 * ready, downloads one bundle, then reads its stored row and tile database.
 */
package com.talnebex.go.garminData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.dalnetec.eventbus.IntlDownloadSnapshotCompleteMessage;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.UserWaypoint;
import com.dalnetec.location.aviation.store.UserWaypointStore;
import com.dalnetec.location.pilot.parser.RouteParsingUtil;
import com.dalnetec.location.pilot.parser.RouteParsingUtilContext;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.talnebex.go.Root;
import com.talnebex.go.Start;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import standin.server.Editions;
import standin.server.StandInServer;

/**
 * The library the app drives (started by GarminXMLDownloadService.initGarmin): its location stores and its
 * download pipeline, after the program's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /** As in a new process: no screen, no library start and no catalogue message of an earlier test. */
    @Before
    public void newProcess() throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2];
        for (String flag : new String[]{"startedInitialization", "refreshFinished"}) {
            // The singleton outlives a test in this JVM, so both flags are reset through
            // reflection; a renamed field makes getDeclaredField throw and fails every test in
            // setup.
            Field f = GarminXMLDownloadService.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.setBoolean(GarminXMLDownloadService.getInstance(), false);
        }
        // A sticky event is handed at once to each new subscriber, so one posted during an earlier
        // test would reach this launch.
        EventBus.getDefault().removeStickyEvent(IntlDownloadSnapshotCompleteMessage.class);
    }

    @Test
    public void startRegistersTheStoresThatFindAUserWaypointAndAnAirportOfARoute() throws Exception {
        Start.launch();
        // Waits at most 1000 ms; a false result means the stores were not added in time.
        assertTrue(LocationManager.Instance().waitUntilLocationStoresHaveBeenAdded(1000));

        UserWaypointStore waypoints = (UserWaypointStore) LocationManager.Instance().getLocationStore(UserWaypoint.class);
        UserWaypoint farm = waypoints.getNewInstance();
        farm.setIdentifier("FARM7");
        farm.setName("Farm strip");
        farm.setLat(42.25f);
        farm.setLon(-88.1f);
        assertTrue(waypoints.save(farm));

        RouteParsingUtilContext route = RouteParsingUtil.contextForRouteString("ORD FARM7");
        // Index 0 selects the first token, ORD. The loop keeps the last Airport among its
        // locations; if none is found, ord stays null and the name check throws.
        route.setSelectedIndex(0);
        Airport ord = null;
        for (Location l : RouteParsingUtil.locationsForContext(route)) {
            if (l instanceof Airport) {
                ord = (Airport) l;
            }
        }
        assertEquals("CHICAGO O'HARE INTL", ord.getName());
        // Index 1 selects FARM7, which must resolve to exactly the waypoint saved above, with its
        // float longitude within 1e-4.
        route.setSelectedIndex(1);
        List<Location> found = RouteParsingUtil.locationsForContext(route);
        assertEquals(1, found.size());
        assertEquals("Farm strip", found.get(0).getName());
        assertEquals(-88.1f, found.get(0).getLon(), 1e-4f);
    }

    @Test
    public void bundleOfTheIndexIsFetchedStoredAsTilesAndMarkedDownloaded() throws Exception {
        // on Wi-Fi, as mobile data downloads are off by default
        shadowOf((ConnectivityManager) Start.launch().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Runs up to 40 rounds of a 250 ms sleep and a settle, about 10 s, stopping early once
        // both catalogue and registration are ready; the asserts below then report which one is
        // missing.
        for (int i = 0; i < 40 && !(GarminXMLDownloadService.getInstance().isReady()
                && PilotApplication.getUserRegistrationManager().isRegistered()); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue("catalogue refreshed", GarminXMLDownloadService.getInstance().isReady());
        // the installation registered itself with the library's edge server
        assertTrue(PilotApplication.getUserRegistrationManager().isRegistered());

        DownloadableBundle chart = PilotApplication.getDownloadCatalog().getBestForIdentifier("vfr_d-New_York_SEC");
        // Checked before the download, so the later isDownloaded result can only come from it.
        assertFalse(GarminXMLDownloadService.getInstance().getMap("vfr_d-New_York_SEC").isDownloaded());
        DownloadUtils.downloadBundle(chart);
        Start.settle();

        DownloadableBundle stored = PilotApplication.getDownloadDbHelper().getBundleDao().queryForId(chart.getId());
        // The archive is named after the identifier, a dash and Editions.cycle(), ending in .tar.
        assertTrue(stored.getLocalPath().endsWith("/vfr_d-New_York_SEC-" + Editions.cycle() + ".tar"));
        assertTrue(GarminXMLDownloadService.getInstance().getMap("vfr_d-New_York_SEC").isDownloaded());
        // The tile database sits beside the archive under the same name, ending in .sqlite.
        File tiles = new File(stored.getLocalPath().replace(".tar", ".sqlite"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(tiles.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // A read-only query of zoom 7 must find nine tile rows, with the least x 36 and the
        // greatest y 48; the cursor closes with the try, before finally closes the database.
        try (Cursor c = db.rawQuery("SELECT COUNT(*), MIN(x), MAX(y) FROM tile_index WHERE zoom = ?", new String[]{"7"})) {
            c.moveToFirst();
            assertEquals(9, c.getInt(0));
            assertEquals(36, c.getInt(1));
            assertEquals(48, c.getInt(2));
        } finally {
            db.close();
        }
    }
}
