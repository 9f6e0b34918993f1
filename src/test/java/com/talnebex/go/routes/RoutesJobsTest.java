package com.talnebex.go.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.widget.EditText;

import com.talnebex.go.R;
import com.talnebex.go.Start;
import com.talnebex.go.external.garmin.util.GarminRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Jobs of routes and flight plans, reached from the Maps screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutesJobsTest {

    /** Starts the app on a device with OpenGL ES 2.0 and opens the Maps screen from the side nav. */
    static Activity openMaps() throws Exception {
        StandInServer.start();
        Activity root = Start.launch();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) root.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // nothing in the app creates the Connext manager before the map's onResume asks for it
        GarminRepository.getConnextDeviceManager(root);
        root.findViewById(R.id.navitemMovingMaps).performClick();
        Start.settle();
        return root;
    }

    /** RT1: a route typed in the map's edit tab and saved becomes the current route. */
    @Test
    public void typedRouteIsSavedAsTheCurrentRoute() throws Exception {
        Activity root = openMaps();
        // every tab starts white, the colour that marks the open tab, so the first tap only closes
        root.findViewById(R.id.editRB).performClick();
        root.findViewById(R.id.editRB).performClick();
        Start.settle();
        EditText text = root.findViewById(R.id.edittextRouteText);
        text.setText("KTEB KJFK");
        root.findViewById(R.id.buttonSaveRoute).performClick();
        Start.settle();
        assertEquals("KTEB KJFK ", RouteManager.getInstance().getCurrentRoute().getFixNamesAsString());
    }
}
