/*
 * Tracks a tail number end to end: a plan for the tail is filed through SFPRepository, and the
 * tail is entered in the tracking dialog. The test then checks the URL the WebView loads, the
 * center button's label and the HTML page kept under the tracking folder. Last, it finds the tail
 * in the kept list, opens the kept file while no network is reported, and deletes the file with a
 * long press.
 */
package com.talnebex.go.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.login.LoginJobsTest;
import com.talnebex.go.submit_flight_plan.SFPRepository;
import com.talnebex.go.submit_flight_plan.model.SFPData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Flight tracking by tail number. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    @After
    public void tearDown() {
        // The tracking, weather and website tests all end with this shared call from
        // LoginJobsTest.
        LoginJobsTest.resetStatics();
    }

    /** A tail with a filed plan is tracked, its page kept and listed, and deleted by a long press. */
    @Test
    public void trackingByTailIsShownKeptAndDeleted() throws Exception {
        Activity root = LoginJobsTest.launch();
        // the demo pilot filed a plan for N123AB on the planner
        SFPData plan = new SFPData();
        plan.setDepartureAirport("KTEB");
        plan.setArrivalAirport("KBOS");
        plan.setRoute("CMK");
        plan.setDepartureDate("12/30/2030");
        plan.setDepartureTime("10:00");
        plan.setAircraft("N123AB");
        plan.setFile("Y");
        // blockingFirst waits for the first emission, so the plan exists before tracking starts;
        // what it emits is closed right away.
        SFPRepository.Companion.getInstance((Root) root).createSubmitFlightPlanObservable(plan).blockingFirst().close();

        root.findViewById(R.id.navitemTracking).performClick();
        Start.settle();
        root.findViewById(R.id.centerBtn).performClick();
        Start.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.textACReg)).setText("N123AB");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();

        WebView web = root.findViewById(R.id.webView);
        assertEquals(Source.Urls.AwTrackSelectToView("PILOT", "N123AB"), shadowOf(web).getLastLoadedUrl());
        assertEquals("N123AB", ((TextView) root.findViewById(R.id.centerBtn)).getText().toString());
        // The kept page sits under the user folder "PILOT", the same user passed to the tracking
        // URL, and is named after the tail.
        File page = new File(new UserDefined((com.talnebex.go.Root) root).tracking + "PILOT/N123AB.html");
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The page carries the filed plan: departure KTEB, arrival KBOS and route CMK give "KTEB
        // to KBOS via KTEB CMK KBOS", the route framed by both airports.
        assertTrue(html, html.contains("KTEB to KBOS via KTEB CMK KBOS"));

        // With a tail tracked, the center button now opens a dialog whose list holds the kept
        // tails.
        root.findViewById(R.id.centerBtn).performClick();
        Start.settle();
        ListView kept = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listTrackingNumbers);
        assertEquals("N123AB", kept.getAdapter().getItem(0));
        // offline the kept page is shown
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        kept.performItemClick(null, 0, 0);
        Start.settle();
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());
        root.findViewById(R.id.centerBtn).performClick();
        Start.settle();
        kept = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listTrackingNumbers);
        // ListView has no public call that performs a long item click, so the long-click listener
        // is called directly for the first item.
        kept.getOnItemLongClickListener().onItemLongClick(kept, null, 0, 0);
        Start.settle();
        assertFalse(page.exists());
        assertEquals("Tracking File Deleted", LoginJobsTest.toast());
    }
}
