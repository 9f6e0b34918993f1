/*
 * Builds a ConnextDeviceManager with its message folder in the cache dir and stops its outgoing
 * timer. It then reports a Bluetooth change from CONNECTING to CONNECTED straight to the
 * connectivity manager. The one device that appears must already be in AUTHENTICATE_FAIL when that
 * call returns, and it must not be counted as connected.
 */
package com.dalnetec.pilot.connext.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalnetec.pilot.connext.ConnextDevice;
import com.dalnetec.pilot.connext.ConnextDeviceManager;
import com.dalnetec.pilot.connext.connectivity.bt.BluetoothChatService;
import com.dalnetec.pilot.connext.messages.ConnextAviationMessageFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * A Bluetooth link to the device manager when nothing has handed it credentials (the app's Garmin job test,
 * ExternalJobsTest, goes the path where the app's start hands them on and the link connects).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnextDeviceManagerTest {
    private ConnextDeviceManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        manager = new ConnextDeviceManager(context, null, new ConnextAviationMessageFactory(),
                new File(context.getCacheDir(), "cxpmsgs"));
        // no device answers on this link
        manager.getConnectivityManager().processOutgoingTimer.cancel();
    }

    private ConnextDevice linkUp() {
        // The state change goes straight to the connectivity manager's Bluetooth callback, so no
        // Bluetooth service runs in the test.
        manager.getConnectivityManager().onBtStateChanged(BluetoothChatService.Action.STATE_CHANGE,
                BluetoothChatService.State.CONNECTING, BluetoothChatService.State.CONNECTED, 42, false);
        // Searching both AUTHENTICATED and AUTHENTICATE_FAIL finds the device whichever way
        // authentication went, so the size check holds before the state itself is asserted.
        List<ConnextDevice> devices = manager.getConnectivityManager().getDevicesMatchingConnectionStates(
                new ConnextDevice.State[] {ConnextDevice.State.AUTHENTICATED, ConnextDevice.State.AUTHENTICATE_FAIL});
        assertEquals(1, devices.size());
        return devices.get(0);
    }

    @Test
    public void deviceWithoutCredentialsFailsAuthentication() {
        ConnextDevice device = linkUp();
        assertEquals(ConnextDevice.State.AUTHENTICATE_FAIL, device.getState());
        // A device that failed authentication is still found by state, but getConnectedDevices
        // leaves it out.
        assertTrue(manager.getConnectivityManager().getConnectedDevices().isEmpty());
    }
}
