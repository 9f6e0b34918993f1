package com.dalnetec.pilot.connext.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import com.dalnetec.pilot.connext.ConnextA;
import com.dalnetec.pilot.connext.ConnextDevice;
import com.dalnetec.pilot.connext.ConnextDeviceManager;
import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.connectivity.bt.BluetoothChatService;
import com.dalnetec.pilot.connext.messages.ConnextAviationMessageFactory;
import com.dalnetec.pilot.connext.messages.ConnextMessageGPGGA;
import com.dalnetec.pilot.connext.messages.ConnextMessageList;
import com.dalnetec.pilot.connext.messages.ConnextMessageProductData;
import com.dalnetec.pilot.connext.messages.GMNConnextProductId;
import com.dalnetec.pilot.connext.types.CxpIdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A device stand-in (its own protocol state) on a Bluetooth link to the app's device manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnextDeviceManagerTest {
    private static final String GGA = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";

    private final BlockingQueue<Message> announced = new LinkedBlockingQueue<Message>();
    private ConnextDeviceManager manager;
    private ConnextProtocol unit;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        HandlerThread thread = new HandlerThread("app-messages");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                announced.add(Message.obtain(msg));
            }
        };
        manager = new ConnextDeviceManager(context, handler, new ConnextAviationMessageFactory(),
                new File(context.getCacheDir(), "cxpmsgs"));
        // the test moves the bytes itself
        manager.getConnectivityManager().processOutgoingTimer.cancel();

        unit = new ConnextProtocol("unit", null);
        ConnextMessageProductData product = new ConnextMessageProductData();
        product.setProductData(GMNConnextProductId.CONNEXT_PRODUCT_ID_GDL5x.getValue(), 250, 123456L);
        ConnextProtocol.getMsgFileCab(unit).put(product);
        ConnextMessageList list = new ConnextMessageList();
        list.setIds(EnumSet.of(CxpIdType.CXP_ID_PRODUCT_DATA, CxpIdType.CXP_ID_GPGGA_1HZ));
        ConnextProtocol.getMsgFileCab(unit).put(list);
    }

    private void pump(long a, long b) {
        ByteBuffer out = ByteBuffer.allocateDirect(4096);
        for (boolean moved = true; moved; ) {
            moved = false;
            for (long[] pair : new long[][] {{a, b}, {b, a}}) {
                out.clear();
                int n = ConnextProtocol.processOutgoing(pair[0], out);
                if (n > 0) {
                    ByteBuffer in = ByteBuffer.allocateDirect(n);
                    for (int i = 0; i < n; i++) {
                        in.put(out.get(i));
                    }
                    ConnextProtocol.processIncoming(pair[1], in);
                    moved = true;
                }
            }
        }
    }

    /** The next announcement of the kind (and for MSG_CONNECTIVITY, of the action ordinal arg1). */
    private Message next(int what, int arg1) throws InterruptedException {
        for (Message m = announced.poll(5, TimeUnit.SECONDS); m != null; m = announced.poll(5, TimeUnit.SECONDS)) {
            if (m.what == what && (what != ConnextDeviceManager.MSG_CONNECTIVITY || m.arg1 == arg1)) {
                return m;
            }
        }
        return null;
    }

    private ConnextDevice linkUp() {
        manager.getConnectivityManager().onBtStateChanged(BluetoothChatService.Action.STATE_CHANGE,
                BluetoothChatService.State.CONNECTING, BluetoothChatService.State.CONNECTED, 42, false);
        List<ConnextDevice> devices = manager.getConnectivityManager().getDevicesMatchingConnectionStates(
                new ConnextDevice.State[] {ConnextDevice.State.AUTHENTICATED, ConnextDevice.State.AUTHENTICATE_FAIL});
        assertEquals(1, devices.size());
        return devices.get(0);
    }

    @Test
    public void authenticatedDeviceConnectsOnProductDataAndDeliversGps() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConnextA.PREFS, Context.MODE_PRIVATE).edit()
                .putLong("id", 7L).putString("t", Base64.encodeToString(new byte[] {1, 2}, Base64.NO_WRAP))
                .putString("e", Base64.encodeToString(new byte[] {3, 4}, Base64.NO_WRAP)).commit();
        ConnextDevice device = linkUp();
        assertEquals(ConnextDevice.State.AUTHENTICATED, device.getState());
        pump(device.getBtCxp().cxp_state, unit.cxp_state);

        Message connected = next(ConnextDeviceManager.MSG_CONNECTIVITY, ConnextDeviceManager.Action.ACTION_DEVICE_CONNECTED.ordinal());
        assertNotNull(connected);
        assertEquals(device.id, connected.arg2);
        for (int i = 0; i < 100 && device.getListIds().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(ConnextDevice.State.CONNECTED, device.getState());
        assertEquals(GMNConnextProductId.CONNEXT_PRODUCT_ID_GDL5x, device.getProductId());
        assertTrue(device.getListIds().contains(CxpIdType.CXP_ID_GPGGA_1HZ));
        assertEquals(device.id, manager.getStatus().gpsId);

        // registering asks the connected device for the type
        manager.registerForMessageTypes(EnumSet.of(CxpIdType.CXP_ID_GPGGA_1HZ));
        pump(device.getBtCxp().cxp_state, unit.cxp_state);
        assertTrue(ConnextProtocol.isRegisteredForMessage(unit.cxp_state, CxpIdType.CXP_ID_GPGGA_1HZ));

        ConnextMessageGPGGA gga = new ConnextMessageGPGGA(CxpIdType.CXP_ID_GPGGA_1HZ);
        gga.setNmeaString(GGA);
        ConnextProtocol.getMsgFileCab(unit).put(gga);
        ConnextProtocol.notify(unit.cxp_state, CxpIdType.CXP_ID_GPGGA_1HZ);
        pump(device.getBtCxp().cxp_state, unit.cxp_state);

        Message gps = next(ConnextDeviceManager.MSG_NEW_MESSAGE, 0);
        assertNotNull(gps);
        assertEquals(CxpIdType.CXP_ID_GPGGA_1HZ, gps.obj);
        assertEquals(GGA, ((ConnextMessageGPGGA) manager.getMessage(device.id, CxpIdType.CXP_ID_GPGGA_1HZ)).getNmeaString());
    }

    @Test
    public void deviceWithoutCredentialsFailsAuthentication() {
        ConnextDevice device = linkUp();
        assertEquals(ConnextDevice.State.AUTHENTICATE_FAIL, device.getState());
        assertTrue(manager.getConnectivityManager().getConnectedDevices().isEmpty());
    }
}
