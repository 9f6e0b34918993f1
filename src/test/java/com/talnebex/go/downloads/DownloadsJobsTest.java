package com.talnebex.go.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.documents.Document;
import com.talnebex.go.downloads.manage.MapManager;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloadsXML.DownloadXMLAdapter;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.garminData.MapSelection;
import com.talnebex.go.util.Libs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.Editions;
import standin.server.StandInServer;

/** Jobs of the Downloads screen, reached from Root through the side nav as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobsTest {
    private Root root;
    private UserDefined dirs;

    @Before
    public void launch() throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2]; // as in a new process: no screen of an earlier test
        com.talnebex.go.airports.AirportLayout.airport = null; // nor its airport
        com.talnebex.go.gps.GPSData.setLatitude(-91); // nor a GPS fix
        com.talnebex.go.gps.GPSData.setLongitude(-181);
        root = (Root) Start.launch();
        dirs = new UserDefined(root);
    }

    /** Opens Downloads and lets the catalogue load, as the list service does. */
    private View openDownloads() throws Exception {
        root.findViewById(R.id.navitemDownloads).performClick();
        Start.settle();
        runServices(PopulateList.class);
        for (int i = 0; i < 8; i++) {
            Thread.sleep(100);
            Start.settle();
        }
        return Root.currentfragment[1].getView();
    }

    /** The catalogue's groups of the legacy charts, procedures by edition, supplements and misc items. */
    @Test
    public void catalogueShowsItsRows() throws Exception {
        GarminStateService.getInstance().appStateInfo.setUseLegacyMaps(true);
        View layout = openDownloads();
        String maps = Start.allText(layout.findViewById(R.id.legacyMapsLayout));
        for (String row : new String[] {"Jet High", "Victor Low", "IFR Terminal", "Sectionals", "TAC Charts",
                "Helicopter", "Reference Maps", "Layers"}) {
            assertTrue(row + " in " + maps, maps.contains(row));
        }
        String procs = Start.allText(layout.findViewById(R.id.proceduresLayout));
        assertTrue(procs, procs.contains("US (current edition)") && procs.contains("US (future edition)") && procs.contains("NJ"));
        assertTrue(Start.allText(layout.findViewById(R.id.afdLayout)).contains("North East"));
        assertTrue(Start.allText(layout.findViewById(R.id.miscLayout)).contains("Airports Database"));
    }

    /** A tapped catalogue item is queued, downloaded and unpacked in its folder. */
    @Test
    public void queuedLayerIsDownloadedAndUnpacked() throws Exception {
        View layout = openDownloads();
        after(layout.findViewById(R.id.legacyMapsLayout), "Layers", "APT").performClick();
        File generic = new File(dirs.maps + "Layers/AirportsLayer/generic.txt");
        for (int i = 0; i < 60 && !generic.exists(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(generic.exists());
        assertTrue(new File(dirs.maps + "Layers/AirportsLayer/generic/3_21_TF.png").exists());
    }

    /** A failed download's row shows its own percentage, also after the download queued next has run. */
    @Test
    public void failedRowShowsItsOwnPercentage() throws Exception {
        GarminStateService.getInstance().appStateInfo.setUseLegacyMaps(true);
        // a folder stands where the chart's download is written: its download fails
        assertTrue(new File(dirs.maps + "Helicopter/us/heli_newyork-" + Editions.expiry() + ".tpk.tmp").mkdirs());
        View layout = openDownloads();
        after(layout.findViewById(R.id.legacyMapsLayout), "Helicopter", "NY").performClick();
        settleWhile(() -> !Start.allText(layout.findViewById(R.id.listQueue)).contains("Download failed"));
        after(layout.findViewById(R.id.legacyMapsLayout), "Victor Low", "NE").performClick();
        File other = new File(dirs.maps + "Victorlow/us/victorlow_ne-" + Editions.expiry() + ".tpk");
        settleWhile(() -> !other.exists());
        Start.settle();
        String queue = Start.allText(layout.findViewById(R.id.listQueue));
        Start.first(layout.findViewById(R.id.listQueue), v -> v.getId() == R.id.buttonQueueAction).performClick(); // the user clears the failed row
        assertTrue(queue, queue.contains("Download failed 0%"));
    }

    /** Update all queues the newer edition of an expired chart and downloads it. */
    @Test
    public void updateAllDownloadsTheNewEditionOfAnExpiredChart() throws Exception {
        GarminStateService.getInstance().appStateInfo.setUseLegacyMaps(true);
        File old = new File(dirs.maps + "Jet/us/jethigh_ne-20200102.tpk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        openDownloads();
        root.findViewById(R.id.updateAllButton).performClick();
        Start.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.updateAllBtn).performClick();
        File current = new File(dirs.maps + "Jet/us/jethigh_ne-" + Editions.expiry() + ".tpk");
        for (int i = 0; i < 60 && !current.exists(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(current.length() > 0);
    }

    /** A long press on a downloaded chart or A/FD volume asks, then deletes it. */
    @Test
    public void downloadedChartIsDeleted() throws Exception {
        GarminStateService.getInstance().appStateInfo.setUseLegacyMaps(true);
        File chart = new File(dirs.maps + "Jet/us/jethigh_ne-" + Editions.expiry() + ".tpk");
        chart.getParentFile().mkdirs();
        assertTrue(chart.createNewFile());
        View layout = openDownloads();
        after(layout.findViewById(R.id.legacyMapsLayout), "Jet High", "NE").performLongClick();
        Start.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Start.allText(ask.getWindow().getDecorView()).contains("Jet High US: Northeast"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleWhile(() -> chart.exists());
        assertFalse(chart.exists());

        // an A/FD volume, downloaded with the page the Airports screen opens, goes with its pages
        View volume = ((ViewGroup) ((ViewGroup) layout.findViewById(R.id.afdLayout)).getChildAt(0)).getChildAt(0);
        assertEquals("NE", ((TextView) volume).getText().toString());
        volume.performClick();
        File page = new com.talnebex.go.airports.structs.Airport("KTEB").getAFD();
        File marker = new File(page.getParent() + "NE.zip");
        for (int i = 0; i < 60 && !marker.exists(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(page.exists() && marker.exists());
        volume.performLongClick();
        Start.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleWhile(() -> marker.exists());
        assertFalse(marker.exists());
        assertFalse(page.getParentFile().exists());
    }

    /** Opening Downloads removes the procedure editions older than the previous cycle and keeps that one. */
    @Test
    public void oldProcedureEditionIsRemovedAndThePreviousKept() throws Exception {
        int cycle = Integer.parseInt(Editions.cycle());
        File[] editions = new File[3];
        for (int i = 0; i < 3; i++) {
            editions[i] = new File(dirs.tppNew + "US" + File.separator + (cycle - i));
            assertTrue(editions[i].mkdirs() && new File(editions[i], "NJ.zip").createNewFile());
        }
        openDownloads();
        settleWhile(() -> editions[2].exists());
        assertFalse(editions[2].exists());
        assertTrue(editions[0].exists() && editions[1].exists());
    }

    /** Choosing the SD card without one keeps the storage where it is and says why; the internal storage is taken. */
    @Test
    public void storageLocationWithoutSdCardStaysInternal() throws Exception {
        openDownloads();
        root.findViewById(R.id.buttonDirectoryExplorer).performClick();
        Start.settle();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) choose.findViewById(R.id.checkboxStorageLocExternal)).setChecked(true);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        String error = Start.allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(error, error.contains("Unable to access media device"));
        assertFalse(root.getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false));
        assertTrue(new UserDefined(root).root_app.endsWith("/fltplanmobile/"));
        // the device's own storage is taken
        root.findViewById(R.id.buttonDirectoryExplorer).performClick();
        Start.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        for (Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String message = shown.getView() == null ? "" : Start.allText(shown.getView());
            assertFalse(message, message.contains("Cannot write to directory"));
        }
    }

    /** A chart group button of the Garmin catalogue opens the region picker. */
    @Test
    public void garminChartButtonOpensThePicker() throws Exception {
        View layout = openDownloads();
        boolean catalogued = !GarminXMLDownloadService.getInstance().getMapsForSelection(MapSelection.USJetHigh).isEmpty();
        layout.findViewById(R.id.jh_usa).performClick();
        Start.settle();
        if (catalogued) {
            assertEquals(View.VISIBLE, layout.findViewById(R.id.mapPickerLayout).getVisibility());
        } else { // the chart catalogue of the library has no bundles for it: the user is told
            assertEquals("Download service not ready", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            assertEquals(View.INVISIBLE, layout.findViewById(R.id.mapPickerLayout).getVisibility());
        }
    }

    /**
     * With legacy charts on the device (TAC New York, Sectional Northeast), "update" in the startup dialog queues
     * their charts of the library's catalogue, downloads them, then removes the legacy charts.
     */
    @Test
    public void startupUpdateMigratesTheLegacyCharts() throws Exception {
        openDownloads();
        File tac = new File(dirs.maps + "Tacs/us/tac_newyork-" + Editions.expiry() + ".tpk");
        File sectional = new File(dirs.maps + "Sectionals/us/sectional_ne-" + Editions.expiry() + ".tpk");
        for (File chart : new File[] {tac, sectional}) {
            chart.getParentFile().mkdirs();
            assertTrue(chart.createNewFile());
        }

        Activity second = Start.launch();
        Dialog startup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.migrationView).getVisibility());
        startup.findViewById(R.id.updateButton).performClick();
        for (int i = 0; i < 40 && !GarminStateService.getInstance().appStateInfo.getStartedMigrateMaps(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertEquals("DownloadLayout", Root.currentfragment[1].getClass().getSimpleName());
        assertTrue(GarminStateService.getInstance().appStateInfo.getStartedMigrateMaps());
        for (int i = 0; i < 120 && (tac.exists() || sectional.exists()); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertFalse(tac.exists() || sectional.exists());
        // the charts that take their place were queued and downloaded first
        for (String chart : new String[] {"tac_us-New_York_TAC", "vfr_d-New_York_SEC", "vfr_d-Washington_SEC"}) {
            assertTrue(chart, GarminXMLDownloadService.getInstance().getMap(chart).isDownloaded());
        }
    }

    /** The periodic feeds are written to their folders. */
    @Test
    public void periodicFeedsAreWrittenToTheirFolders() throws Exception {
        // the app comes back to the foreground: its start (online) runs the feeds' timer
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(root);
        File[] feeds = {new File(dirs.suamobile, "sua.json"), new File(dirs.tfrjson, "tfr.json"),
                new File(dirs.stadiumjson, "stadiums.json"), new File(dirs.customscsv, "customs.csv"),
                new File(dirs.fuelprices, "fuelprices.txt"), new File(dirs.gribwinds, "GribWinds.txt"),
                new File(dirs.mobilemetars, "MobileMetars.txt")};
        for (int i = 0; i < 40; i++) {
            boolean all = true;
            for (File f : feeds) {
                all &= f.length() > 0;
            }
            if (all) {
                break;
            }
            Thread.sleep(250);
            Start.settle();
        }
        for (File f : feeds) {
            assertTrue(f.getPath(), f.length() > 0);
        }
    }

    /** With mobile data not allowed, a bundle queued on a mobile connection is not fetched. */
    @Test
    public void bundleIsNotFetchedOverMobileData() throws Exception {
        for (int i = 0; i < 40 && !GarminXMLDownloadService.getInstance().isReady(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloadUtils.downloadBundle(PilotApplication.getDownloadCatalog().getBestForIdentifier("vfr_d-New_York_SEC"));
        Start.settle();
        assertFalse(GarminXMLDownloadService.getInstance().getMap("vfr_d-New_York_SEC").isDownloaded());
        PilotApplication.getDownloadQueue().stopAllDownloads(); // it waits for Wi-Fi: not into the next test
    }

    /** A release the server no longer has (404) goes back to the queue and leaves no partial file. */
    @Test
    public void bundleMissingOnTheServerIsQueuedAgain() throws Exception {
        settleWhile(() -> !GarminXMLDownloadService.getInstance().isReady());
        DownloadableBundle now = PilotApplication.getDownloadCatalog().getBestForIdentifier("vfr_d-New_York_SEC");
        DownloadableBundle old = new DownloadableBundle(now.getKind(), now.getName(), "0", "2001", "1", null, null,
                now.getRootUrl(), "vfr_d-New_York_SEC-2001.tar", 14848L, null, null, null, null, null, now.getFeatureType(),
                now.getFeatureSubtype(), 1, now.getIdentifier(), 1, "PNG", null, null, "vfr_d-New_York_SEC-2001.tar");
        shadowOf((ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadUtils.downloadBundle(old);
        assertTrue(PilotApplication.getDownloadQueue().getQueuedBundles().contains(old));
        assertEquals(0, PilotApplication.getFileManager().baseTempDir().list((dir, name) -> name.endsWith(".download")).length);
        PilotApplication.getDownloadQueue().stopAllDownloads(); // not into the next test
    }

    /** Text whose two-byte character crosses a read of 1024 bytes is read whole. */
    @Test
    public void textIsReadWholeAcrossReads() throws Exception {
        String text = new String(new char[1023]).replace('\0', 'a') + "\u00e9";
        URLConnection connection = new URLConnection(new URL("http://localhost/")) {
            @Override
            public void connect() {
            }

            @Override
            public InputStream getInputStream() throws java.io.IOException {
                return new ByteArrayInputStream(text.getBytes("UTF-8"));
            }
        };
        assertEquals(text, new DownloadUtil().downloadToString(connection));
    }

    /** Deleting the North America reference map keeps the World Map of the same folder. */
    @Test
    public void deletingNorthAmericaKeepsTheWorldMap() throws Exception {
        GarminStateService.getInstance().appStateInfo.setUseLegacyMaps(true);
        File na = new File(dirs.maps + "world/world.tpk");
        File world = new File(dirs.maps + "world/world-all.tpk"); // comes with the app's start
        assertTrue(na.createNewFile());
        View layout = openDownloads();
        assertTrue(world.exists());
        after(layout.findViewById(R.id.legacyMapsLayout), "Reference Maps", "NA").performLongClick();
        Start.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleWhile(() -> na.exists());
        assertFalse(na.exists());
        assertTrue(world.exists());
    }

    /** A chart is expired by the date in its name: its past edition alone is, with the current one it is not. */
    @Test
    public void chartWithItsCurrentEditionIsNotExpired() throws Exception {
        File old = new File(dirs.maps + "Jet/us/jethigh_ne-20200102.tpk");
        File current = new File(dirs.maps + "Jet/us/jethigh_ne-" + Editions.expiry() + ".tpk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        assertTrue(new MapManager().isExpired(current.getPath()));
        assertTrue(current.createNewFile());
        assertFalse(new MapManager().isExpired(current.getPath()));
    }

    /** The Documents folder of the downloads tree, first opened online, lists the documents fetched for the account. */
    @Test
    public void documentsFolderListsTheFetchedDocuments() throws Exception {
        openDownloads(); // the catalogue's tree; the screen fetches the document list too
        File cache = new File(dirs.binders + "documents._b");
        settleWhile(() -> !cache.exists());
        Libs.writeObjFile(cache, new ArrayList<Document>()); // as an earlier fetch left it: no documents yet
        DownloadXMLAdapter adapter = new DownloadXMLAdapter(root);
        adapter.reset(adapter.getRoot().findChild("Documents"));
        settleWhile(() -> adapter.getCount() < 2);
        assertEquals(2, adapter.getCount()); // Back, then the document
        assertEquals("Chart Legend", adapter.getItem(1).getDownloadFile().getName());
    }

    /** Runs the main looper while the condition holds, at most ~5 s. */
    private static void settleWhile(BooleanSupplier waiting) throws InterruptedException {
        for (int i = 0; i < 20 && waiting.getAsBoolean(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
    }

    /** The first view with that text after the view with the given text, in layout order. */
    private static View after(View parent, String mark, String text) {
        View[] found = new View[1];
        boolean[] seen = new boolean[1];
        walk(parent, mark, text, seen, found);
        assertNotNull(text + " after " + mark, found[0]);
        return found[0];
    }

    private static void walk(View view, String mark, String text, boolean[] seen, View[] found) {
        if (found[0] != null) {
            return;
        }
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString();
            if (seen[0] && t.equals(text)) {
                found[0] = view;
            } else if (t.equals(mark)) {
                seen[0] = true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), mark, text, seen, found);
            }
        }
    }

    /** Runs the started services of that kind, as the system does. */
    private static void runServices(Class<? extends android.app.IntentService> kind) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(kind.getName())) {
                Robolectric.buildIntentService(kind, started).create().handleIntent();
            }
        }
        Start.settle();
    }
}
