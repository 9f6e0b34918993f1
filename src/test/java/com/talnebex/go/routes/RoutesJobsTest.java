/*
 * Exercises the Maps screen's route and flight plan jobs end to end. It covers typing, reversing
 * and listing a route, picking a fix by long press, My Routes, SID browsing, custom waypoint
 * import, search grids, and creating a flight plan through the web page or in the app, with an
 * offline save to Room and a later submit. The static helpers open the map, open tabs, type routes
 * and find views or adapter items for the tests. Every test clicks, then waits with Start.settle
 * or LoginJobsTest.await before asserting, and tearDown resets the shared statics.
 */
package com.talnebex.go.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Start;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.login.LoginJobsTest;
import com.talnebex.go.login.LoginRepository;
import com.talnebex.go.maps.navaid.CustomWaypointManager;
import com.talnebex.go.maps.sidstars.SidStarManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.submit_flight_plan.SFPRepository;
import com.talnebex.go.submit_flight_plan.model.SFPData;
import com.talnebex.go.util.room.AppDatabase;

import org.junit.After;
import com.talnebex.go.maps.MapsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Jobs of routes and flight plans, reached from the Maps screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutesJobsTest {

    @After
    public void tearDown() {
        LoginJobsTest.resetStatics();
    }

    /** Starts the app on a device with OpenGL ES 2.0 and opens the Maps screen from the side nav. */
    static Activity openMaps() throws Exception {
        // With a null account no credentials are set.
        return openMaps(null);
    }

    /** The same, signed in to the given stand-in account first (user, password). */
    static Activity openMaps(String[] account) throws Exception {
        Activity root = LoginJobsTest.launch();
        // RouteManager is a singleton, so the current route is cleared to keep one left by an
        // earlier test out of this one.
        RouteManager.getInstance().setCurrentRoute(null);
        // account[0] is the user name and account[1] the password; both are set before the map is
        // shown.
        if (account != null) {
            LoginRepository.getInstance(root).setActiveUsername(account[0]);
            LoginRepository.getInstance(root).setActivePassword(account[1]);
        }
        return MapsJobsTest.showMaps(root);
    }

    /** Opens a map tab, tapping again when the first tap only closed it (a tab drawn as the open one). */
    static void openTab(Activity root, int tab, int shown) {
        root.findViewById(tab).performClick();
        Start.settle();
        // A null lookup means the tab's content is not in the view tree, so the first tap closed
        // it and a second tap reopens it.
        if (root.findViewById(shown) == null) {
            root.findViewById(tab).performClick();
            Start.settle();
        }
    }

    /** Types a route in the edit tab and saves it. */
    static void enterRoute(Activity root, String route) {
        openTab(root, R.id.editRB, R.id.edittextRouteText);
        ((EditText) root.findViewById(R.id.edittextRouteText)).setText(route);
        // Saving the typed text is what makes it the current route that the assertions read.
        root.findViewById(R.id.buttonSaveRoute).performClick();
        Start.settle();
    }

    static View withText(View view, String text) {
        // Returns the first TextView whose whole text equals the given text, as found by
        // Start.first.
        return Start.first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static int indexOf(Adapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared by their String.valueOf form, and -1 is returned when none
            // matches.
            if (String.valueOf(adapter.getItem(i)).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** A route typed in the edit tab and saved becomes the current route, reversed on demand; the route tab lists its legs. */
    @Test
    public void typedRouteIsSavedReversedAndItsLegsListed() throws Exception {
        Activity root = openMaps();
        enterRoute(root, "KTEB COL KJFK");
        // Fix names are joined with spaces, with a trailing space after the last.
        assertEquals("KTEB COL KJFK ", RouteManager.getInstance().getCurrentRoute().getFixNamesAsString());
        root.findViewById(R.id.buttonReverseRoute).performClick();
        Start.settle();
        assertEquals("KJFK COL KTEB ", RouteManager.getInstance().getCurrentRoute().getFixNamesAsString());

        openTab(root, R.id.routeRB, R.id.listRouteInfo);
        ListView legs = root.findViewById(R.id.listRouteInfo);
        // Three fixes make two legs.
        assertEquals(2, legs.getAdapter().getCount());
        View first = legs.getAdapter().getView(0, null, legs);
        assertEquals("KJFK", ((TextView) first.findViewById(R.id.textLegA)).getText().toString());
        assertEquals("COL", ((TextView) first.findViewById(R.id.textLegB)).getText().toString());
        // KJFK-COL 26 nm, COL-KTEB 32 nm still to go
        assertEquals("  26nm   32nm", ((TextView) first.findViewById(R.id.textLegDistances)).getText().toString());
    }

    /** A leg just west of true north, where the variation is west, is listed with its magnetic course below 360°. */
    @Test
    public void legCourseNearNorthWrapsPast360() throws Exception {
        Activity root = openMaps();
        enterRoute(root, "COL KEWR");
        openTab(root, R.id.routeRB, R.id.listRouteInfo);
        ListView legs = root.findViewById(R.id.listRouteInfo);
        View leg = legs.getAdapter().getView(0, null, legs);
        // COL-KEWR runs 359° true; with about 12° W variation that is 011° magnetic, not 371°
        assertEquals("11° M", ((TextView) leg.findViewById(R.id.textLegCourse)).getText().toString());
    }

    /** A long press on the map lists the fixes around it; picking one starts the route with it. */
    @Test
    public void longPressAddsAFixToTheRoute() throws Exception {
        Activity root = openMaps();
        MapView map = root.findViewById(R.id.mapView);
        // A Point takes x first, so this centres the map on longitude -74.0608, latitude 40.8501
        // near KTEB.
        map.setViewpointCenterAsync(new Point(-74.0608, 40.8501, SpatialReferences.getWgs84()));
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at the view's centre; the callout with the nearby fixes
        // appears once await returns.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        LoginJobsTest.await();
        ListView list = map.getCallout().getContent().findViewById(R.id.listNavaids);
        int kteb = -1;
        // The fixes are searched by name because the test does not fix their order; the last match
        // wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("KTEB".equals(((com.talnebex.go.maps.navaid.Navaid) list.getAdapter().getItem(i)).getName())) {
                kteb = i;
            }
        }
        list.performItemClick(null, kteb, 0);
        Start.settle();
        // The route held nothing before, so the picked fix becomes its only fix.
        assertEquals("KTEB ", RouteManager.getInstance().getCurrentRoute().getFixNamesAsString());
    }

    /** My Routes lists the account's routes from the server and the local ones; picking one draws it. */
    @Test
    public void myRoutesListsAccountAndLocalRoutes() throws Exception {
        Activity root = openMaps(new String[]{"standin.pilot", "StandIn-2612"});
        // a plan the pilot saved earlier on the planner
        SFPData plan = new SFPData();
        plan.setDepartureAirport("KTEB");
        plan.setArrivalAirport("KBOS");
        plan.setDepartureDate("12/20/2026");
        plan.setDepartureTime("09:30");
        plan.setAircraft("N789EF");
        plan.setFile("N");
        // The plan is stored for the account with File "N"; My Routes is expected to list it as an
        // account route.
        SFPRepository.Companion.getInstance((com.talnebex.go.Root) root).createSubmitFlightPlanObservable(plan).blockingFirst().close();
        enterRoute(root, "KTEB KJFK");

        root.findViewById(R.id.buttonMyRoutes).performClick();
        LoginJobsTest.await();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.listRoutes);
        // The adapter's list mixes header rows with routes. Header text sits in the username
        // field: index 0 is the account header, 1 the saved plan, 2 a row tagged "$created_new", 3
        // the local header and 4 the route typed above.
        List<Route> routes = ((com.talnebex.go.routes.view.RoutesAdapter) list.getAdapter()).routes;
        assertEquals("Account Routes (standin.pilot)", routes.get(0).getUsername());
        Route account = routes.get(1);
        assertEquals("KTEB", account.getDepartureApt());
        assertEquals("KBOS", account.getArrivalApt());
        assertEquals("N789EF", account.getTailNumber());
        assertEquals("$created_new", routes.get(2).getTailNumber());
        assertEquals("Local Routes", routes.get(3).getUsername());
        assertEquals("KTEB", routes.get(4).getDepartureApt());
        assertEquals("KJFK", routes.get(4).getArrivalApt());

        // a local route is deleted by a long press
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        routes = ((com.talnebex.go.routes.view.RoutesAdapter) list.getAdapter()).routes;
        // Five rows drop to four, and the local header stays even with no local route left.
        assertEquals(4, routes.size());
        assertEquals("Local Routes", routes.get(3).getUsername());

        // Row 1 is the account route; picking it makes it current and titles the My Routes button
        // "KTEB to KBOS".
        list.performItemClick(null, 1, 0);
        Start.settle();
        assertEquals("KBOS", RouteManager.getInstance().getCurrentRoute().getArrivalApt());
        assertEquals("KTEB to KBOS", ((TextView) root.findViewById(R.id.buttonMyRoutes)).getText().toString());
    }

    /** The procedures button lists the departure airport's SIDs and draws them on the map. */
    @Test
    public void sidStarBrowserListsAndDrawsDepartures() throws Exception {
        Activity root = openMaps();
        enterRoute(root, "KTEB KJFK");
        root.findViewById(R.id.proceduresButton).performClick();
        Start.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_departure).performClick();
        Start.settle();
        ListView groups = dialog.findViewById(R.id.sidstar_list);
        // KTEB has a single SID group, TEB6, and selecting departures draws one line for it on the
        // map.
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("TEB6", groups.getAdapter().getItem(0));
        assertEquals(1, SidStarManager.getInstance().getSidStarLines().size());
        assertEquals("TEB6", SidStarManager.getInstance().getSidStarLines().get(0).getAttributes().get("sidstar"));

        // the group lists its procedures; one is added to the route after the departure airport
        groups.performItemClick(null, 0, 0);
        Start.settle();
        ListView procedures = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grouped_sidstar_list);
        procedures.getAdapter().getView(0, null, procedures).findViewById(R.id.addToRouteBtn).performClick();
        Start.settle();
        // The procedure's fixes TEB, COL and DIXIE go in right after the departure airport and
        // before KJFK.
        assertEquals("KTEB TEB COL DIXIE KJFK ", RouteManager.getInstance().getCurrentRoute().getFixNamesAsString());
    }

    /** Waypoints imported from a CSV are kept in cwp.dat, listed by the manager and usable in a route. */
    @Test
    public void customWaypointsImportedListedAndRouted() throws Exception {
        Activity root = openMaps();
        File csv = new File(root.getCacheDir(), "wp.csv");
        // Two entries on one line, separated by a comma, each as name|longitude|latitude.
        Files.write(csv.toPath(), "Home Base|-74.2|40.9,Lake|-74.5|41.0\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(2, CustomWaypointManager.getInstance().parseCSVFile(csv.getPath()));
        // The import writes cwp.dat into the PILOT folder under the maps directory.
        File cwp = new File(new UserDefined((com.talnebex.go.Root) root).maps + "/Routes/PILOT/cwp.dat");
        assertTrue(cwp.exists());

        enterRoute(root, "KTEB C-HOMEBASE KJFK");
        Route route = RouteManager.getInstance().getCurrentRoute();
        assertEquals("KTEB C-HOMEBASE KJFK ", route.getFixNamesAsString());
        // Fix 1 takes its latitude, 40.9, from the third field of the imported entry.
        assertEquals(40.9, route.getNavaids().get(1).getLatitude(), 1e-6);

        root.findViewById(R.id.customWaypointsBtn).performClick();
        Start.settle();
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(2, rows.getAdapter().getCount());
        // The manager's list has one row per waypoint, each starting with its stored name.
        assertTrue(String.valueOf(rows.getAdapter().getItem(0)).startsWith("C-HOMEBASE"));
    }

    /** An expanding-square search grid around the route's last fix becomes the route. */
    @Test
    public void searchGridBecomesTheRoute() throws Exception {
        Activity root = openMaps();
        enterRoute(root, "KTEB");
        root.findViewById(R.id.SRGridButton).performClick();
        Start.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog fills its start waypoint from the route's only fix.
        assertEquals("KTEB", ((EditText) dialog.findViewById(R.id.waypoint)).getText().toString());
        Spinner pattern = dialog.findViewById(R.id.pattern);
        // The pattern spinner is searched by its text, so the test does not depend on the order of
        // the patterns.
        pattern.setSelection(indexOf(pattern.getAdapter(), "Expanding Square"));
        ((EditText) dialog.findViewById(R.id.bearing)).setText("90");
        ((EditText) dialog.findViewById(R.id.spaceLength)).setText("2");
        ((EditText) dialog.findViewById(R.id.legCount)).setText("4");
        dialog.findViewById(R.id.addButton).performClick();
        Start.settle();

        String text = ((EditText) root.findViewById(R.id.edittextRouteText)).getText().toString();
        // The route text is rewritten as a colon-separated sargrid string, with the bearing
        // written as a double: 90.0.
        assertTrue(text, text.startsWith("sargrid:ExpandingSquare:KTEB:90.0"));
        int points = SRGrid.getInstance().routePoints.size();
        assertTrue(points > 4);
        // The points SRGrid built become the current route's paths one for one.
        assertEquals(points, RouteManager.getInstance().getCurrentRoute().getPaths().length);
    }

    /** A grid-aligned search square from a start south of the equator and east of Greenwich holds that start. */
    @Test
    public void gridAlignedSearchSquareHoldsItsStart() throws Exception {
        Activity root = openMaps();
        // A sargrid string typed in as the route: the start is given as latitude/longitude, with a
        // southern latitude and an eastern longitude.
        enterRoute(root, "sargrid:GridAligned:-33.94600/151.17700:SouthWest:North:0.5:0.2");
        double[][] paths = RouteManager.getInstance().getCurrentRoute().getPaths();
        assertTrue(paths.length > 4);
        // The extremes start inverted, so the first point sets all four.
        double south = 90, north = -90, west = 180, east = -180;
        for (double[] p : paths) {
            // p[0] is latitude and p[1] is longitude.
            south = Math.min(south, p[0]);
            north = Math.max(north, p[0]);
            west = Math.min(west, p[1]);
            east = Math.max(east, p[1]);
        }
        // Strict comparisons require the start to lie inside the grid's bounding box, not on its
        // edge.
        assertTrue(south + " to " + north, south < -33.946 && -33.946 < north);
        assertTrue(west + " to " + east, west < 151.177 && 151.177 < east);
    }

    /** "Create FP" → "Web" opens the planner's new flight page prefilled with the route. */
    @Test
    public void webFlightPlanOpensThePrefilledPlannerPage() throws Exception {
        Activity root = openMaps();
        enterRoute(root, "KTEB COL KJFK");
        root.findViewById(R.id.buttonCreateFP).performClick();
        Start.settle();
        // Item 0 of the Create FP list is Web.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Start.settle();
        WebView web = root.findViewById(R.id.webviewTalneBex);
        // Only the middle fix, COL, goes in the route parameter; the departure and arrival go in
        // their own parameters.
        assertEquals("https://filing.example/AwFmsNewFlt.exe?CRN10=1&CARRYUNAME=PILOT&MODE=NEWFP&end=MSGend"
                + "&ipadfpl=1&departure=KTEB&arrival=KJFK&route=COL&endroute=2&formfive=DEMO", shadowOf(web).getLastLoadedUrl());
    }

    /** "Create FP" → "App" with the route box emptied asks for a route instead of failing. */
    @Test
    public void appFlightPlanWithAnEmptyRouteBoxAsksForARoute() throws Exception {
        Activity root = openMaps();
        enterRoute(root, "KTEB COL KJFK");
        ((EditText) root.findViewById(R.id.edittextRouteText)).setText("");
        root.findViewById(R.id.buttonCreateFP).performClick();
        Start.settle();
        // Item 1 of the Create FP list is App.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Start.settle();
        assertEquals("You must enter a route to file it.", LoginJobsTest.toast());
    }

    /** "Create FP" → "App" files the plan with the account's pilot and aircraft; offline it is kept in Room. */
    @Test
    public void appFlightPlanIsFiledOrSavedOffline() throws Exception {
        Activity root = openMaps(new String[]{"standin.pilot", "StandIn-2612"});
        enterRoute(root, "KTEB COL KJFK");
        root.findViewById(R.id.buttonCreateFP).performClick();
        Start.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Start.settle();
        // The in-app form is shown as the fragment tagged "dialog".
        View form = ((FragmentActivity) root).getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // Refresh loads the pilot and aircraft lists that the pickers below offer; await waits for
        // the reply.
        withText(form, "Refresh").performClick();
        LoginJobsTest.await();
        // In the form's first child, each label TextView is followed by its EditText, so the field
        // is found at the label's index plus one.
        ViewGroup fields = (ViewGroup) ((ViewGroup) form).getChildAt(0);
        EditText pic = (EditText) fields.getChildAt(fields.indexOfChild(withText(fields, "Pilot in Command")) + 1);
        EditText aircraft = (EditText) fields.getChildAt(fields.indexOfChild(withText(fields, "Aircraft")) + 1);
        EditText date = (EditText) fields.getChildAt(fields.indexOfChild(withText(fields, "Departure Date (MM/dd/yyyy)")) + 1);
        pic.performClick();
        // Tapping the field opens a picker, and its first entry is chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        date.setText("12/21/2026");
        // the server refuses to file without an aircraft
        withText(form, "File").performClick();
        LoginJobsTest.await();
        // At this point the aircraft field is still empty.
        assertEquals("Flight Plan NOT Filed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        aircraft.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Alex Standin", pic.getText().toString());
        assertEquals("N456CD", aircraft.getText().toString());

        withText(form, "File").performClick();
        LoginJobsTest.await();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flight Plan Filed", shadowOf(answer).getTitle().toString());
        // The filed plan's message begins with the tail number, then departure to arrival.
        assertTrue(shadowOf(answer).getMessage().toString().startsWith("N456CD KTEB to KJFK"));

        // Clearing the active network makes the app see no connection, so Save keeps the plan
        // locally.
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        withText(form, "Save").performClick();
        Start.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        // Room refuses the main thread
        List<SFPData> saved = java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> AppDatabase.Companion.getSFPInstance(root).getAll()).get();
        assertEquals(1, saved.size());
        assertEquals("KTEB", saved.get(0).getDepartureAirport());
        assertEquals("COL", saved.get(0).getRoute());
        // A plan kept offline is stored with File "N".
        assertEquals("N", saved.get(0).getFile());

        // back online, the next time the map opens it offers to send the saved plan
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Leaving the map and opening it again makes it check for saved plans now that a
        // connection exists.
        root.findViewById(R.id.navitemAirport).performClick();
        Start.settle();
        root.findViewById(R.id.navitemMovingMaps).performClick();
        LoginJobsTest.await();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The count in the offer is the number of plans kept in Room.
        assertEquals("You have 1 saved Flight Plans.", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        assertEquals("All Saved Flight Plans Submitted", LoginJobsTest.toast());
    }

    /** A saved plan sent with "Submit Now" of the offer when the map opens is no longer kept to be sent again. */
    @Test
    public void submittedSavedPlanIsNoLongerKept() throws Exception {
        Activity root = openMaps(new String[]{"standin.pilot", "StandIn-2612"});
        SFPData plan = new SFPData(); // as "Save" keeps it while offline
        plan.setDepartureAirport("KTEB");
        plan.setArrivalAirport("KJFK");
        plan.setDepartureDate("12/21/2026");
        plan.setDepartureTime("09:30");
        plan.setFile("N");
        // All Room calls here go through one single-thread executor, since Room refuses the main
        // thread.
        java.util.concurrent.ExecutorService room = java.util.concurrent.Executors.newSingleThreadExecutor();
        room.submit(() -> AppDatabase.Companion.getSFPInstance(root).insertData(plan)).get();
        // Leaving and reopening the map triggers the offer to send the saved plan.
        root.findViewById(R.id.navitemAirport).performClick();
        Start.settle();
        root.findViewById(R.id.navitemMovingMaps).performClick();
        LoginJobsTest.await();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        assertEquals("All Saved Flight Plans Submitted", LoginJobsTest.toast());
        // The sent plan has been removed from Room, so the table is empty.
        assertEquals(0, room.submit(() -> AppDatabase.Companion.getSFPInstance(root).getAll()).get().size());
    }
}
