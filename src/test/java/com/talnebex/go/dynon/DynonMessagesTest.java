/*
 * Checks that Dynon panel messages, encoded to wire bytes and parsed back, reach the delegate of
 * the DynonManager singleton in the right form. setUp clears the two captured values and installs
 * a delegate that stores only the GPS data and flight-plan routes it is handed. Each test then
 * passes a parsed message to the manager and asserts on what the delegate captured.
 */
package com.talnebex.go.dynon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnebex.go.routes.model.Route;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panel's messages as the Dynon manager receives them, from their wire bytes. */
@RunWith(RobolectricTestRunner.class)
public class DynonMessagesTest {

    /**
     * Set by the delegate; null means the manager never passed GPS data on.
     */
    private Oanp.PB_Data_GPS gps;
    /**
     * Set by the delegate; null means no flight plan was turned into a route.
     */
    private Route plan;

    @Before
    public void setUp() {
        gps = null;
        plan = null;
        // The manager is a shared singleton, so its flag and delegate are set again before every
        // test instead of carrying over from earlier ones.
        DynonManager.getInstance().shouldStreamGPSData = true;
        DynonManager.getInstance().delegate = new DynonManagerDelegate() {
            public void didConnectToPanel() {}
            public void didReceiveGPSInfoFromPanel(Oanp.PB_Data_GPS data) { gps = data; }
            public void didReceiveADAHRSFromPanel(Oanp.PB_Data_ADAHRS data) {}
            public void failedToBuildPB_FlightPlan() {}
            public void failedToConnectToDynonPanel() {}
            public void didSuccessfulylSendFlightPlanToDynonPanel() {}
            public void failedToSendFlightPlanToPanel() {}
            public void didReceiveFlightPlanFromPanel(Route flightPlan) { plan = flightPlan; }
            public void failedToReceiveFlightPlanFromPanel() {}
        };
    }

    /**
     * Uses the ident as the waypoint's name as well, so each waypoint needs only one string.
     */
    private static Oanp.PB_Data_FplWpt wpt(String ident, float lat, float lon) {
        return Oanp.PB_Data_FplWpt.newBuilder().setIdent(ident).setName(ident)
                .setGeo(Oanp.PB_Data_GeoPoint.newBuilder().setLat(lat).setLon(lon).build()).build();
    }

    @Test
    public void gpsBroadcastReachesDelegateOnlyWithPosition() throws Exception {
        // Has an altitude but no geo point, so the delegate must not be called and gps stays null.
        Oanp.PB_BcastMsg noFix = Oanp.PB_BcastMsg.newBuilder()
                .setMsgType(Oanp.PB_BcastMsgType.BcastMsgType_Data_GPS)
                .setDataGps(Oanp.PB_Data_GPS.newBuilder().setAltM(1500f).build()).build();
        // The message is serialized and parsed again, so the manager gets what decoding the wire
        // bytes yields.
        DynonManager.getInstance().didReceivePB_Message(Oanp.PB_BcastMsg.parseFrom(noFix.toByteArray()));
        assertNull(gps);

        Oanp.PB_BcastMsg fix = Oanp.PB_BcastMsg.newBuilder()
                .setMsgType(Oanp.PB_BcastMsgType.BcastMsgType_Data_GPS)
                .setDataGps(Oanp.PB_Data_GPS.newBuilder().setTimestamp(1700000000L).setAltM(1500f)
                        .setGndSpdKts(120f).setGndTrkDegt(270f)
                        .setGeo(Oanp.PB_Data_GeoPoint.newBuilder().setLat(45.5f).setLon(-122.6f).build()).build())
                .build();
        DynonManager.getInstance().didReceivePB_Message(Oanp.PB_BcastMsg.parseFrom(fix.toByteArray()));
        assertEquals(45.5f, gps.getGeo().getLat(), 1e-4);
        assertEquals(120f, gps.getGndSpdKts(), 1e-4);
        assertEquals(1700000000L, gps.getTimestamp());
    }

    @Test
    public void flightPlanPayloadBecomesRoute() throws Exception {
        Oanp.PB_Data_FlightPlan sent = Oanp.PB_Data_FlightPlan.newBuilder().setName("PDX HIO")
                .addWaypoint(wpt("PDX", 45.59f, -122.6f))
                .addWaypoint(wpt("UBG", 45.35f, -122.97f))
                .addWaypoint(wpt("S39", 44.09f, -121.2f))
                .build();
        DynonManager.getInstance().didReceiveFlightPlan(Oanp.PB_Data_FlightPlan.parseFrom(sent.toByteArray()));

        // The departure and arrival come from the first and last waypoints, and the arrival keeps
        // its bare ident without the K.
        assertEquals("PDX", plan.getDepartureApt());
        assertEquals("S39", plan.getArrivalApt());
        // a three-letter ident with a digit is a US airport: it gets its K
        assertArrayEquals(new String[]{"PDX", "UBG", "KS39"}, plan.getFixNames().toArray(new String[0]));
        // Each path row holds latitude then longitude, so [1][1] is the second waypoint's
        // longitude: UBG at -122.97.
        assertEquals(-122.97, plan.getPaths()[1][1], 1e-4);
    }
}
