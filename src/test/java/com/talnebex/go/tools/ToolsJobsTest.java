package com.talnebex.go.tools;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import standin.server.StandInServer;

/** Jobs of the Tools screen, reached from Root through the side nav as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    /** Starts the app, opens Tools and the tool behind the given button. */
    private static Activity open(int toolButton) throws Exception {
        StandInServer.start();
        Root.currentfragment = new Fragment[2]; // as in a new process: no screen of an earlier test
        Activity root = Start.launch();
        root.findViewById(R.id.navitemTools).performClick();
        Start.settle();
        root.findViewById(toolButton).performClick();
        Start.settle();
        return root;
    }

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
        assertEquals("100.0", text(root, R.id.textCelsius));
    }

    @Test
    public void isaTemperatureGivesIsaAndDeviation() throws Exception {
        Activity root = open(R.id.tempButton);
        type(root, R.id.pressure_textedit, "1000");
        type(root, R.id.temp_textedit, "10");
        root.findViewById(R.id.calculate_isa).performClick();
        assertEquals("1000 m", text(root, R.id.isa_altitude));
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
        assertEquals("100 NM", text(root, R.id.etptext));
    }

    /** The phone book as a contacts provider answers it: one person with a number. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{"Ann Pilot", "555-0100"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void contactsListsThePhoneBookAndDialsATappedNumber() throws Exception {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity root = open(R.id.contactsButton);
        ListView list = root.findViewById(R.id.listContacts);
        assertEquals("Ann Pilot\n555-0100", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("tel:555-0100", shadowOf(root).getNextStartedActivity().getDataString());
    }
}
