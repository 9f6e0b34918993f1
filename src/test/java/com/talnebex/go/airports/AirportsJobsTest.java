package com.talnebex.go.airports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.talnebex.go.R;
import com.talnebex.go.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Jobs of the Airports screen, reached from the first screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AirportsJobsTest {
    private Activity root;

    @Before
    public void launch() throws Exception {
        StandInServer.start();
        root = Start.launch();
    }

    @Test
    public void historyListsTheViewedAirport() {
        root.findViewById(R.id.buttonHistory).performClick();
        Start.settle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("KTEB", ((String[]) list.getAdapter().getItem(0))[0]);
    }
}
