/*
 * Schedules reconnect attempts on the given looper. start posts an attempt that re-posts itself
 * every RETRY_MS while running, and a connectivity event whose name equals triggerAction posts one
 * more. An attempt does nothing while Bluetooth is off or a device is connected. Otherwise it asks
 * the device manager to connect each bonded device whose address the connection table lists.
 */
package com.dalnetec.pilot.connext.connectivity.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnetec.pilot.connext.ConnextDevice;
import com.dalnetec.pilot.connext.ConnextDeviceManager;
import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.connectivity.ConnextConnectivityManager;
import com.dalnetec.util.Log;

import java.util.Set;

/**
 * While started, reconnects to known devices: when the connectivity manager reports the trigger
 * action (and every RETRY_MS after start while nothing is connected), every bonded device whose
 * address is in the connection table is connected again.
 */
public class BluetoothAutoReconnect implements ConnextConnectivityManager.Listener {
    private static final String TAG = BluetoothAutoReconnect.class.getSimpleName();
    /**
     * 30 seconds between periodic attempts.
     */
    public static final long RETRY_MS = 30000L;

    private final Handler handler;
    private final String triggerAction;
    private final ConnextDeviceManager deviceManager;
    private final ConnextConnectionTable table;
    /**
     * Volatile because start, stop and connectivity events may come from threads other than the
     * looper's.
     */
    private volatile boolean running;

    private final Runnable attempt = new Runnable() {
        @Override
        public void run() {
            // Checked on the looper, so an attempt already posted when stop ran ends without
            // rescheduling.
            if (!running) {
                return;
            }
            reconnect();
            // Rescheduled after every attempt, even one that did nothing, so checks continue every
            // 30 s until stop.
            handler.postDelayed(this, RETRY_MS);
        }
    };

    public BluetoothAutoReconnect(Context context, Looper looper, String triggerAction, ConnextDeviceManager deviceManager,
                                  ConnextConnectionTable table) {
        this.handler = new Handler(looper);
        this.triggerAction = triggerAction;
        this.deviceManager = deviceManager;
        this.table = table;
    }

    public void start() {
        running = true;
        handler.post(attempt);
    }

    public void stop() {
        running = false;
        // Removes the queued periodic attempt.
        handler.removeCallbacks(attempt);
    }

    private void reconnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth off, no adapter, or a device already connected ends this attempt; the next
        // periodic attempt checks again.
        if (adapter == null || !adapter.isEnabled() || deviceManager.hasConnectedDevice()) {
            return;
        }
        Set<String> known = table.getAddresses();
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Only devices that are both bonded and listed are connected; a listed address
                // that is no longer bonded is skipped.
                if (known.contains(device.getAddress())) {
                    Log.i(TAG, "reconnecting " + device.getAddress());
                    deviceManager.connectDevice(device);
                }
            }
        } catch (SecurityException e) {
            // Listing bonded devices can throw SecurityException without Bluetooth permission; the
            // attempt is logged and dropped, and the schedule continues.
            Log.w(TAG, "no permission to list bonded devices", e);
        }
    }

    @Override
    public void onConnectivityStateChanged(ConnextConnectivityManager.Action action) {
        // Matches by enum constant name, so triggerAction must equal the constant's exact name.
        if (running && action.name().equals(triggerAction)) {
            // Posted so the reconnect runs on the looper thread, like the periodic attempts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reconnect();
                }
            });
        }
    }

    @Override
    public void onConnextBLEStatusChanged(ConnextBLEStatus status) {
        // BLE links are not reconnected here
    }

    @Override
    public void onDeviceStateChanged(ConnextConnectivityManager.Action action, ConnextDevice.State state, ConnextDevice device) {
        // the next attempt checks the connection itself
    }

    @Override
    public void onDeviceDataRecieved(ConnextDevice device, ConnextProtocol cxp, byte[] data) {
        // not used for reconnecting
    }

    @Override
    public void onDeviceDataSent(ConnextDevice device, ConnextProtocol cxp, int bytesSent) {
        // not used for reconnecting
    }
}
