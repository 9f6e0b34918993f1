package com.talnebex.go.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Start;
import com.talnebex.go.external.model.Device;
import com.talnebex.go.gps.GPSData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import standin.server.StandInServer;

/** ADS-B & devices jobs, reached from the side nav item of the External screen. */
@RunWith(RobolectricTestRunner.class)
public class ExternalJobsTest {

    private static Activity openExternal() throws Exception {
        StandInServer.start();
        Activity root = Start.launch();
        root.findViewById(R.id.navitemADSB).performClick();
        Start.settle();
        return root;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Device) list.getAdapter().getItem(i)).getDeviceName())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * DV3 (through DV1's picker, internal GPS selected at first): a Wi-Fi receiver (Stratux, UDP 4000)
     * sends an ownship report; its position becomes the GPS fix.
     */
    @Test
    public void wifiReceiverOwnshipReportSetsThePosition() throws Exception {
        Activity root = openExternal();
        ListView list = root.findViewById(R.id.external_list);
        assertEquals("Internal", ((Device) list.getAdapter().getItem(0)).getDeviceName());
        assertTrue(((Device) list.getAdapter().getItem(1)).getSelected());
        assertTrue(row(list, "External") < row(list, "Stratux"));
        int at = row(list, "Stratux");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Start.settle();
        assertEquals("Stratux", ((TextView) root.findViewById(R.id.selectedDeviceText)).getText().toString());
        byte[] msg = new byte[28];
        msg[0] = 10;
        put24(msg, 5, 40.85);
        put24(msg, 8, -74.06);
        byte[] frame = frame(msg);
        try (DatagramSocket out = new DatagramSocket()) {
            for (int i = 0; i < 20 && Math.abs(GPSData.getLatitude() - 40.85) > 0.001; i++) {
                out.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), 4000));
                Thread.sleep(250);
                Start.settle();
            }
        }
        assertEquals(40.85, GPSData.getLatitude(), 0.001);
        assertEquals(-74.06, GPSData.getLongitude(), 0.001);
    }

    private static void put24(byte[] m, int at, double degrees) {
        int raw = (int) Math.round(degrees * (1 << 23) / 180.0);
        m[at] = (byte) (raw >> 16);
        m[at + 1] = (byte) (raw >> 8);
        m[at + 2] = (byte) raw;
    }

    /** Frames a GDL 90 message as a receiver sends it: check bytes, escapes, flags. */
    private static byte[] frame(byte[] msg) {
        int crc = 0;
        for (byte b : msg) {
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            crc ^= b & 0xFF;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(msg, 0, msg.length);
        raw.write(crc & 0xFF);
        raw.write(crc >> 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte b : raw.toByteArray()) {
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
}
