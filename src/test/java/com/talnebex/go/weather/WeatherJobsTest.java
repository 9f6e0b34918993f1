/*
 * Requests weather briefings through the Weather screen's dialog and checks what the WebView loads
 * and what is kept on disk. It covers a space-separated airport list, a departure-arrival route,
 * and input that is refused with an "Invalid Airport" toast while the shown page stays. Each
 * request opens its own dialog through openBriefing, and LoginJobsTest.await is called after each
 * submit before anything is checked.
 */
package com.talnebex.go.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.login.LoginJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Weather briefings from the Weather screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @After
    public void tearDown() {
        // Shared call from LoginJobsTest, also run after the tracking and website tests.
        LoginJobsTest.resetStatics();
    }

    /**
     * Opens the briefing dialog with the center button and returns the newest dialog the shadow
     * recorded, which is the one just opened; it is called only once the Weather section is shown.
     */
    private static AlertDialog openBriefing(Activity root) {
        root.findViewById(R.id.centerBtn).performClick();
        Start.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** A briefing for a list of airports, then one for a route, each shown and kept for offline use. */
    @Test
    public void briefingForAirportsAndForARoute() throws Exception {
        Activity root = LoginJobsTest.launch();
        root.findViewById(R.id.navitemWeather).performClick();
        Start.settle();
        AlertDialog dialog = openBriefing(root);
        ((EditText) dialog.findViewById(R.id.textLocationAprt)).setText("KTEB KJFK");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        WebView web = root.findViewById(R.id.webView);
        // The typed "KTEB KJFK" reaches the URL as "KTEB+KJFK", while the kept file keeps the
        // space: "KTEB KJFK.html".
        assertEquals(Source.Urls.CellViewWx("PILOT", "KTEB+KJFK", true), shadowOf(web).getLastLoadedUrl());
        // Briefings are kept under the user folder "PILOT", the same user passed to the URL
        // builders.
        String dir = new UserDefined((com.talnebex.go.Root) root).weather + "PILOT/";
        String airports = read(new File(dir + "KTEB KJFK.html"));
        assertTrue(airports, airports.contains("KTEB") && airports.contains("KJFK"));

        dialog = openBriefing(root);
        // The toggle switches the dialog from the airport list to the departure and arrival fields
        // used for a route.
        dialog.findViewById(R.id.toggleWxButton).performClick();
        ((EditText) dialog.findViewById(R.id.textDepartureAprt)).setText("KTEB");
        ((EditText) dialog.findViewById(R.id.textArrivalAprt)).setText("KBOS");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        assertEquals(Source.Urls.AwRtWxSelToVw("PILOT", "KTEB", "KBOS"), shadowOf(web).getLastLoadedUrl());
        // A route briefing is kept as departure-arrival, here KTEB-KBOS.html, and holds the title
        // "Route Weather KTEB-KBOS".
        assertTrue(read(new File(dir + "KTEB-KBOS.html")).contains("Route Weather KTEB-KBOS"));
        assertEquals("Weather Brief successfully downloaded", LoginJobsTest.toast());

        // no 3- or 4-letter code: nothing is asked for
        dialog = openBriefing(root);
        ((EditText) dialog.findViewById(R.id.textLocationAprt)).setText("X");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        assertEquals("Invalid Airport", LoginJobsTest.toast());
        // The URL is still the route briefing's, so the refused request loaded nothing.
        assertEquals(Source.Urls.AwRtWxSelToVw("PILOT", "KTEB", "KBOS"), shadowOf(web).getLastLoadedUrl());
    }

    /** A route with only its departure filled asks for nothing. */
    @Test
    public void routeWithOnlyItsDepartureIsRefused() throws Exception {
        Activity root = LoginJobsTest.launch();
        root.findViewById(R.id.navitemWeather).performClick();
        Start.settle();
        WebView web = root.findViewById(R.id.webView);
        // The URL shown on entering the section; the check at the end compares against it to prove
        // the refused route loaded nothing.
        String shown = shadowOf(web).getLastLoadedUrl();
        AlertDialog dialog = openBriefing(root);
        dialog.findViewById(R.id.toggleWxButton).performClick();
        ((EditText) dialog.findViewById(R.id.textDepartureAprt)).setText("KTEB");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginJobsTest.await();
        assertEquals("Invalid Airport", LoginJobsTest.toast());
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
    }
}
