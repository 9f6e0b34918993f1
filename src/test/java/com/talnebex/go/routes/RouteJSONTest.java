/*
 * Turns one locally made route into JSON with RouteJSON.create and reads it back with
 * RouteJSON.parse. It checks the attributes written and that the geometry is written longitude
 * first, while a Route keeps each point latitude first.
 */
package com.talnebex.go.routes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talnebex.go.routes.model.Route;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The saved-routes file (savedroutes.ref / myroutes.ref): an Esri feature set of polylines. */
@RunWith(RobolectricTestRunner.class)
public class RouteJSONTest {

    @Test
    public void localRouteRoundTripsWithLongitudeFirstGeometry() throws Exception {
        Route route = new Route();
        route.setUsername("PILOT");
        route.setDepartureApt("KTEB");
        route.setArrivalApt("KJFK");
        route.setFixNames(new ArrayList<>(Arrays.asList("KTEB", "COL", "KJFK")));
        // Each point is given as latitude, longitude.
        route.setPaths(new double[][]{{40.85, -74.06}, {40.31, -74.16}, {40.64, -73.78}});
        route.setVariation("-13");
        ArrayList<Route> routes = new ArrayList<>();
        routes.add(route);

        String json = RouteJSON.create(routes);
        // a route made on the device is tagged "$created" and stamped with the time it was saved
        JSONObject feature = new JSONObject(json).getJSONArray("features").getJSONObject(0);
        assertEquals("$created", feature.getJSONObject("attributes").getString("TailNumber"));
        // Fix names are joined with commas, with a trailing comma after the last.
        assertEquals("KTEB,COL,KJFK,", feature.getJSONObject("attributes").getString("Fix_Names"));
        JSONArray first = feature.getJSONObject("geometry").getJSONArray("paths").getJSONArray(0).getJSONArray(0);
        // The JSON point is written longitude first: [-74.06, 40.85] for the first fix.
        assertEquals(-74.06, first.getDouble(0), 1e-9);
        assertEquals(40.85, first.getDouble(1), 1e-9);

        Route back = RouteJSON.parse(json).get(0);
        // The route name is built from the departure and arrival airports as "KTEB to KJFK".
        assertEquals("KTEB to KJFK", back.getRouteName());
        assertEquals(route.getDateAndTimeNum(), back.getDateAndTimeNum());
        // After parsing, the fix names are joined with spaces and a trailing space.
        assertEquals("KTEB COL KJFK ", back.getFixNamesAsString());
        for (int i = 0; i < 3; i++) {
            // The axes are swapped back, so each point matches the original latitude-first pair.
            assertArrayEquals(route.getPaths()[i], back.getPaths()[i], 1e-9);
        }
    }
}
