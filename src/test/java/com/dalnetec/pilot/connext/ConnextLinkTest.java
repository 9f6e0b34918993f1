/*
 * Runs an app-side and a device-side ConnextProtocol state against each other in the native
 * library and checks what the deserializer handler is sent. setUp installs the static handler,
 * message factory and message folder before building either state. pump copies each side's
 * outgoing bytes into the other side until a full round moves nothing, then runs the main looper
 * so handled messages land in received. A separate test checks the native CRC-32 calls against
 * java.util.zip.CRC32.
 */
package com.dalnetec.pilot.connext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnetec.pilot.connext.messages.ConnextAviationMessageFactory;
import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanTransfer;
import com.dalnetec.pilot.connext.types.CxpCloseStatusType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpModeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Two protocol states joined byte for byte through the stand-in native library: the app's and a
 * device's.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnextLinkTest {
    /**
     * Holds copies because Android recycles a Message once handleMessage returns;
     * Message.obtain(msg) makes a new one with the same fields.
     */
    private final List<Message> received = new ArrayList<Message>();
    private ConnextProtocol app;
    private ConnextProtocol device;

    @Before
    public void setUp() {
        // Every native call below depends on init having loaded the library, so a false return
        // fails the test here rather than at a later call.
        assertTrue("libDCI_CONNEXT on java.library.path", ConnextProtocol.init());
        ConnextProtocol.deserializerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        ConnextProtocol.setMessageFactory(new ConnextAviationMessageFactory());
        // the device manager names the message folder; these protocol states are made without it
        ConnextDeviceManager.rootFileDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cxpmsgs");
        // The (short) 16 matches the 16-byte chunks the flight plan test counts on. The device
        // side gets a null config.
        app = new ConnextProtocol("app", new ConnextTransportConfig((byte) 4, (byte) 2, (byte) 1, (short) 16, (short) 1000, (short) 100));
        device = new ConnextProtocol("device", null);
    }

    /** Moves bytes both ways until neither side has anything to send. */
    private void pump() {
        // One 64-byte buffer is reused for every outgoing read. Bytes are taken with absolute
        // get(i) up to the returned count n, so the buffer's position does not matter.
        ByteBuffer out = ByteBuffer.allocateDirect(64);
        boolean moved = true;
        // Rounds repeat in both directions until one round in which neither side returned bytes,
        // so replies, and replies to those, are delivered too.
        while (moved) {
            moved = false;
            for (ConnextProtocol[] pair : new ConnextProtocol[][] {{app, device}, {device, app}}) {
                // clear sets position back to 0 and limit to 64 before each outgoing read.
                out.clear();
                int n = ConnextProtocol.processOutgoing(pair[0].cxp_state, out);
                if (n > 0) {
                    // The receiver gets a fresh buffer sized exactly n, holding just the bytes
                    // this round produced.
                    ByteBuffer in = ByteBuffer.allocateDirect(n);
                    for (int i = 0; i < n; i++) {
                        in.put(out.get(i));
                    }
                    ConnextProtocol.processIncoming(pair[1].cxp_state, in);
                    moved = true;
                }
            }
        }
        // Messages for the main-looper handler wait until the looper runs; idling it delivers
        // them, so received is filled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flightPlanFiledByAppArrivesAtDevice() {
        String plan = "FPN/RI:F:KSEA:F:KPDX";
        ConnextMessageFlightPlanTransfer msg = new ConnextMessageFlightPlanTransfer(CxpIdType.CXP_ID_FLIGHT_PLAN_UPLOAD_TO_AVIONICS);
        msg.setFlightPlan(plan);
        // The message is put in getMsgFileCab(app) before notify is called for the same id, so it
        // is already there when pump carries the transfer.
        ConnextProtocol.getMsgFileCab(app).put(msg);
        ConnextProtocol.notify(app.cxp_state, CxpIdType.CXP_ID_FLIGHT_PLAN_UPLOAD_TO_AVIONICS);
        pump();

        Message done = null;
        // The last received message with what == 200 is the one checked; its obj carries the
        // transfer as the device decoded it.
        for (Message m : received) {
            if (m.what == 200) {
                done = m;
            }
        }
        assertNotNull(done);
        ConnextMessageFlightPlanTransfer got = (ConnextMessageFlightPlanTransfer) done.obj;
        assertEquals(plan, got.getFlightPlan());
        assertEquals(CxpCloseStatusType.CXP_CLOSE_OK, got.getCloseStatus());
        // arg1 and arg2 carry the high and low 32 bits of the receiving state. Masking arg2 keeps
        // its sign from filling the high half: arg1 = 1 and arg2 = -1 give 0x1FFFFFFFF.
        long state = ((long) done.arg1 << 32) | (done.arg2 & 0xFFFFFFFFL);
        assertEquals(device.cxp_state, state);
        // the app sends in 16-byte chunks, so the plan and its NUL took two data frames
        assertEquals(100, msg.progress);
    }

    @Test
    public void requestForUnfiledTypeSendsNothingAndModeReachesOtherSide() {
        // The battery request names a type the app never filed. The mode request registers
        // GPGGA_1HZ as periodic with the app.
        ConnextProtocol.request(device.cxp_state, CxpIdType.CXP_ID_BATTERY_STATUS);
        ConnextProtocol.requestMode(device.cxp_state, CxpIdType.CXP_ID_GPGGA_1HZ, CxpModeType.CXP_MODE_PRDC, 1000);
        pump();
        // Exactly one message arrives, the app's RegistrationInfo, so the unfiled request led to
        // no delivery on either side.
        assertEquals(1, received.size());
        ConnextProtocol.RegistrationInfo info = (ConnextProtocol.RegistrationInfo) received.get(0).obj;
        assertEquals(app.cxp_state, info.cxp_state);
        assertEquals(CxpModeType.CXP_MODE_PRDC, info.mode);
        assertTrue(ConnextProtocol.isRegisteredForMessage(app.cxp_state, CxpIdType.CXP_ID_GPGGA_1HZ));
    }

    @Test
    public void crcCallsMatchCrc32() {
        // "123456789" is the standard CRC-32 check input; its checksum is 0xCBF43926, asserted
        // last.
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        ByteBuffer buf = ByteBuffer.allocateDirect(8000);
        buf.put(data);
        // Splitting the input 4 + 5 across two block calls also checks that the running value
        // carries correctly from one call into the next.
        long blockwise = ConnextProtocol.MathCrc32BlkUpdate(buf, 0xFFFFFFFFL, 4);
        // After clear, the last 5 bytes are written from the start of the buffer, just as the
        // first 4 were.
        buf.clear();
        buf.put(data, 4, 5);
        blockwise = ConnextProtocol.MathCrc32BlkUpdate(buf, blockwise, 5);
        // Both running values start at 0xFFFFFFFF and get no final inversion. XOR with 0xFFFFFFFF
        // turns them into the standard CRC32 value.
        long bytewise = 0xFFFFFFFFL;
        for (byte b : data) {
            bytewise = ConnextProtocol.MathCrc32Update(b, bytewise);
        }
        CRC32 reference = new CRC32();
        reference.update(data);
        assertEquals(reference.getValue(), blockwise ^ 0xFFFFFFFFL);
        assertEquals(blockwise, bytewise);
        assertEquals(0xCBF43926L, reference.getValue());
    }
}
