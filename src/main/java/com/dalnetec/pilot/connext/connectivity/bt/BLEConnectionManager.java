/*
 * Drives one GATT link at a time to a Connext device through the platform Bluetooth API. connect
 * closes any previous link and starts a new one under a fresh link id. The callback then discovers
 * services, takes the write and notify characteristics from one of two known service layouts and
 * reports CONNECTED to the classic-link listeners. Outgoing packets wait in a queue and go out one
 * write at a time; each finished write, descriptor write, new packet or device state change tries
 * the next. Incoming notifications are copied into buffers and handed to the same listeners under
 * the current link id.
 */
package com.dalnetec.pilot.connext.connectivity.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dalnetec.pilot.connext.ConnextDevice;
import com.dalnetec.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A BLE link to a Connext device: GATT connection, the notify characteristic for incoming bytes
 * and the write characteristic for outgoing packets (written one at a time). Link events reach
 * the Bluetooth listeners as for a classic link, with isBle set.
 */
public class BLEConnectionManager {
    private static final String TAG = BLEConnectionManager.class.getSimpleName();
    /** BLE link ids start here, apart from the classic link ids. */
    private static final int BLE_LINK_ID_BASE = 100000;

    public enum SCANNED_UUID_RESULT {
        NOT_FOUND,
        BASECAMP_UUID_FOUND,
        GARMIN_GENERIC_FOUND,
        D2_CHARLIE_UUID_FOUND
    }

    public interface ConnextBLEStatusListener {
        void notifyConnextBLEStatusChanged(BluetoothDevice device, ConnextBLEStatus status);
    }

    private final Context context;
    private final List<BluetoothChatService.Listener> listeners = new CopyOnWriteArrayList<BluetoothChatService.Listener>();
    private final List<ConnextBLEStatusListener> bleListeners = new CopyOnWriteArrayList<ConnextBLEStatusListener>();
    /**
     * Guarded by this object's lock, since LinkedList is not thread-safe and the GATT callbacks
     * run on a different thread from the callers.
     */
    private final Queue<byte[]> outgoing = new LinkedList<byte[]>();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private BluetoothGattCharacteristic notifyChar;
    /**
     * True from a started characteristic write until onCharacteristicWrite; while it is true no
     * other write begins, as GATT handles one operation at a time.
     */
    private boolean writing;
    private int linkId = BLE_LINK_ID_BASE;
    private BluetoothChatService.State linkState = BluetoothChatService.State.NONE;
    /**
     * Volatile because setConnextDeviceState writes it without taking the lock.
     */
    private volatile ConnextDevice.State deviceState = ConnextDevice.State.DISCONNECTED;

    public BLEConnectionManager(Context context) {
        this.context = context;
    }

    public void addListener(BluetoothChatService.Listener listener) {
        listeners.add(listener);
    }

    public void addBLEListener(ConnextBLEStatusListener listener) {
        bleListeners.add(listener);
    }

    public void removeBLEListener(ConnextBLEStatusListener listener) {
        bleListeners.remove(listener);
    }

    /** Opens a GATT link to the device at the address. */
    public synchronized void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // Drops the previous link's pending packets and characteristics, so nothing queued for the
        // old device is written to the new one.
        if (gatt != null) {
            gatt.close();
            outgoing.clear();
            writing = false;
            writeChar = null;
            notifyChar = null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The new id is taken before any event, so CONNECTING and every later event of this link
        // carry it.
        linkId++;
        setLinkState(BluetoothChatService.State.CONNECTING);
        status(device, ConnextBLEStatus.CONNECTING);
        // A direct connection attempt (autoConnect false); its progress arrives in callback.
        gatt = device.connectGatt(context, false, callback);
    }

    /** Turns notifications of the data characteristic on or off. */
    public synchronized boolean enableDataCharacteristic(boolean enable, int index) {
        if (gatt == null || notifyChar == null) {
            return false;
        }
        // Both the local notification switch and the remote descriptor write are needed for
        // notifications to arrive. The descriptor write completes in onDescriptorWrite, which then
        // resumes queued writes.
        gatt.setCharacteristicNotification(notifyChar, enable);
        BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(UUID.fromString(BLEScanRecordParseManager.D2_UUID_DESCRIPTOR_NOTIFICATION));
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        boolean ok = gatt.writeDescriptor(descriptor);
        if (ok && enable) {
            // DATA_ENABLED is reported once the descriptor write has started, before the device
            // confirms it.
            status(gatt.getDevice(), ConnextBLEStatus.DATA_ENABLED);
        }
        return ok;
    }

    /** Queues one packet for the write characteristic. */
    public synchronized void prepareOutgoingDataPacket(byte[] packet) {
        outgoing.add(packet);
        // Starts the write at once if the link is idle; otherwise the packet waits for the current
        // write to finish.
        writeNext();
    }

    /** Packets wait while the device is disconnecting or disconnected. */
    public void setConnextDeviceState(long cxpState, ConnextDevice.State state) {
        deviceState = state;
        // Leaving DISCONNECTING or DISCONNECTED lets the held packets flow again.
        writeNext();
    }

    public synchronized void setAuthStatus(boolean authenticated) {
        if (gatt != null) {
            status(gatt.getDevice(), authenticated ? ConnextBLEStatus.AUTHENTICATED : ConnextBLEStatus.AUTHENTICATION_FAILED);
        }
    }

    private synchronized void writeNext() {
        // Any of these conditions ends the attempt with the packet still queued, and the next
        // trigger tries again.
        if (writing || gatt == null || writeChar == null || outgoing.isEmpty()
                || deviceState == ConnextDevice.State.DISCONNECTING || deviceState == ConnextDevice.State.DISCONNECTED) {
            return;
        }
        writeChar.setValue(outgoing.peek());
        // The packet leaves the queue only once the write was accepted. If writeCharacteristic
        // returns false, the packet stays at the head and writing stays false.
        writing = gatt.writeCharacteristic(writeChar);
        if (writing) {
            outgoing.poll();
        }
    }

    private void setLinkState(BluetoothChatService.State newState) {
        BluetoothChatService.State old = linkState;
        linkState = newState;
        for (BluetoothChatService.Listener l : listeners) {
            // Old and new state come from the single linkState field, and the last argument marks
            // the event as BLE.
            l.onBtStateChanged(BluetoothChatService.Action.STATE_CHANGE, old, newState, linkId, true);
        }
    }

    private void status(BluetoothDevice device, ConnextBLEStatus status) {
        for (ConnextBLEStatusListener l : bleListeners) {
            l.notifyConnextBLEStatusChanged(device, status);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Service discovery follows every connection, and the link counts as CONNECTED only
            // after it finishes.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                status(g.getDevice(), ConnextBLEStatus.CONNECTED);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Cleared under the lock so a concurrent writeNext sees either the whole old link
                // or none of it.
                synchronized (BLEConnectionManager.this) {
                    outgoing.clear();
                    writing = false;
                    writeChar = null;
                    notifyChar = null;
                    // A late disconnect from an older GATT object that connect already replaced
                    // leaves the current one in place.
                    if (gatt == g) {
                        gatt = null;
                    }
                }
                status(g.getDevice(), ConnextBLEStatus.DISCONNECTED);
                setLinkState(BluetoothChatService.State.DISCONNECTED);
                g.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Tries the main service first, then the D2 Charlie service with its own
            // characteristic UUIDs.
            BluetoothGattService service = g.getService(UUID.fromString(BLEScanRecordParseManager.SERVICE_UUID));
            String write = BLEScanRecordParseManager.WRITE_CHAR_UUID;
            String notify = BLEScanRecordParseManager.NOTIFY_CHAR_UUID;
            if (service == null) {
                service = g.getService(UUID.fromString(BLEScanRecordParseManager.D2_CHARLIE_SERVICE_UUID));
                write = BLEScanRecordParseManager.D2_CHARLIE_WRITE_UUID;
                notify = BLEScanRecordParseManager.D2_CHARLIE_NOTIFY_UUID;
            }
            if (service == null) {
                Log.w(TAG, "no Connext service on " + g.getDevice().getAddress());
                // Disconnecting leads to a STATE_DISCONNECTED callback, which clears the link.
                g.disconnect();
                return;
            }
            synchronized (BLEConnectionManager.this) {
                // Either characteristic may be null if the service lacks it; writeNext and
                // enableDataCharacteristic then do nothing.
                writeChar = service.getCharacteristic(UUID.fromString(write));
                notifyChar = service.getCharacteristic(UUID.fromString(notify));
            }
            status(g.getDevice(), ConnextBLEStatus.SERVICES_DISCOVERED);
            setLinkState(BluetoothChatService.State.CONNECTED);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BLEConnectionManager.this) {
                // Cleared before writeNext so the next queued packet can start.
                writing = false;
            }
            for (BluetoothChatService.Listener l : listeners) {
                // Reports the byte count of the characteristic's current value, which is the
                // packet just written, or 0 when it has none.
                l.onBtDataSent(linkId, characteristic.getValue() != null ? characteristic.getValue().length : 0);
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Empty notifications are dropped without reaching the listeners.
            if (value == null || value.length == 0) {
                return;
            }
            // Each notification gets its own direct little-endian buffer whose position equals the
            // length, not flipped, the same form the classic link delivers.
            ByteBuffer bb = ByteBuffer.allocateDirect(value.length).order(ByteOrder.LITTLE_ENDIAN);
            bb.put(value);
            for (BluetoothChatService.Listener l : listeners) {
                l.onBtDataRecieved(linkId, bb);
            }
        }
    };
}
