/*
 * Runs each Tools screen end to end under Robolectric. tools() starts StandInServer, clears Root's
 * static fragment slots, launches Root and opens Tools from the side nav; open() then clicks one
 * tool's button. Small helpers type into and read TextViews by id, press keypad keys, pick grid
 * cells and collect the texts of shown toasts. For background work, await sleeps and calls
 * Start.settle in rounds until a condition holds. Each test checks the figures or requests a tool
 * produces, and tearDown resets login statics so a sign-in never carries into the next test.
 */
package com.talnebex.go.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Start;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.login.LoginJobsTest;
import com.talnebex.go.tools.cloudtops.Model;
import com.talnebex.go.tools.wandb.sub.WBItemLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Jobs of the Tools screen, reached from Root through the side nav as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    @After
    public void tearDown() {
        LoginJobsTest.resetStatics(); // no account signed in here stays for a later test
    }

    /** Starts the app and opens the Tools list from the side nav. */
    private static Activity tools() throws Exception {
        // Started before launch, as in every test here, ahead of any request the launched app
        // makes.
        StandInServer.start();
        Root.currentfragment = new Fragment[2]; // as in a new process: no screen of an earlier test
        Activity root = Start.launch();
        // Settling after the click lets the fragment change finish before callers look up tool
        // buttons.
        root.findViewById(R.id.navitemTools).performClick();
        Start.settle();
        return root;
    }

    /** Starts the app, opens Tools and the tool behind the given button. */
    private static Activity open(int toolButton) throws Exception {
        Activity root = tools();
        // The button must be on the Tools list just opened. Otherwise findViewById returns null
        // and the click throws NullPointerException.
        root.findViewById(toolButton).performClick();
        Start.settle();
        return root;
    }

    /** Runs the main looper until the condition holds (background work, downloads), at most ~20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 80 rounds of 250 ms give the ~20 s limit. The condition is tested before each round, so
        // one already met returns at once without settling.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test here rather than further on.
        assertTrue(done.getAsBoolean());
    }

    /** The texts of the toasts shown so far (the app's toasts carry a TextView). */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Each toast's view is cast to TextView, so a toast with any other view throws
            // ClassCastException. The list keeps the order shown and keeps repeats, which later
            // tests count with Collections.frequency.
            texts.add(((TextView) t.getView()).getText().toString());
        }
        return texts;
    }

    /** The name the first cell of the aircraft grid shows. */
    private static String cellName(GridView grid) {
        // A null convertView makes the adapter build a fresh cell, so the name comes from the
        // adapter's current data rather than from a cell already on screen.
        View cell = grid.getAdapter().getView(0, null, grid);
        return ((TextView) cell.findViewById(R.id.textWBName)).getText().toString();
    }

    private static void pick(GridView grid, int position) {
        // The adapter's own view is passed and the position doubles as the row id. Settling then
        // runs whatever the click started.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Start.settle();
    }

    /**
     * setText fires any attached TextWatcher at once, so tools that compute while typing update
     * their outputs before the next line reads them.
     */
    private static void type(Activity root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void temperatureConversionTurnsFahrenheitIntoCelsius() throws Exception {
        Activity root = open(R.id.tempConvButton);
        type(root, R.id.textFahrenheit, "212");
        // (212 − 32) × 5/9 = 100.0.
        assertEquals("100.0", text(root, R.id.textCelsius));
    }

    @Test
    public void isaTemperatureGivesIsaAndDeviation() throws Exception {
        Activity root = open(R.id.tempButton);
        type(root, R.id.pressure_textedit, "8000"); // feet, the checked unit
        type(root, R.id.temp_textedit, "5");
        root.findViewById(R.id.calculate_isa).performClick();
        // The lapse of 1.98 °C per 1000 ft gives 15 − 15.84 = −0.8 °C at 8000 ft. The measured 5
        // °C is then 5 − (−0.8) = +5.8 °C off ISA.
        assertEquals("8000 ft", text(root, R.id.isa_altitude));
        assertEquals("-0.8°C", text(root, R.id.isa_temp));
        assertEquals("+5.8°C", text(root, R.id.isa_deviation));
        ((ViewGroup) root.findViewById(R.id.radioGroup)).getChildAt(1).performClick(); // metres
        type(root, R.id.pressure_textedit, "1000");
        type(root, R.id.temp_textedit, "10");
        root.findViewById(R.id.calculate_isa).performClick();
        assertEquals("1000 m", text(root, R.id.isa_altitude));
        // In metres the lapse is 6.5 °C per 1000 m, so ISA is 15 − 6.5 = 8.5 °C. The deviation is
        // 10 − 8.5 = +1.5 °C.
        assertEquals("8.5°C", text(root, R.id.isa_temp));
        assertEquals("+1.5°C", text(root, R.id.isa_deviation));
    }

    @Test
    public void equalTimePointFromDistanceAndSpeeds() throws Exception {
        Activity root = open(R.id.equalTimeButton);
        type(root, R.id.routedesttext, "300");
        type(root, R.id.gsfwdtext, "200");
        type(root, R.id.gsbacktext, "100");
        root.findViewById(R.id.calculateetp).performClick();
        // The ETP lies at distance × back speed / (forward + back speed): 300 × 100 / (200 + 100)
        // = 100 NM.
        assertEquals("100 NM", text(root, R.id.etptext));
    }

    /** No GPS speed: the forward speed switch writes "No Speed", and Calculate shows no ETP but says why. */
    @Test
    public void equalTimePointIsNotShownForASpeedThatIsNoNumber() throws Exception {
        GPSData.setSpeed(-1);
        Activity root = open(R.id.equalTimeButton);
        root.findViewById(R.id.gsfwdswitch).performClick();
        assertEquals("No Speed", text(root, R.id.gsfwdtext));
        type(root, R.id.routedesttext, "300");
        type(root, R.id.gsbacktext, "100");
        root.findViewById(R.id.calculateetp).performClick();
        // The ETP field stays empty because the forward speed text is not a number. The toast
        // gives the reason instead.
        assertEquals("", text(root, R.id.etptext));
        assertTrue(toasts().contains("Text Fields must hold numbers."));
    }

    @Test
    public void toolsListOffersEveryTool() throws Exception {
        Activity root = tools();
        // Slot 1 of Root.currentfragment holds the screen the nav click put up, so this checks
        // that Tools really opened.
        assertTrue(Root.currentfragment[1] instanceof ToolsLayout);
        for (int id : new int[] {R.id.pdcButton, R.id.cloudTopButton, R.id.wbButton, R.id.elogButton,
                R.id.contactsButton, R.id.tempConvButton, R.id.tempButton, R.id.densityButton, R.id.windsButton,
                R.id.airportWindsButton, R.id.conversionButton, R.id.equalTimeButton, R.id.numericButton}) {
            // isShown is true only when the view and all its parents are visible, so a button
            // inside a hidden row fails too.
            assertTrue(root.findViewById(id).isShown());
        }
    }

    @Test
    public void runwayWindSplitsTheWindAndAddsItToTheReferenceSpeed() throws Exception {
        Activity root = open(R.id.windsButton);
        ((SeekBar) root.findViewById(R.id.seekWindDir)).setProgress(27);
        ((SeekBar) root.findViewById(R.id.seekWindSpeed)).setProgress(10);
        type(root, R.id.refspeed_text, "120");
        // Progress 27 reads as 270°, and runway 18 points to 180°, so the wind is 90° off.
        // Headwind is 10·cos90° = 0.0 and crosswind is 10·sin90° = 10.0, from the right.
        assertEquals("18", text(root, R.id.textRwyHeading));
        assertEquals("270", text(root, R.id.textWindDir));
        assertEquals("0.0", text(root, R.id.textHeadwind));
        assertEquals("10.0", text(root, R.id.textCrosswind));
        assertTrue(root.findViewById(R.id.textXWindRight).isShown());
        // The 120 kt reference plus the 10 kt steady wind gives 130 kts.
        assertEquals("130 kts", text(root, R.id.targetspeed_text));
        // gusts: one step up from none starts at the steady speed; a gust adds its excess over the steady wind
        SeekBar gust = root.findViewById(R.id.seekGustingTo);
        root.findViewById(R.id.btnGustingToUp).performClick();
        assertEquals("10", text(root, R.id.textGustingTo));
        gust.setProgress(20);
        // A 20 kt gust exceeds the steady 10 kt by 10, so 130 + 10 = 140 kts.
        assertEquals("140 kts", text(root, R.id.targetspeed_text));
        gust.setProgress(5); // below the steady wind: no gust
        assertEquals("0", text(root, R.id.textGustingTo));
        assertEquals("130 kts", text(root, R.id.targetspeed_text));
        // preference: add the headwind component instead of the steady wind
        root.findViewById(R.id.prefbutton).performClick();
        // The preference dialog is the newest one. The head_rad choice is applied with its
        // negative button, and settling lets the screen take it up.
        AlertDialog prefs = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) prefs.findViewById(R.id.head_rad)).setChecked(true);
        prefs.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Start.settle();
        root.findViewById(R.id.ref_plus).performClick();
        assertEquals("126 kts", text(root, R.id.targetspeed_text)); // 121 + no headwind, raised to the 5 kt minimum
        ((SeekBar) root.findViewById(R.id.seekWindDir)).setProgress(9); // from 090: left of runway 18
        assertTrue(root.findViewById(R.id.textXWindLeft).isShown());
        assertFalse(root.findViewById(R.id.textXWindRight).isShown());
        ((SeekBar) root.findViewById(R.id.seekWindDir)).setProgress(36); // from 360: behind
        assertTrue(root.findViewById(R.id.textTWind).isShown());
        // Wind from 360 is straight behind runway 18. The tailwind marker shows, and the component
        // field still reads the full 10.0.
        assertEquals("10.0", text(root, R.id.textHeadwind));
    }

    /** Presses the keypad key of that label. */
    private static void key(Activity root, String label) {
        ViewGroup keypad = root.findViewById(R.id.parentGrid);
        // Every keypad child is cast to Button, so a child of another type throws
        // ClassCastException. The first key whose label is exactly equal is pressed.
        for (int i = 0; i < keypad.getChildCount(); i++) {
            View k = keypad.getChildAt(i);
            if (((Button) k).getText().toString().equals(label)) {
                k.performClick();
                return;
            }
        }
        // Thrown when no key carries the label, so a renamed key fails with its name instead of
        // being silently skipped.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void numericCalculatorMultipliesOnTheKeypad() throws Exception {
        Activity root = open(R.id.numericButton);
        for (String k : new String[] {"1", "2", "x", "3", "="}) {
            key(root, k);
        }
        // 12 × 3 = 36, shown with no decimal part.
        assertEquals("36", text(root, R.id.display));
    }

    /** After a division by zero shows Error, the keys go on from 0 instead of failing on the Error text. */
    @Test
    public void numericCalculatorGoesOnAfterADivisionByZero() throws Exception {
        Activity root = open(R.id.numericButton);
        for (String k : new String[] {"1", "/", "0", "="}) {
            key(root, k);
        }
        assertEquals("Error", text(root, R.id.display));
        // "+/-" works on 0 rather than on "Error", so −0 + 2 shows 2.
        for (String k : new String[] {"+/-", "+", "2", "="}) {
            key(root, k);
        }
        assertEquals("2", text(root, R.id.display));
    }

    @Test
    public void densityAltitudeFromElevationAndTemperature() throws Exception {
        Activity root = open(R.id.densityButton);
        type(root, R.id.textAltitude, "5000");
        type(root, R.id.textOutsideAirTemp, "25");
        // With no pressure setting typed, pressure altitude equals the 5000 ft elevation.
        assertEquals("5000", text(root, R.id.textPressureAlt));
        assertEquals("7261", text(root, R.id.textDensityAltitude));
        // ISA at 5000 ft is about 15 − 2 × 5 = 5 °C, so 25 °C is +20.
        assertEquals("(+20)", text(root, R.id.textISADev));
        // an airport's elevation from the airports database, and its weather page
        type(root, R.id.textAltitude, "KHPN");
        assertEquals("439", text(root, R.id.textAltitude));
        assertEquals("1698", text(root, R.id.textDensityAltitude));
        // ISA at 439 ft is about 15 − 0.9 = 14.1 °C, so 25 °C gives +10.9, shown as +11.
        assertEquals("(+11)", text(root, R.id.textISADev));
        root.findViewById(R.id.buttonViewWx).performClick();
        WebView wx = root.findViewById(R.id.webWeather);
        // Only the end of the URL is checked, which pins the airport in the query whatever host
        // comes first.
        assertTrue(shadowOf(wx).getLastLoadedUrl().endsWith("CellViewWx.exe?UID=PILOT&APT=KHPN&ALL=0"));
    }

    @Test
    public void fuelConversionOfAvgasPoundsIntoVolumeAndPrice() throws Exception {
        Activity root = open(R.id.conversionButton);
        // Opening the tool asks for the fuel type first, and item 0 of that list is chosen.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // AVGAS 6.0 lb/gal
        Start.settle();
        type(root, R.id.textPounds, "12");
        type(root, R.id.textCurrency, "5");
        // 12 lb / 6.0 lb per gal = 2.0 gal, which is 2.0 × 3.785 = 7.571 L and 12 × 0.4536 = 5.443
        // kg. At 5 per gallon the total is 10.00.
        assertEquals("2.0", text(root, R.id.textGallons));
        assertEquals("7.571", text(root, R.id.textLitres));
        assertEquals("5.443", text(root, R.id.textKilograms));
        assertEquals("10.00", text(root, R.id.textTotal)); // priced per gallon
        type(root, R.id.textKilograms, "10");
        // Typing kilograms drives the other fields: 10 kg = 22.046 lb, / 6.0 = 3.674 gal, × 3.785
        // = 13.909 L, and × 5 = 18.37.
        assertEquals("3.674", text(root, R.id.textGallons));
        assertEquals("13.909", text(root, R.id.textLitres));
        assertEquals("22.046", text(root, R.id.textPounds));
        assertEquals("18.37", text(root, R.id.textTotal));
    }

    @Test
    public void pdcIsRequestedForTailAndRouteAndKept() throws Exception {
        Activity root = open(R.id.pdcButton);
        ListView saved = root.findViewById(R.id.savedpdcs);
        // Both clearances share an arrival, so each file name and history row differs only by tail
        // and departure.
        String[][] clearances = {{"N734RT", "KHPN", "KBOS"}, {"N55XY", "KTEB", "KBOS"}};
        for (int n = 0; n < clearances.length; n++) {
            String[] c = clearances[n];
            type(root, R.id.tailnumbertext, c[0]);
            type(root, R.id.departuretext, c[1]);
            type(root, R.id.arrivaltext, c[2]);
            root.findViewById(R.id.getpdc).performClick();
            WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
            // The request page opens in the newest dialog, and its URL must carry this tail,
            // departure and arrival.
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("PDCService.exe?UID=PILOT&TAIL=" + c[0] + "&DEP=" + c[1] + "&ARR=" + c[2]));
            // n changes each round, so the lambda captures this effectively final copy.
            int kept = n + 1;
            // The clearance is kept in the background, so the history is awaited until it grows by
            // one per request.
            await(() -> saved.getAdapter().getCount() == kept);
        }
        // each row of the history opens its own kept copy, and its delete button removes that copy
        for (String[] c : clearances) {
            // Each kept copy is a file in the pdc directory named by tail, departure and arrival
            // run together, e.g. N734RTKHPNKBOS.
            File body = new File(new UserDefined((Root) root).pdc, c[0] + c[1] + c[2]);
            assertTrue(new String(Files.readAllBytes(body.toPath()), StandardCharsets.UTF_8)
                    .contains("No pre-departure clearance on file for " + c[0] + " from " + c[1] + " to " + c[2]));
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < saved.getAdapter().getCount(); i++) {
                rows.add(((TextView) saved.getAdapter().getView(i, null, saved).findViewById(R.id.list_item_string)).getText().toString());
            }
            // Rows read like "N734RT, KHPN to KBOS". The index is searched for each time because
            // deleting a row shifts the ones after it.
            int at = rows.indexOf(c[0] + ", " + c[1] + " to " + c[2]);
            assertTrue(rows.toString(), at >= 0);
            View row = saved.getAdapter().getView(at, null, saved);
            saved.performItemClick(row, at, 0);
            WebView copy = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
            // The history row loads the kept file, not the service again.
            assertEquals("file:///" + body.getPath(), shadowOf(copy).getLastLoadedUrl());
            row.findViewById(R.id.delete_btn).performClick();
            assertFalse(body.exists());
        }
        // Both deletions together leave the history empty.
        assertEquals(0, saved.getAdapter().getCount());
    }

    @Test
    public void airportWindCalcRatesEachRunwayOfTheShownAirport() throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2];
        Activity root = Start.launch(); // the Airports screen shows Teterboro
        root.findViewById(R.id.windCalcBtn).performClick();
        // The runway buttons have ids set in code rather than from R.id, so waiting for id 1024
        // waits until that button has been added.
        await(() -> root.findViewById(1024) != null);
        assertEquals("KTEB", text(root, R.id.textAirportId));
        assertEquals("01", text(root, R.id.textRwyHeading));
        ((SeekBar) root.findViewById(R.id.seekWindDir)).setProgress(24);
        ((SeekBar) root.findViewById(R.id.seekWindSpeed)).setProgress(20);
        // Wind from 240 at 20 kt on runway 01 (010°) is 130° off, and 20·cos130° ≈ −12.9 gives the
        // 13 kt tailwind.
        assertNotNull(((Button) root.findViewById(1001)).getCompoundDrawables()[2]); // 13 kt tailwind: limit icon
        assertNull(((Button) root.findViewById(1024)).getCompoundDrawables()[2]); // straight headwind
        root.findViewById(1024).performClick();
        assertEquals("24", text(root, R.id.textRwyHeading));
        // On runway 24 the same wind blows straight down the runway: 20.0 headwind and 0.0
        // crosswind.
        assertEquals("20.0", text(root, R.id.textHeadwind));
        assertEquals("0.0", text(root, R.id.textCrosswind));
        // another airport by its three-letter code
        root.findViewById(R.id.buttonChangeAprt).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editAirportId)).setText("jfk");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> root.findViewById(1031) != null);
        assertEquals("KJFK", text(root, R.id.textAirportId));
    }

    @Test
    public void weightAndBalanceOfADownloadedAircraftProfile() throws Exception {
        Activity root = open(R.id.wbButton);
        GridView grid = root.findViewById(R.id.gridviewWandB);
        // The aircraft list loads in the background, and this pilot is expected to have exactly
        // one profile.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // "(not downloaded)" under the name marks a profile not yet on the device. The first pick
        // downloads it and the second opens it.
        assertEquals("n123ab\n(not downloaded)", cellName(grid));
        pick(grid, 0); // downloads the profile and the aircraft's picture
        File image = new File(new UserDefined((Root) root).wandb + "pilot/n123ab/image");
        // Both the picture file and the renamed cell are awaited, so the next pick opens the
        // stored profile.
        await(() -> image.length() > 0 && cellName(grid).equals("n123ab"));
        pick(grid, 0);
        assertTrue(Root.currentfragment[1] instanceof WBItemLayout);
        WBItemLayout wb = (WBItemLayout) Root.currentfragment[1];
        wb.text_seats.get(0).setText("170");
        wb.text_fueltanks.get(0).setText("200");
        wb.text_fuelburn.setText("60");
        root.findViewById(R.id.buttonCalculate).performClick();
        Start.settle();
        // Takeoff 2033 lb less the 60 lb burn gives 1973 lb landing.
        assertEquals("2033", text(root, R.id.textTakeoffWeight));
        assertEquals("40.21", text(root, R.id.textTakeoffCG));
        assertEquals("1973", text(root, R.id.textLandingWeight));
        assertEquals("39.97", text(root, R.id.textLandingCG));
        assertEquals("Under Gross Weight", text(root, R.id.textDeltaGrossWeight_));
        // 2033 + 517 = 2550, so the profile's gross limit is 2550 lb.
        assertEquals("517 lb", text(root, R.id.textDeltaGrossWeight));
        wb.text_seats.get(1).setText("400");
        wb.text_baggage.get(0).setText("200");
        root.findViewById(R.id.buttonCalculate).performClick();
        Start.settle();
        assertEquals("Over Gross Weight", text(root, R.id.textDeltaGrossWeight_));
        // 400 lb in seat 2 and 200 lb of baggage raise takeoff to 2633 lb, 83 over the same 2550.
        assertEquals("83 lb", text(root, R.id.textDeltaGrossWeight));
        root.findViewById(R.id.emailWandB).performClick();
        await(() -> toasts().contains("Email sent successfully"));
    }

    /** A taxi burn typed on a profile is used again when the user goes back and reopens the profile. */
    @Test
    public void weightAndBalanceKeepsTheTaxiBurnWhenTheProfileIsReopened() throws Exception {
        Activity root = open(R.id.wbButton);
        GridView grid = root.findViewById(R.id.gridviewWandB);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        pick(grid, 0);
        await(() -> cellName(grid).equals("n123ab"));
        pick(grid, 0);
        WBItemLayout wb = (WBItemLayout) Root.currentfragment[1];
        wb.text_seats.get(0).setText("170");
        wb.text_fueltanks.get(0).setText("200");
        wb.text_fuelburn.setText("60");
        wb.text_taxifuelburn.setText("10");
        root.findViewById(R.id.buttonCalculate).performClick();
        Start.settle();
        assertEquals("2033", text(root, R.id.textRampWeight));
        assertEquals("2023", text(root, R.id.textTakeoffWeight)); // less the 10 lb taxi burn
        // Back returns to the grid. It is looked up again by id below rather than reusing the
        // earlier reference.
        root.onBackPressed();
        Start.settle();
        pick(root.findViewById(R.id.gridviewWandB), 0);
        root.findViewById(R.id.buttonCalculate).performClick();
        Start.settle();
        // The reopened profile refills the taxi burn with 10, and takeoff again subtracts it.
        assertEquals("10", text(root, R.id.editTaxiFuelBurn));
        assertEquals("2023", text(root, R.id.textTakeoffWeight));
    }

    /** A company pilot's twin: the first Calculate gives the CGs of the profile's arms. */
    @Test
    public void weightAndBalanceOfACompanyPilotsTwin() throws Exception {
        Activity root = tools();
        // openSignIn opens the sign-in dialog from root. Company sign-in then fills corpListView
        // with pilots to choose from.
        Dialog signIn = LoginJobsTest.openSignIn(root);
        signIn.findViewById(R.id.corpLogin).performClick();
        ((TextView) signIn.findViewById(R.id.companyTextField)).setText("STANDINAIR");
        ((TextView) signIn.findViewById(R.id.usernameTextField)).setText("CHIEF");
        ((TextView) signIn.findViewById(R.id.passwordTextField)).setText("Corp-2612");
        signIn.findViewById(R.id.corpLoginBtn).performClick();
        ListView pilots = signIn.findViewById(R.id.corpListView);
        await(() -> pilots.getAdapter() != null);
        // Clicking row 0 with a null view picks the first pilot, and the await waits until the
        // active user has switched.
        pilots.performItemClick(null, 0, 0);
        await(() -> Static.active_username().equals("standin.pilot"));
        root.findViewById(R.id.navitemTools).performClick();
        Start.settle();
        root.findViewById(R.id.wbButton).performClick();
        Start.settle();
        GridView grid = root.findViewById(R.id.gridviewWandB);
        // This pilot has two profiles, and cell 0 is the twin.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("n456cd\n(not downloaded)", cellName(grid));
        pick(grid, 0);
        await(() -> cellName(grid).equals("n456cd"));
        pick(grid, 0);
        WBItemLayout wb = (WBItemLayout) Root.currentfragment[1];
        root.findViewById(R.id.buttonCalculate).performClick();
        // Calculate with no seat weight gives this toast instead of results.
        assertTrue(toasts().contains("Pilot weight required"));
        wb.text_seats.get(0).setText("360");
        wb.text_seats.get(1).setText("170");
        wb.text_baggage.get(0).setText("40");
        wb.text_baggage.get(1).setText("60");
        wb.text_fueltanks.get(0).setText("240");
        wb.text_fueltanks.get(1).setText("240");
        wb.text_fuelburn.setText("180");
        root.findViewById(R.id.buttonCalculate).performClick();
        Start.settle();
        // The typed loads add 1110 lb, so the profile's empty weight is 4284 − 1110 = 3174 lb.
        assertEquals("4284", text(root, R.id.textTakeoffWeight));
        assertEquals("89.09", text(root, R.id.textTakeoffCG)); // 381,640.6 lb-in / 4284 lb
        assertEquals("4104", text(root, R.id.textLandingWeight));
        assertEquals("88.89", text(root, R.id.textLandingCG)); // less 180 lb at 93.6: 364,792.6 / 4104
    }

    @Test
    public void cloudTopsFromTheCameraTiltAndDistance() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 and the CAMERA permission let the tool put its preview
        // into camera_view.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor tilt = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The accelerometer must be registered before the tool opens so its listener can
        // subscribe. The event below goes to that listener.
        shadowSensors.addSensor(tilt);
        Activity root = open(R.id.cloudTopButton);
        assertTrue(((ViewGroup) root.findViewById(R.id.camera_view)).getChildAt(0) instanceof Model.CameraPreview);
        // the device aimed 5.7 degrees above the horizon at clouds 25 nm away, flying at 10500 ft
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(tilt)
                .setValues(new float[] {9.76f, 9.76f, -0.98f}).build());
        // 26200 is 10500 + 15700, the figure in parentheses.
        assertEquals("26200 ( 15700 )", text(root, R.id.info_text));
    }

    @Test
    public void logBookSignsInAndSavesAnEntryOnTheServer() throws Exception {
        Activity root = open(R.id.elogButton);
        type(root, R.id.licenseText, "DEMO1234");
        type(root, R.id.passwordText, "DEMO");
        root.findViewById(R.id.loginButton).performClick();
        // Sign-in is complete once the server's aircraft fills the tail field, and the button then
        // reads Log Out.
        await(() -> text(root, R.id.tailText).equals("N123AB"));
        assertEquals("Log Out", text(root, R.id.loginButton));
        assertEquals("C172", text(root, R.id.makeText));
        root.findViewById(R.id.buttonLogEntry).performClick(); // nothing is sent without a departure
        Start.settle();
        assertTrue(toasts().contains("Missing Departure Airport"));
        type(root, R.id.departureText, "KTEB");
        type(root, R.id.arrivalText, "KJFK");
        type(root, R.id.timeText, "1.5");
        root.findViewById(R.id.buttonLogEntry).performClick();
        await(() -> toasts().contains("Log submitted successfully.")); // the server kept the entry
    }

    /** Two entries logged offline, each on a new form, go to the server one by one with the next entry logged online. */
    @Test
    public void logBookSendsEachEntryKeptOffline() throws Exception {
        Activity root = tools();
        ConnectivityManager net = root.getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        String[] departures = {"KHPN", "KBOS", "KTEB"};
        for (int n = 0; n < departures.length; n++) {
            // The first two rounds run with no active network, the third with the network that was
            // active at start.
            shadowOf(net).setActiveNetworkInfo(n < 2 ? null : online);
            // Each entry is made on a fresh form by reopening Tools and then the log book.
            root.findViewById(R.id.navitemTools).performClick();
            Start.settle();
            root.findViewById(R.id.elogButton).performClick();
            Start.settle();
            type(root, R.id.licenseText, "DEMO1234");
            type(root, R.id.passwordText, "DEMO");
            type(root, R.id.departureText, departures[n]);
            type(root, R.id.arrivalText, "KJFK");
            type(root, R.id.makeText, "C172");
            type(root, R.id.tailText, "N123AB");
            type(root, R.id.timeText, "1.5");
            root.findViewById(R.id.buttonLogEntry).performClick();
            Start.settle();
        }
        assertEquals(2, Collections.frequency(toasts(), "No internet connection, Log Book saved offline."));
        // Three successes: the two entries kept offline plus the online one.
        await(() -> Collections.frequency(toasts(), "Log submitted successfully.") == 3);
    }

    /** The phone book as a contacts provider answers it: one person with a number. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // MatrixCursor takes whatever columns the app asks for. addRow needs exactly as many
            // values as columns, so the query must ask for two, name then number.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{"Ann Pilot", "555-0100"});
            return c;
        }
        /**
         * The other operations return empty answers, because the app only reads contacts here.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void contactsListsThePhoneBookAndDialsATappedNumber() throws Exception {
        // Registered under the contacts authority, so the app's contact queries reach PhoneBook.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity root = open(R.id.contactsButton);
        ListView list = root.findViewById(R.id.listContacts);
        // The list item joins name and number with a newline.
        assertEquals("Ann Pilot\n555-0100", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Tapping the row starts an activity whose data is a tel: URI of the number.
        assertEquals("tel:555-0100", shadowOf(root).getNextStartedActivity().getDataString());
    }
}
