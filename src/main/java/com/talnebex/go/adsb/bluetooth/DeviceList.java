/*
 * Reads the default Bluetooth adapter to report whether Bluetooth exists and is on, and builds a
 * list of the bonded devices. getList signals each failure by throwing an Exception whose message
 * is a code: "BT_UNSUPPORTED", "BT_DISABLED" or "BT_ADAPTER_ERROR". The adapter and the last list
 * are kept in static fields.
 */
package com.talnebex.go.adsb.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Set;

public class DeviceList {
    private static BluetoothAdapter bt_adapter;
    /**
     * Replaced by each successful getList call; callers get this same list object.
     */
    private static ArrayList<BluetoothDevice> bt_paired;

    public static boolean isBluetoothSupported(){
        BluetoothAdapter  bt_adapter = BluetoothAdapter.getDefaultAdapter();
        return (bt_adapter != null);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bt_adapter = BluetoothAdapter.getDefaultAdapter();
        if (bt_adapter.getState() == BluetoothAdapter.STATE_ON) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * States other than on or turning on leave bt_enabled false, so they end in "BT_DISABLED".
     */
    public static ArrayList<BluetoothDevice> getList() throws Exception {
        boolean bt_enabled = false;
        bt_adapter = BluetoothAdapter.getDefaultAdapter();
        if (bt_adapter == null) {
            throw new Exception("BT_UNSUPPORTED");
        }

        switch (bt_adapter.getState()) {
            case BluetoothAdapter.STATE_TURNING_ON:
                // wait until the adapter has finished turning on
                while (bt_adapter.getState() == BluetoothAdapter.STATE_TURNING_ON &&
                        bt_adapter.getState() != BluetoothAdapter.STATE_ON)
                    continue;
                // The wait ends once the state leaves turning on, and only a switch to on counts
                // as enabled.
                bt_enabled = (bt_adapter.getState() == BluetoothAdapter.STATE_ON);
                break;
            case BluetoothAdapter.STATE_ON:
                bt_enabled = true;
        }
        if (!bt_enabled) {
            throw new Exception("BT_DISABLED");
        }

        Set<BluetoothDevice> paired_devices = bt_adapter.getBondedDevices();
        if (paired_devices == null) {
            throw new Exception("BT_ADAPTER_ERROR");
        }

        // No bonded devices gives an empty list rather than an exception.
        if (paired_devices.size() <= 0) {
            bt_paired = new ArrayList<BluetoothDevice>();
        } else {
            bt_paired = new ArrayList<BluetoothDevice>(paired_devices.size());
            for (BluetoothDevice device : paired_devices) {
                bt_paired.add(device);
            }
            bt_paired.trimToSize();
        }
        return bt_paired;
    }
}
