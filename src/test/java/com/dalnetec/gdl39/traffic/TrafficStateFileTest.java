/*
 * Builds a traffic state file by hand, little-endian, with a two-byte record count followed by
 * 29-byte reports. It checks that TrafficStateFile reads the complete reports and stops at one
 * that is cut short. It also checks that the file no longer exists after create(file, true).
 */
package com.dalnetec.gdl39.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TrafficStateFileTest {

    /**
     * Writes one 29-byte report: a 4-byte address, the call sign padded with spaces to 8 ASCII
     * bytes, a category byte, latitude and longitude as 4-byte ints, a 4-byte altitude, 2-byte
     * speed and a 2-byte direction in hundredths of a degree.
     */
    private static void record(ByteBuffer b, long address, String callSign, double lat, double lon, int alt, int kts, int centiDeg) {
        b.putInt((int) address);
        b.put(String.format("%-8s", callSign).getBytes(StandardCharsets.US_ASCII));
        b.put((byte) 1);
        // 180 degrees maps to 2^31, so 47.5 becomes round(47.5 / 180 × 2147483648) = 566697074.
        b.putInt((int) Math.round(lat / 180.0 * 2147483648.0));
        b.putInt((int) Math.round(lon / 180.0 * 2147483648.0));
        b.putInt(alt);
        b.putShort((short) kts);
        b.putShort((short) centiDeg);
    }

    @Test
    public void readsReportsAndKeepsThoseBeforeACut() throws Exception {
        // Room for the count and three records; the count says 3, but only two full records and 10
        // bytes of a third reach the file.
        ByteBuffer b = ByteBuffer.allocate(2 + 3 * 29).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 3);
        record(b, 0xA1B2C3L, "N123AB", 47.5, -122.25, 4500, 120, 27050);
        // An empty call sign is written as eight spaces, and the negative altitude must come back
        // signed.
        record(b, 0xFFFFFFL, "", -33.0, 151.0, -200, 0, 0);
        File file = File.createTempFile("traffic", ".dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // the third record is cut after 10 bytes
            out.write(b.array(), 0, 2 + 2 * 29 + 10);
        }

        // With only two complete reports on disk, the cut third one is left out and the read still
        // succeeds.
        TrafficStateFile state = TrafficStateFile.create(file, true);
        assertEquals(2, state.trafficReports.size());
        TrafficReport first = state.trafficReports.get(0);
        assertEquals(0xA1B2C3L, first.address);
        assertEquals("N123AB", first.callSign);
        assertEquals(EmitterCategory.LIGHT, first.emitterCategory);
        assertEquals(47.5, first.lat, 1e-6);
        assertEquals(-122.25, first.lon, 1e-6);
        assertEquals(4500, first.pressureAltFt);
        // 27050 hundredths of a degree come back as 270.5.
        assertEquals(270.5f, first.trueDirectionDeg, 1e-4);
        assertEquals(0xFFFFFFL, state.trafficReports.get(1).address);
        assertEquals(-200, state.trafficReports.get(1).pressureAltFt);
        assertFalse(file.exists());
    }
}
