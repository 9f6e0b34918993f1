package com.talnebex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.talnebex.go.adverts.Ad;
import com.talnebex.go.analytics.Analytics;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.appInitialization.RootPresenter;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.downloads.DownloadIntentService;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.maps.navaid.CustomWaypoint;
import com.talnebex.go.maps.navaid.CustomWaypointManager;
import com.talnebex.go.notifications.FirebaseListenerService;
import com.talnebex.go.pdfview.PDFLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.Editions;
import standin.server.StandInServer;

/** From a new install (licence accepted, permissions granted, initial setup) to the Airports screen, and the app-wide jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void freshProcess() throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2]; // as in a new process: no screen of an earlier test
        com.talnebex.go.airports.AirportLayout.airport = null; // nor its airport
        com.talnebex.go.gps.GPSData.setLatitude(-91); // nor a GPS fix
        com.talnebex.go.gps.GPSData.setLongitude(-181);
    }

    @Test
    public void newInstallReachesTheAirportsScreenWithServerData() throws Exception {
        Activity root = Start.launch();
        TextView title = root.findViewById(R.id.textAirportTitle);
        assertEquals("Teterboro", title.getText().toString());
        assertEquals("Teterboro, NJ", ((TextView) root.findViewById(R.id.textAirportCity)).getText().toString());
    }

    /** Each side-nav item shows its screen; Settings opens its dialog over the shown screen. */
    @Test
    public void sideNavSwitchesBetweenTheThirteenItems() throws Exception {
        Activity root = Start.launch();
        ConfigurationInfo gl = new ConfigurationInfo(); // a device with OpenGL ES 2.0 for the maps
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) root.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        int[] items = {R.id.navitemWeb, R.id.navitemMovingMaps, R.id.navitemNavLogsWX, R.id.navitemADSB,
                R.id.navitemChecklist, R.id.navitemBinders, R.id.navitemWeather, R.id.navitemTracking,
                R.id.navitemTools, R.id.navitemScratchPad, R.id.navitemDownloads, R.id.navitemAirport};
        String[] screens = {"WebsiteLayout", "MapLayout", "NavlogLayout", "ExternalLayout", "ChecklistLayout",
                "BinderLayout", "WeatherLayout", "TrackingLayout", "ToolsLayout", "ScratchPadLayout",
                "DownloadLayout", "AirportLayout"};
        List<String> shown = new ArrayList<>();
        for (int item : items) {
            root.findViewById(item).performClick();
            Start.settle();
            shown.add(Root.currentfragment[1].getClass().getSimpleName());
        }
        assertEquals(List.of(screens), shown);
        root.findViewById(R.id.navitemSettings).performClick();
        Start.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("AirportLayout", Root.currentfragment[1].getClass().getSimpleName());
    }

    /** The licence is accepted once; a later start with legacy charts offers the migration, "sunset" closes the app. */
    @Test
    public void startupDialogRemembersTheLicenceAndSunsetClosesTheApp() throws Exception {
        Activity first = Start.launch();
        assertTrue(GarminStateService.getInstance().appStateInfo.getEulaAccepted());
        // a chart of the legacy catalogue is on the device, and the catalogue is known
        first.findViewById(R.id.navitemDownloads).performClick();
        Start.settle();
        runServices(com.talnebex.go.downloads.PopulateList.class);
        File chart = new File(new UserDefined((Root) first).maps + "Jet/us/jethigh_ne-" + Editions.expiry() + ".tpk");
        chart.getParentFile().mkdirs();
        assertTrue(chart.createNewFile());

        Activity second = Start.launch();
        Dialog startup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.migrationView).getVisibility());
        startup.findViewById(R.id.sunsetButton).performClick();
        Start.settle();
        assertTrue(second.isFinishing());
    }

    /** The first launch downloads the airports database and layers and copies the bundled files. */
    @Test
    public void initialSetupDownloadsTheDataAndCopiesTheAssets() throws Exception {
        Activity root = Start.launch();
        UserDefined dirs = new UserDefined((Root) root);
        assertTrue(new File(Initialization.Paths.airportsDatabasePath + "Airports_" + Editions.cycle() + ".sqlite").length() > 0);
        assertTrue(new File(Initialization.Paths.stateOutlinePath).length() > 0);
        assertTrue(new File(Initialization.Paths.runwaysXMLPath).length() > 0);
        assertTrue(new File(Initialization.Paths.worldMapPath).length() > 0);
        assertTrue(new File(Initialization.Paths.mapsPaths + "initial.tpk").length() > 0);
        assertTrue(new File(dirs.tools + "rwys.dat").length() > 0);
        assertTrue(new File(dirs.binders).isDirectory());
    }

    /** The user leaves the app and comes back while the initial setup downloads: the data is not deleted and downloaded again. */
    @Test
    public void initialSetupRunsOnceWhenTheAppComesBackDuringTheDownload() throws Exception {
        List<String> worldMaps = new ArrayList<>();
        StandInServer.register("Maps/world/world-all.tpk", (host, path, query, method, body) -> {
            synchronized (worldMaps) {
                if (worldMaps.isEmpty()) { // while the world map downloads, the app goes away and comes back
                    new Handler(Looper.getMainLooper()).post(() -> {
                        InstrumentationRegistry.getInstrumentation().callActivityOnPause(Static.root);
                        InstrumentationRegistry.getInstrumentation().callActivityOnResume(Static.root);
                        ReflectionHelpers.callInstanceMethod(Static.root, "onPostResume"); // resumes the fragments
                    });
                }
                worldMaps.add(path);
            }
            return null; // served from the data files
        });
        Start.launch();
        for (int i = 0; i < 20 && worldMaps.size() < 2; i++) {
            Thread.sleep(250);
            Start.settle();
        }
        synchronized (worldMaps) {
            assertEquals(1, worldMaps.size());
        }
    }

    /** Merge numbers are stored; an airports database of an older cycle brings the update prompt to Downloads. */
    @Test
    public void mergeNumbersAreStoredAndAnOutdatedDatabaseIsOffered() throws Exception {
        Activity root = Start.launch();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        assertEquals(Editions.cycle(today), Static.getMergeCycle().airports_db.cycle);
        assertTrue(new String(Files.readAllBytes(new File(Initialization.Paths.mergeNumberPath).toPath()),
                StandardCharsets.UTF_8).contains(Editions.cycle(today.plusDays(28))));
        File db = new File(Initialization.Paths.airportsDatabasePath + "Airports_" + Editions.cycle(today) + ".sqlite");
        assertTrue(db.renameTo(new File(Initialization.Paths.airportsDatabasePath + "Airports_" + Editions.cycle(today.minusDays(28)) + ".sqlite")));

        new RootPresenter().onTakeView((Root) root);
        AlertDialog prompt = waitForDialog("There is a new Airport Database available.");
        shadowOf(prompt).clickOnItem(0);
        Start.settle();
        assertEquals("DownloadLayout", Root.currentfragment[1].getClass().getSimpleName());
        for (int i = 0; i < 60 && !db.exists(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(db.length() > 0);
        // with no database at all, the download is demanded
        for (File f : new File(Initialization.Paths.airportsDatabasePath).listFiles()) {
            assertTrue(f.delete());
        }
        new RootPresenter().onTakeView((Root) root);
        waitForDialog("The Airports Database was not found on the device.");
    }

    /** Another app's VIEW intent starts the app: its route URI opens the map, a mailed csv adds custom waypoints, a pdf opens the viewer, with or without its type. */
    @Test
    public void viewIntentsOpenRouteWaypointsAndPdf() throws Exception {
        Activity root = Start.launch();
        view(new Intent(Intent.ACTION_VIEW, Uri.parse("fltplango:///KTEB|-74.0608|40.8501+KMMU|-74.4149|40.7994")));
        assertEquals("MapLayout", Root.currentfragment[1].getClass().getSimpleName());

        // a mail app's attachment, handed on by its content URI and type
        Uri attachment = Uri.parse("content://mail.example.attachments/7");
        shadowOf(root.getContentResolver()).registerInputStream(attachment,
                new java.io.ByteArrayInputStream("Lake Hut|-74.30|41.02,\n".getBytes(StandardCharsets.UTF_8)));
        view(new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "text/csv"));
        assertEquals("AirportLayout", Root.currentfragment[1].getClass().getSimpleName());
        List<String> names = new ArrayList<>();
        for (CustomWaypoint w : CustomWaypointManager.getInstance().loadCustomWaypoints()) {
            names.add(w.getName());
        }
        assertTrue(names.toString(), names.contains("C-LAKEHUT"));

        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "chart.pdf");
        pdf.getParentFile().mkdirs();
        try (InputStream in = new java.net.URL("https://mobileresource.example/Procedures/US/" + Editions.cycle() + "/flat/00001R6.PDF").openStream()) {
            Files.write(pdf.toPath(), in.readAllBytes());
        }
        view(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
        assertEquals("PDFLayout", Root.currentfragment[1].getClass().getSimpleName());

        // a files app hands its files over with their types
        Intent points = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(pdf.getParentFile(), "points.csv")), "text/csv");
        assertEquals(Root.class.getName(), root.getPackageManager().queryIntentActivities(points, 0).get(0).activityInfo.name);
        view(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));
        assertEquals("PDFLayout", Root.currentfragment[1].getClass().getSimpleName());
        assertTrue(PDFLayout.pdfview.getDocument().getPageCount() > 0);
    }

    /** A checklist push posts a notification whose tap opens the checklists. */
    @Test
    public void checklistPushNotificationOpensTheChecklists() throws Exception {
        Root root = (Root) Start.launch();
        FirebaseListenerService service = Robolectric.buildService(FirebaseListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "Checklist").addData("UserId", Static.active_username()).build());
        NotificationManager manager = (NotificationManager) root.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Root.class.getName(), tap.getComponent().getClassName());
        root.handlePushNotification(tap.getExtras());
        Start.settle();
        assertEquals("ChecklistLayout", Root.currentfragment[1].getClass().getSimpleName());
    }

    /** A file of the app's storage is shared through the app's file provider. */
    @Test
    public void fileProviderSharesAStoredFile() throws Exception {
        Root root = (Root) Start.launch();
        File file = new File(new UserDefined(root).documents, "notes.txt");
        Files.write(file.toPath(), "runway 19".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(root, "com.talnebex.go.provider", file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = root.getContentResolver().openInputStream(uri)) {
            assertEquals("runway 19", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The server's new alert pops up and the settings badge shows. */
    @Test
    public void serverAlertPopsUp() throws Exception {
        Activity root = Start.launch();
        runServices(DownloadIntentService.class);
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() != null && Start.allText(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("maintenance")); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        String shown = Start.allText(alert.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Scheduled maintenance of the weather service on Dec 20."));
        assertFalse(shown, shown.contains("Welcome.")); // a notice does not pop up by itself
        assertEquals(View.VISIBLE, root.findViewById(R.id.newMessageAlert).getVisibility());
        // the next check finds the same revision: nothing pops up again
        alert.dismiss();
        com.talnebex.go.settings.MessageUtil.checkMessages();
        runServices(DownloadIntentService.class);
        assertTrue(ShadowDialog.getLatestDialog() == alert && !alert.isShowing());
    }

    /** Counts of an earlier day are posted to the analytics service and then dropped. */
    @Test
    public void analyticsOfAnEarlierDayArePosted() throws Exception {
        List<String> posted = new ArrayList<>();
        StandInServer.register("analytics", (host, path, query, method, body) -> {
            synchronized (posted) {
                posted.add(query);
            }
            return "POST".equals(method) ? new byte[0] : null;
        });
        Root root = (Root) Start.launch();
        root.findViewById(R.id.navitemWeather).performClick();
        Start.settle();
        File dir = new File(new UserDefined(root).analytics);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File counts = new File(dir, today + ".dat");
        assertTrue(counts.exists());
        File earlier = new File(dir, "2026-01-02.dat");
        assertTrue(counts.renameTo(earlier));

        Analytics.getInstance().configureAnalytics();
        for (int i = 0; i < 20 && posted.isEmpty(); i++) {
            Thread.sleep(250);
        }
        synchronized (posted) {
            assertEquals(1, posted.size());
            assertTrue(posted.get(0), posted.get(0).contains("2026-01-02"));
        }
        assertFalse(earlier.exists());
    }

    /** The advert list and its image are downloaded and an advert is picked from them. */
    @Test
    public void advertsAreDownloadedAndPicked() throws Exception {
        Start.launch(); // the new install's first session ends in the initial setup
        Start.launch(); // the next start fetches the adverts
        File image = new File(Source.Dirs.ad_res + "fuel_ipad.png");
        for (int i = 0; i < 20 && !image.exists(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(image.length() > 0);
        Ad ad = new Ad().getRandomAd();
        assertEquals("Fuel discounts", ad.getTitle());
        assertEquals("fuel_ipad.png", ad.getImageReg());
        assertEquals("http://www.adpartner.example/fuel", ad.getHRefReg());
    }

    /** The app started by an implicit intent, as the host resolves it, in a new process. */
    private static void view(Intent intent) throws Exception {
        Root.currentfragment = new Fragment[2];
        Start.launch(intent);
    }

    private static AlertDialog waitForDialog(String title) throws Exception {
        for (int i = 0; i < 40; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing() && Start.allText(d.getWindow().getDecorView()).contains(title)) {
                return (AlertDialog) d;
            }
            Thread.sleep(250);
            Start.settle();
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Runs the started services of that kind, as the system does. */
    static void runServices(Class<? extends android.app.IntentService> kind) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(kind.getName())) {
                Robolectric.buildIntentService(kind, started).create().handleIntent();
            }
        }
        Start.settle();
    }
}
