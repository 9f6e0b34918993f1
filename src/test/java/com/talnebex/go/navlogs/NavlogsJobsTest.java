/*
 * Drives the navlog screen end to end on a large landscape configuration. It files today's plan
 * through the flight plan repository, then lists and downloads the navlog. It checks the HTML
 * saved under the user's navlog directory and loaded into the web view. It opens How-Goes-It from
 * the split screen and checks its table, then follows the navlog options to the arrival airport.
 * Each click is followed by Start.settle or LoginJobsTest.await before any assertion, and tearDown
 * resets the shared statics so later tests start clean.
 */
package com.talnebex.go.navlogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Start;
import com.talnebex.go.airports.AirportMenu;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.login.LoginJobsTest;
import com.talnebex.go.navlogs.model.NavLog;
import com.talnebex.go.submit_flight_plan.SFPRepository;
import com.talnebex.go.submit_flight_plan.model.SFPData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Navlogs and How-Goes-It, on a tablet (the split screen is offered on tablets only). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class NavlogsJobsTest {

    @After
    public void tearDown() {
        LoginJobsTest.resetStatics();
    }

    /** Today's navlog is listed, downloaded and shown; How-Goes-It lists its legs' planned values. */
    @Test
    public void navlogIsDownloadedShownAndHowGoesItFilled() throws Exception {
        Activity root = LoginJobsTest.launch();
        // the demo pilot filed today's plan on the planner
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Today's date is taken in the New York zone, so near midnight it can differ from the date
        // in the machine's own zone.
        day.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        SFPData plan = new SFPData();
        plan.setDepartureAirport("KTEB");
        plan.setArrivalAirport("KBOS");
        plan.setRoute("CMK");
        plan.setDepartureDate(day.format(new Date()));
        plan.setDepartureTime("10:00");
        plan.setAircraft("N123AB");
        plan.setFile("Y");
        // blockingFirst waits for the submit to finish before the navlog list is asked for, and
        // the result it returns is closed.
        SFPRepository.Companion.getInstance((Root) root).createSubmitFlightPlanObservable(plan).blockingFirst().close();

        root.findViewById(R.id.navitemNavLogsWX).performClick();
        Start.settle();
        root.findViewById(R.id.buttonNavLogsList).performClick();
        // await is used here and not settle because the list is fetched asynchronously.
        LoginJobsTest.await();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.navListView);
        // Only the plan filed above should be listed, so the adapter holds exactly one navlog.
        assertEquals(1, list.getAdapter().getCount());
        NavLog navlog = (NavLog) list.getAdapter().getItem(0);
        assertEquals("KBOS", navlog.getArrivalAirport());
        assertEquals("N123AB", navlog.getPlaneId());

        // Tapping the row downloads the navlog; await waits for the file to be written.
        list.performItemClick(null, 0, 0);
        LoginJobsTest.await();
        // The file name is appended to navlogswx0 as it stands, with no separator added here.
        File html = new File(new UserDefined((com.talnebex.go.Root) root).navlogswx0 + navlog.getFileName());
        assertTrue(new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8).contains("Navlog KTEB to KBOS N123AB"));
        WebView web = root.findViewById(R.id.webView);
        // The web view shows the downloaded copy through a file URL of its absolute path.
        assertEquals("file://" + html.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());

        root.findViewById(R.id.buttonSplitScreen).performClick();
        Start.settle();
        // The split screen dialog offers How-Goes-It as the hgi view.
        ShadowDialog.getLatestDialog().findViewById(R.id.hgi).performClick();
        Start.settle();
        // the departure as planned, accepted as it stands
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.settle();
        TableLayout table = root.findViewById(R.id.dataTable);
        // Two header rows come first, then one row per point: KTEB, CMK and KBOS.
        assertEquals(2 + 3, table.getChildCount());
        TableRow departure = (TableRow) table.getChildAt(2);
        assertEquals("KTEB", ((TextView) departure.getChildAt(0)).getText().toString().trim());
        TableRow first = (TableRow) table.getChildAt(3);
        assertEquals("CMK", ((TextView) first.getChildAt(0)).getText().toString().trim());
        TableRow last = (TableRow) table.getChildAt(4);
        assertEquals("KBOS", ((TextView) last.getChildAt(0)).getText().toString().trim());
        // the departure leaves at its time with its fuel; each fix shows its estimate and no actual yet
        assertEquals(((TextView) root.findViewById(R.id.departure)).getText().toString(),
                ((TextView) departure.getChildAt(1)).getText().toString());
        // Column 1 holds the estimate; columns 2 and 5 stay empty until an actual is entered.
        for (TableRow fix : new TableRow[] {first, last}) {
            assertTrue(((TextView) fix.getChildAt(1)).getText().length() > 0);
            assertEquals("", ((TextView) fix.getChildAt(2)).getText().toString());
            assertEquals("", ((TextView) fix.getChildAt(5)).getText().toString());
        }

        // the navlog's options lead to its arrival airport
        root.findViewById(R.id.buttonNavLogsOptions).performClick();
        Start.settle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.arrivalArpt).performClick();
        LoginJobsTest.await();
        // The airport screen becomes the current fragment, and its search button shows the arrival
        // airport.
        assertEquals("KBOS", ((AirportMenu) Root.currentfragment[0]).button_airportSearch.getText().toString());
    }
}
