package com.talnebex.go.avidyne;

import static org.junit.Assert.assertEquals;

import com.talnebex.go.gps.GPSData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The Avidyne panel's position sentences as the manager reads them from one received chunk. */
@RunWith(RobolectricTestRunner.class)
public class AvidyneSentencesTest {

    private final AvidyneManager manager = AvidyneManager.getInstance();

    @Before
    public void setUp() {
        manager.delegate = null;
        GPSData.setLocationParams(null);
    }

    private void receive(String sentences) throws Exception {
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        chunk.write(sentences.getBytes("US-ASCII"));
        manager.didReceiveChunkOfData(chunk);
    }

    @Test
    public void southEastPositionSpeedAndAltitudeBecomeTheFix() throws Exception {
        receive("AS 33 5200\nBE 151 1230\nD120KT\nz00500\n");
        assertEquals(-(33 + 52.0 / 60), GPSData.getLatitude(), 1e-6);
        assertEquals(151 + 12.30 / 60, GPSData.getLongitude(), 1e-6);
        assertEquals(120.0, GPSData.getSpeed(), 0.05);
        assertEquals(500.0, GPSData.getAltitude(), 0.5);
    }

    @Test
    public void chunkWithoutLongitudeIsNoFix() throws Exception {
        receive("AN 47 3612\n");
        assertEquals(-91, GPSData.getLatitude(), 0);
    }
}
