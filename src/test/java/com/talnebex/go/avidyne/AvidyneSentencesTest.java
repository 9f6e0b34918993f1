/*
 * Checks how the Avidyne manager turns one received chunk of panel sentences into a GPS fix or a
 * route. Each test writes raw sentence bytes into a stream and hands it to the shared singleton
 * manager, then reads the result back from the static GPSData or from the route the manager
 * builds. Because the manager and GPSData are shared across tests, setUp clears both before each
 * test.
 */
package com.talnebex.go.avidyne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The Avidyne panel's position sentences as the manager reads them from one received chunk. */
@RunWith(RobolectricTestRunner.class)
public class AvidyneSentencesTest {

    /**
     * A singleton, so state left by one test would reach the next unless setUp resets it.
     */
    private final AvidyneManager manager = AvidyneManager.getInstance();

    @Before
    public void setUp() {
        manager.delegate = null;
        // Clears any fix from an earlier test; the no-longitude test relies on starting without
        // one.
        GPSData.setLocationParams(null);
    }

    private void receive(String sentences) throws Exception {
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        chunk.write(sentences.getBytes("US-ASCII"));
        // The stream itself is passed; the manager reads its collected bytes.
        manager.didReceiveChunkOfData(chunk);
    }

    @Test
    public void southEastPositionSpeedAndAltitudeBecomeTheFix() throws Exception {
        // "5200" is read as 52.00 minutes and S negates the latitude: -(33 + 52/60) ≈ -33.8667.
        // "1230" is 12.30 minutes east, so 151.205. D gives 120 knots and z gives 500 feet.
        receive("AS 33 5200\nBE 151 1230\nD120KT\nz00500\n");
        assertEquals(-(33 + 52.0 / 60), GPSData.getLatitude(), 1e-6);
        assertEquals(151 + 12.30 / 60, GPSData.getLongitude(), 1e-6);
        assertEquals(120.0, GPSData.getSpeed(), 0.05);
        assertEquals(500.0, GPSData.getAltitude(), 0.5);
    }

    @Test
    public void positionWithinADegreeOfTheMeridianBecomesTheFix() throws Exception {
        // Zero degrees west must still come out negative: -(0 + 27.68/60) ≈ -0.4613.
        receive("AN 51 2865\nBW 000 2768\n");
        assertEquals(51 + 28.65 / 60, GPSData.getLatitude(), 1e-6);
        assertEquals(-27.68 / 60, GPSData.getLongitude(), 1e-6);
    }

    /** Route sentences: 'w', two bytes, the sequence, five name bytes, then the coordinate bytes 7 to 15. */
    @Test
    public void westernRouteBeyond127DegreesIsRead() throws Exception {
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        // The asserted values combine bytes 9, 10 and 11 as degrees, minutes and hundredths of a
        // minute: 61 + 12/60 + 83/6000. (byte) 149 wraps to -107 in Java, so the longitude degrees
        // must be read unsigned to reach 149.
        chunk.write(new byte[] {'w', '0', '0', 0x21, 'P', 'A', 'M', 'R', ' ',
                61, 12, 83, (byte) 0x80, 0, 0, (byte) 149, 50, 64, '\n'});
        chunk.write(new byte[] {'w', '0', '0', 0x02, 'P', 'A', 'F', 'A', ' ',
                64, 48, 90, (byte) 0x80, 0, 0, (byte) 147, 51, 37, '\n'});
        manager.didReceiveChunkOfData(chunk);
        Route route = manager.requestTalneBexRoute();
        // The name joins the two waypoint names in the order they were received, with trailing
        // spaces dropped.
        assertEquals("PAMR to PAFA", route.getRouteName());
        assertArrayEquals(new double[] {61 + 12 / 60.0 + 83 / 6000.0, -(149 + 50 / 60.0 + 64 / 6000.0)},
                route.getPaths()[0], 1e-6);
        assertArrayEquals(new double[] {64 + 48 / 60.0 + 90 / 6000.0, -(147 + 51 / 60.0 + 37 / 6000.0)},
                route.getPaths()[1], 1e-6);
    }

    @Test
    public void chunkWithoutLongitudeIsNoFix() throws Exception {
        receive("AN 47 3612\n");
        // A latitude alone gives no fix, so the latitude stays at -91, a value outside the valid
        // range.
        assertEquals(-91, GPSData.getLatitude(), 0);
    }
}
