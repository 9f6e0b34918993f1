package com.talnebex.go.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Settings jobs driven from the side nav. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A new process: the fuel-price cache of an earlier test's run is not there (see report). */
    @Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field f = com.talnebex.go.airports.fbos.FBOData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static CheckBox find(View v, String label) {
        if (v instanceof CheckBox && label.equals(((CheckBox) v).getText().toString())) return (CheckBox) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = find(((ViewGroup) v).getChildAt(i), label);
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void keepScreenOnSwitchIsStored() throws Exception {
        StandInServer.start();
        Root root = (Root) Start.launch();
        root.findViewById(R.id.navitemSettings).performClick();
        Start.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), "Keep screen on").performClick();
        Start.settle();
        assertEquals(true, root.getter.getBoolean(Source.Pref.MAPOP_KEEP_SCREEN_ON, false));
    }
}
