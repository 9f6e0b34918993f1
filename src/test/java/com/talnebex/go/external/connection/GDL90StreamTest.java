/*
 * Checks that a BTConnector turns framed bytes into counted messages and a GPS position. Frames
 * come from frame, wrapped around an ownship report or the fixed heartbeat. They reach the
 * connector whole through readStream, or in pieces through process(buffer, length), so a partial
 * frame must carry over between calls. Results are read from the received and rejected counters
 * and from the static GPSData position, which persists across frames.
 */
package com.talnebex.go.external.connection;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.talnebex.go.Root;
import com.talnebex.go.gps.GPSData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Reading of a receiver's GDL 90 byte stream (Bluetooth; the UDP connector shares it). */
@RunWith(RobolectricTestRunner.class)
public class GDL90StreamTest {

    /** The heartbeat example frame of the GDL 90 interface document. */
    private static final byte[] HEARTBEAT = bytes(0x7E, 0x00, 0x81, 0x41, 0xDB, 0xD0, 0x08, 0x02, 0xB3, 0x8B, 0x7E);

    private BTConnector connector;

    @Before
    public void setUp() {
        Root.currentfragment = new Fragment[2];
        // Each test gets a new connector, so received and rejected start at zero; it is built with
        // a null argument.
        connector = new BTConnector(null);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // The cast keeps the low eight bits, so 0xDB becomes -37 and the table can list values
        // above 0x7F without casts.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    /** Frames a GDL 90 message as a receiver sends it: check bytes (CRC-16/CCITT, computed here), escapes, flags. */
    public static byte[] frame(byte[] msg) {
        int crc = 0;
        for (byte b : msg) {
            // For each message byte, the register first shifts eight times, feeding back 0x1021
            // whenever bit 15 is set, and then the byte is XORed into it; the mask keeps it at 16
            // bits.
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            crc ^= b & 0xFF;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(msg, 0, msg.length);
        // Check bytes go low byte first; crc is already below 0x10000, so crc >> 8 is the high
        // byte.
        raw.write(crc & 0xFF);
        raw.write(crc >> 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte b : raw.toByteArray()) {
            // Message and check bytes alike are escaped, and only these two values: 0x7E goes out
            // as 0x7D 0x5E, and 0x7D as 0x7D 0x5D.
            if (b == 0x7E || b == 0x7D) {
                out.write(0x7D);
                out.write(b ^ 0x20);
            } else {
                out.write(b);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    private static void put24(byte[] m, int at, double degrees) {
        // Scales degrees to 2^23 per 180°. 40.0 gives round(1864135.1) = 1864135, and -105.0 gives
        // -4893355, whose low 24 bits are written most significant byte first.
        int raw = (int) Math.round(degrees * (1 << 23) / 180.0);
        m[at] = (byte) (raw >> 16);
        m[at + 1] = (byte) (raw >> 8);
        m[at + 2] = (byte) raw;
    }

    /** An ownship report (id 10) at the given position. */
    private static byte[] ownship(double lat, double lon) {
        byte[] m = new byte[28];
        m[0] = 10;
        put24(m, 5, lat);
        put24(m, 8, lon);
        return m;
    }

    @Test
    public void heartbeatExampleIsAcceptedAndBadCheckRejected() throws IOException {
        byte[] corrupt = HEARTBEAT.clone();
        // One flipped bit inside the frame must fail the check: nothing is counted as received and
        // one frame is counted as rejected.
        corrupt[3] ^= 0x01;
        connector.readStream(new ByteArrayInputStream(corrupt));
        assertEquals(0, connector.received);
        assertEquals(1, connector.rejected);

        connector.readStream(new ByteArrayInputStream(HEARTBEAT));
        assertEquals(1, connector.received);
    }

    @Test
    public void ownshipPositionSplitAcrossReadsWithEscapesUpdatesGps() throws IOException {
        // 0x7E inside the data must arrive escaped and be restored before the check
        byte[] report = ownship(40.0, -105.0);
        report[1] = 0x7E;
        byte[] stream = frame(report);
        // The first half ends mid-frame, so nothing may be counted until the second call supplies
        // the rest.
        int half = stream.length / 2;
        connector.process(stream, half);
        assertEquals(0, connector.received);
        byte[] rest = new byte[stream.length - half];
        System.arraycopy(stream, half, rest, 0, rest.length);
        connector.process(rest, rest.length);

        assertEquals(1, connector.received);
        assertEquals(40.0, GPSData.getLatitude(), 1e-4);
        assertEquals(-105.0, GPSData.getLongitude(), 1e-4);
    }

    @Test
    public void ownshipWhoseReadEndsWithItsStartFlagIsKept() throws IOException {
        byte[] stream = frame(ownship(42.0, -71.0));
        // A read holding only the opening flag must not lose the frame that the next read
        // completes.
        connector.process(stream, 1);
        connector.process(Arrays.copyOfRange(stream, 1, stream.length), stream.length - 1);

        assertEquals(1, connector.received);
        assertEquals(42.0, GPSData.getLatitude(), 1e-4);
    }

    @Test
    public void ownshipWithoutPositionLeavesGpsAlone() throws IOException {
        connector.readStream(new ByteArrayInputStream(frame(ownship(35.0, -80.0))));
        // A report whose latitude and longitude are both zero still counts as received, yet the
        // position stays at 35.0.
        connector.readStream(new ByteArrayInputStream(frame(ownship(0, 0))));
        assertEquals(2, connector.received);
        assertEquals(35.0, GPSData.getLatitude(), 1e-4);
    }
}
