package com.talnebex.go;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** From a new install (licence accepted, permissions granted, initial setup) to the Airports screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void newInstallReachesTheAirportsScreenWithServerData() throws Exception {
        StandInServer.start();
        Activity root = Start.launch();
        TextView title = root.findViewById(R.id.textAirportTitle);
        assertEquals("Teterboro", title.getText().toString());
        assertEquals("Teterboro, NJ", ((TextView) root.findViewById(R.id.textAirportCity)).getText().toString());
    }
}
