package com.talnebex.go.airports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.SDCardBroadcast;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.airports.data.wxnotams.WxNOTAM;
import com.talnebex.go.dialog.ProcedureDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.Libs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Jobs of the Airports screen, reached from the first screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AirportsJobsTest {
    /**
     * Activity returned by Start.launch, cast to Root wherever its sdcard, setter or getter fields
     * are used; a new one is made before every test.
     */
    private Activity root;

    /**
     * The server is started before the launch so the screen can reach it from its first load; the
     * statics are reset before Start.launch reads them.
     */
    @Before
    public void launch() throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2]; // as in a new process: no screen of an earlier test
        AirportLayout.airport = null; // nor its airport
        // -91 and -181 lie outside the latitude range (-90 to 90) and the longitude range (-180 to
        // 180), so no real position is set.
        com.talnebex.go.gps.GPSData.setLatitude(-91); // nor a GPS fix
        com.talnebex.go.gps.GPSData.setLongitude(-181);
        root = Start.launch();
    }

    /**
     * The history adapter's items are String arrays whose first element is the identifier; KTEB,
     * the airport shown at launch, is expected in row 0.
     */
    @Test
    public void historyListsTheViewedAirport() {
        root.findViewById(R.id.buttonHistory).performClick();
        Start.settle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("KTEB", ((String[]) list.getAdapter().getItem(0))[0]);
    }

    /** Information, frequencies and runways of the shown airport. */
    @Test
    public void infoFrequenciesAndRunwaysOfTheAirport() {
        // Commas are stripped so the check passes whether the length is shown as "7,000" or
        // "7000".
        assertEquals("7000", text(R.id.textAirportLongestRwyData).replace(",", ""));
        assertEquals("EASTERN / UTC -5 (-4)", text(R.id.textAirportTimezoneData));
        // Each section is expanded with open, then its whole layout is flattened by Start.allText;
        // that text is also the assertion message, so a failure shows what was rendered.
        open(R.id.textItemFrequencies);
        String freqs = Start.allText(root.findViewById(R.id.layoutAptFrequencies));
        assertTrue(freqs, freqs.contains("119.5") && freqs.contains("TOWER"));
        open(R.id.textItemRunways);
        String rwys = Start.allText(root.findViewById(R.id.layoutAptRunways));
        assertTrue(rwys, rwys.contains("01/19") && rwys.contains("06/24"));
        open(R.id.textItemRemarks);
        assertTrue(Start.allText(root.findViewById(R.id.layoutAptRemarks)).contains("Noise abatement procedures in effect."));
    }

    /** Typing in the search finds an airport of the database and loads it. */
    @Test
    public void searchFindsAndLoadsAnAirport() {
        root.findViewById(R.id.buttonAirport).performClick();
        Start.settle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.textSearchAirports)).setText("KMMU");
        Start.settle();
        ListView list = search.findViewById(R.id.listSearchAirports);
        // Data rows begin after any header views, so the first result's position equals the header
        // count; the row's view, position and id are passed as a real tap would pass them.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Start.settle();
        assertEquals("Morristown Muni", text(R.id.textAirportTitle));
    }

    /** The nearby list is ordered by distance from the GPS fix. */
    @Test
    public void nearbyListsTheClosestAirports() {
        // This fix lies about 0.4 km from KMMU at 40.7994, -74.4149 (0.0006° north is about 67 m,
        // and 0.0049° east at this latitude is about 410 m), so KMMU must be the nearest airport.
        GPSData.setLatitude(40.80);
        GPSData.setLongitude(-74.41);
        root.findViewById(R.id.buttonNearby).performClick();
        Start.settle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.airportListView);
        String first = Start.allText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(first, first.contains("KMMU"));
    }

    /** METAR/TAF and NOTAM text of the airport from the weather service. */
    @Test
    public void weatherAndNotamsOfTheAirport() throws Exception {
        open(R.id.textItemWeather);
        // waitFor returns whatever text is shown when it stops, so the contains check that follows
        // fails with the rendered text as its message.
        String wx = waitFor(R.id.layoutAptWeather, "KTEB");
        assertTrue(wx, wx.contains("27008KT"));
        open(R.id.textItemNOTAMs);
        String notams = waitFor(R.id.layoutAptNOTAMs, "CLSD");
        assertTrue(notams, notams.contains("RWY 06/24 CLSD"));
    }

    /** The MOS forecast table of the airport. */
    @Test
    public void mosTableOfTheAirport() throws Exception {
        open(R.id.textItemMOS);
        // The refresh click starts the fetch; the loop then polls until an adapter exists and
        // holds rows, giving up after 40 tries of 250 ms. The null check covers the time before
        // any adapter is set.
        root.findViewById(R.id.mosRefreshDataView).performClick();
        ListView rows = root.findViewById(R.id.mosDataRows);
        for (int i = 0; i < 40 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(rows.getAdapter().getCount() > 0);
    }

    /** FBO pages and fuel prices of the airport. */
    @Test
    public void fbosAndFuelPricesOfTheAirport() throws Exception {
        open(R.id.textItemFBOs);
        String fbos = waitFor(R.id.layoutAptsFBOs, "Teterboro Jet Center");
        assertTrue(fbos, fbos.contains("130.6"));
        open(R.id.textItemFuelPrices);
        String fuel = waitFor(R.id.layoutAptFuel, "7.45");
        assertTrue(fuel, fuel.contains("Teterboro Jet Center"));
    }

    /** The procedures list of the airport; a tapped chart is downloaded and shown in the viewer. */
    @Test
    public void procedureChartIsDownloadedAndShown() throws Exception {
        open(R.id.textItemProcedures);
        String list = waitFor(R.id.layoutProceduresIAPs, "RNAV (GPS) RWY 06");
        assertTrue(list, list.contains("RNAV (GPS) RWY 06"));
        // The departure header carries its count in parentheses; "(1)" expects exactly one
        // departure procedure in the list.
        assertTrue(text(R.id.textProceduresHeaderDPSIDs), text(R.id.textProceduresHeaderDPSIDs).contains("(1)"));
        // The first view whose text contains the approach title is clicked. The loop then waits,
        // for up to about 10 s, until fragment slot 1 holds a class whose simple name is
        // PDFLayout.
        View chart = find(root.findViewById(R.id.layoutProceduresIAPs), "RNAV (GPS) RWY 06");
        chart.performClick();
        for (int i = 0; i < 40 && !"PDFLayout".equals(Root.currentfragment[1].getClass().getSimpleName()); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertEquals("PDFLayout", Root.currentfragment[1].getClass().getSimpleName());
    }

    /** With the storage inaccessible, listing an airport's procedures still finishes. */
    @Test
    public void procedureListFinishesWithStorageInaccessible() throws Exception {
        // the data lie on storage that is not mounted
        ShadowEnvironment.setExternalStorageState(SDCardBroadcast.getExternalFileDir((Root) root), Environment.MEDIA_UNMOUNTED);
        ((Root) root).sdcard = new SDCardBroadcast((Root) root);
        // Storage has been marked unmounted and a new SDCardBroadcast assigned before this direct
        // call. The latest dialog right after the call is taken as its loading dialog, and the
        // test requires it to close within 20 polls (about 5 s).
        new ProcedureDialog().listAirportProcedures(AirportLayout.airport);
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 20 && loading.isShowing(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertFalse(loading.isShowing());
    }

    /** Confirming the shown airport as a favourite keeps the favourites saved before. */
    @Test
    public void favoriteIsAddedToTheSavedFavorites() {
        ((Root) root).setter.putString(Source.Pref.FAVORITE_AIRPORTS, "KJFK,KMMU").commit();
        // The favourite listener is attached to the positive button of a dialog built here, bound
        // to the AirportLayout in slot 1. The expected value shows KTEB appended after the saved
        // entries in their order, not replacing them.
        AlertDialog confirm = new AlertDialog.Builder(root).setPositiveButton("OK",
                new AirportLayoutSetFavoriteListener((AirportLayout) Root.currentfragment[1])).show();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals("KJFK,KMMU,KTEB", ((Root) root).getter.getString(Source.Pref.FAVORITE_AIRPORTS, ""));
    }

    /** The A/FD button downloads the airport's supplement and shows it. */
    @Test
    public void supplementIsDownloadedAndShown() throws Exception {
        root.findViewById(R.id.buttonOpenAFD).performClick();
        // During the wait, any showing AlertDialog that has a positive button is confirmed, so a
        // prompt raised during the download cannot stall the loop; the loop ends once PDFLayout is
        // current or after 40 polls.
        for (int i = 0; i < 40 && !"PDFLayout".equals(Root.currentfragment[1].getClass().getSimpleName()); i++) {
            Thread.sleep(250);
            Start.settle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        assertEquals("PDFLayout", Root.currentfragment[1].getClass().getSimpleName());
    }

    /** An A/FD page the server does not have (404) ends in "Download Failed". */
    @Test
    public void missingSupplementIsReportedFailed() throws Exception {
        // Changing afd on the static airport changes the page the button requests; each poll reads
        // the text of the latest toast until it reads "Download Failed" or 20 polls pass.
        AirportLayout.airport.afd = "NE_99.pdf"; // a page no airport of the server's data names
        root.findViewById(R.id.buttonOpenAFD).performClick();
        String shown = "";
        for (int i = 0; i < 20 && !shown.equals("Download Failed"); i++) {
            Thread.sleep(250);
            Start.settle();
            shown = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        }
        assertEquals("Download Failed", shown);
    }

    /** After the leaving-the-app notice, the airport's web page opens in the browser. */
    @Test
    public void webPageOpensInTheBrowser() {
        root.findViewById(R.id.browserBtn).performClick();
        Start.settle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Start.allText(notice.getWindow().getDecorView()).contains("Leaving the App"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        Intent web;
        StringBuilder seen = new StringBuilder();
        do {
            // Started intents are taken from the queue in order; any other intent, such as a
            // permission request made at startup, is skipped until an ACTION_VIEW intent appears
            // or the queue is empty. The skipped actions are collected for the failure message.
            web = shadowOf(root).getNextStartedActivity(); // past the permission requests of the start
            seen.append(web == null ? "" : web.getAction() + " ");
        } while (web != null && !Intent.ACTION_VIEW.equals(web.getAction()));
        assertTrue(seen.toString(), web != null);
        // The browser must get the site's address with the airport identifier, KTEB, as its query.
        assertEquals("https://www.airportinfo.example/airports.cgi?KTEB", web.getDataString());
    }

    /** An airport found by the search opens on the map, centred there with its callout; so does a second. */
    @Test
    public void airportOpensInMaps() {
        // The airport item is clicked between the two runs to return to the airport screen, so the
        // second run checks that a later airport also recentres the map.
        openInMaps("KHPN", 41.0670, -73.7076);
        root.findViewById(R.id.navitemAirport).performClick();
        Start.settle();
        openInMaps("KMMU", 40.7994, -74.4149);
    }

    private void openInMaps(String id, double lat, double lon) {
        root.findViewById(R.id.buttonAirport).performClick();
        Start.settle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.textSearchAirports)).setText(id);
        Start.settle();
        ListView list = search.findViewById(R.id.listSearchAirports);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        Start.settle();
        root.findViewById(R.id.button_openInMaps).performClick();
        Start.settle();
        assertEquals("MapLayout", Root.currentfragment[1].getClass().getSimpleName());
        // The centre of the visible extent is projected from the map's spatial reference to WGS84
        // so it can be compared in degrees; a tolerance of 1e-3° is about 111 m of latitude.
        Envelope seen = ((MapView) root.findViewById(R.id.mapView)).getVisibleArea().getExtent();
        Point centre = (Point) GeometryEngine.project(new Point((seen.getXMin() + seen.getXMax()) / 2,
                (seen.getYMin() + seen.getYMax()) / 2, seen.getSpatialReference()), SpatialReferences.getWgs84());
        assertEquals(lat, centre.getY(), 1e-3);
        assertEquals(lon, centre.getX(), 1e-3);
        AlertDialog callout = null;
        // Every shown dialog is scanned and the last showing AlertDialog titled with the
        // identifier is kept as the callout.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && id.equals(shadowOf((AlertDialog) d).getTitle().toString())) {
                callout = (AlertDialog) d;
            }
        }
        assertTrue("no callout of " + id, callout != null);
        // The callout is closed before returning, leaving the map free for the next step.
        callout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Close
        Start.settle();
    }

    /** Weather of an airport that arrives after another airport is chosen is neither shown nor kept under that one. */
    @Test
    public void weatherOfTheLeftAirportStaysOffTheNextOne() throws Exception {
        // KTEB and KMMU are each loaded once. KTEB is then chosen again and refreshed, and KMMU is
        // chosen before settling, so KTEB's reply arrives while KMMU is shown. Eight polls (2 s)
        // give that reply time to land before the checks.
        open(R.id.textItemWeather);
        waitFor(R.id.layoutAptWeather, "KTEB");
        choose("KMMU");
        Start.settle();
        waitFor(R.id.layoutAptWeather, "KMMU");
        choose("KTEB"); // shown from its cache
        Start.settle();
        root.findViewById(R.id.buttonAptWeatherRefresh).performClick(); // KTEB's weather is fetched again
        choose("KMMU"); // before that fetch reaches the screen
        for (int i = 0; i < 8; i++) {
            Thread.sleep(250);
            Start.settle();
        }
        String wx = Start.allText(root.findViewById(R.id.layoutAptWeather));
        assertTrue(wx, wx.contains("KMMU") && !wx.contains("KTEB"));
        assertEquals(View.GONE, root.findViewById(R.id.layoutAptWeatherLoading).getVisibility());
        // The cached weather file is read back; it is named by identifier under the user storage's
        // wxnotams path, and KMMU's file must not contain KTEB's data.
        WxNOTAM kept = (WxNOTAM) Libs.readObjFile(new UserDefined((Root) root).wxnotams + "KMMU");
        assertFalse(kept.getData().toString().contains("KTEB"));
    }

    /** Picks an airport in the search as a user does, without running the main looper. */
    private void choose(String id) {
        root.findViewById(R.id.buttonAirport).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.textSearchAirports)).setText(id);
        ListView list = search.findViewById(R.id.listSearchAirports);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    }

    private void open(int item) {
        root.findViewById(item).performClick();
        Start.settle();
    }

    /**
     * Reads the current text of a TextView, looked up by id on the root activity.
     */
    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 40 times, 250 ms apart, settling between tries, and stops early once the
     * flattened text of the view contains the given part.
     */
    private String waitFor(int id, String part) throws Exception {
        String shown = "";
        for (int i = 0; i < 40; i++) {
            shown = Start.allText(root.findViewById(id));
            if (shown.contains(part)) {
                break;
            }
            Thread.sleep(250);
            Start.settle();
        }
        return shown;
    }

    /**
     * Matches by substring, so a label that holds more than the given text also qualifies; the
     * first view for which Start.first's test holds is returned.
     */
    private static View find(View view, String text) {
        return Start.first(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }
}
