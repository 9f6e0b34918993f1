/*
 * Drives the app's settings and Downloads screens under Robolectric as a user would. Each test
 * starts StandInServer, launches Root through Start.launch and clicks a side-nav item, then calls
 * Start.settle so queued work finishes before views or dialogs are checked. Dialogs are reached
 * through ShadowDialog.getLatestDialog, so each check reads whichever dialog opened last. The
 * @Before step clears static state first, so no screen or cached data from an earlier test reaches
 * the next one.
 */
package com.talnebex.go.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.downloads.DownloadIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Settings jobs driven from the side nav. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A new process: the fuel-price cache of an earlier test's run is not there (see report). */
    @Before
    public void newProcess() throws Exception {
        // FBOData keeps its object in a static field named instance. Setting that field to null
        // through reflection clears anything an earlier test loaded into it, as a new process
        // would.
        java.lang.reflect.Field f = com.talnebex.go.airports.fbos.FBOData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // A new two-slot array drops the fragments an earlier test left in Root's static
        // currentfragment.
        Root.currentfragment = new androidx.fragment.app.Fragment[2];
    }

    /**
     * Shorthand for the CheckBox case. The cast holds because the three-argument find only matches
     * views of the given type.
     */
    private static CheckBox find(View v, String label) {
        return (CheckBox) find(v, label, CheckBox.class);
    }

    /** The view of that class whose text is the label. */
    private static View find(View v, String label, Class<? extends TextView> type) {
        // Start.first walks the tree from v and returns the first view the predicate accepts, or
        // null when none does. The label must equal the whole text, so a longer label does not
        // match, and a null result makes the caller's performClick throw.
        return Start.first(v, c -> type.isInstance(c) && label.equals(((TextView) c).getText().toString()));
    }

    @Test
    public void keepScreenOnSwitchIsStored() throws Exception {
        StandInServer.start();
        Root root = (Root) Start.launch();
        root.findViewById(R.id.navitemSettings).performClick();
        Start.settle();
        // The nav click opens the settings as a dialog, so it is taken as the newest dialog rather
        // than looked up in root.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), "Keep screen on").performClick();
        Start.settle();
        // The value is read back through root.getter rather than from the checkbox. That proves
        // the click was stored, and the false default makes an unwritten key fail.
        assertEquals(true, root.getter.getBoolean(Source.Pref.MAPOP_KEEP_SCREEN_ON, false));
    }

    /** The settings dialog shows the app's messages (as the message server lists them) on request. */
    @Test
    public void settingsDialogShowsTheServerMessages() throws Exception {
        StandInServer.start();
        Root root = (Root) Start.launch();
        // the system runs the message download the app started at launch
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Each started service is taken off the queue. Only DownloadIntentService intents are
            // run, synchronously through handleIntent, and any other service is dropped without
            // running.
            if (DownloadIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(DownloadIntentService.class, started).create().handleIntent();
            }
        }
        Start.settle();
        root.findViewById(R.id.navitemSettings).performClick();
        Start.settle();
        Dialog settings = ShadowDialog.getLatestDialog();
        // This label is on a Button, so the three-argument find is used with Button.class.
        find(settings.getWindow().getDecorView(), "Messages", Button.class).performClick();
        Start.settle();
        Dialog messages = ShadowDialog.getLatestDialog();
        // messages != settings proves a second dialog opened rather than the settings dialog being
        // reused.
        assertTrue(messages != settings && messages.isShowing());
        ListView list = messages.findViewById(R.id.messagesList);
        assertEquals(2, list.getAdapter().getCount());
        // newest first
        assertTrue(contains(list.getAdapter().getView(0, null, list), "Scheduled maintenance of the weather service on Dec 20."));
        assertTrue(contains(list.getAdapter().getView(1, null, list), "Airport data for cycle 2612 is available"));
    }

    private static boolean contains(View v, String text) {
        // Matches a substring, unlike find, so a row whose TextView holds more than the message
        // text still counts.
        return Start.first(v, c -> c instanceof TextView && ((TextView) c).getText().toString().contains(text)) != null;
    }

    /** With data kept on the SD card and Downloads open, unmounting it shows the banner and the notice; mounting it clears them and Failed works again. */
    @Test
    public void sdCardUnmountShowsTheBannerAndMountClearsIt() throws Exception {
        // commit writes synchronously, so the external-storage choice is in place before launch
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Source.Pref.TALNEBEX_GO, 0).edit()
                .putBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, true).commit();
        // Every external files directory is marked mounted, so the card is usable at launch and
        // the banner starts hidden.
        for (java.io.File card : RuntimeEnvironment.getApplication().getExternalFilesDirs("")) {
            ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        }
        StandInServer.start();
        Root root = (Root) Start.launch();
        root.findViewById(R.id.navitemDownloads).performClick();
        Start.settle();
        View banner = root.findViewById(R.id.layoutSDCardNotice1);
        assertEquals(View.GONE, banner.getVisibility());

        // Sent through root, as the system would send it. The settle that follows lets the
        // receiver show the banner and open the notice.
        root.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/sdcard1")));
        Start.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice is found by text in the newest dialog, so it must be the last dialog opened
        // after the unmount.
        assertTrue(contains(notice.getWindow().getDecorView(), "MEDIA UNMOUNTED"));

        root.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1")));
        Start.settle();
        assertEquals(View.GONE, banner.getVisibility());
        // The notice object kept from before is checked, so the mount broadcast has to dismiss
        // that very dialog.
        assertTrue(!notice.isShowing());
        // the Downloads screen's Failed button works again
        org.robolectric.shadows.ShadowView.clickOn(root.findViewById(R.id.buttonFailedDownloads));
        Start.settle();
        assertTrue(contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Failed Downloads"));

        // a card mounted read-only cannot take the data: the banner comes back
        root.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1"))
                .putExtra("read-only", true));
        Start.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
