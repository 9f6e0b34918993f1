/*
 * Opens RFCOMM serial links through the platform Bluetooth API, each on its own Link thread, kept
 * in a map under ids starting at 1. connect refuses a second link to an address already in the
 * map, then registers the link and starts its thread. The thread connects the socket, reports
 * CONNECTED and reads until the stream ends or the link closes. write copies a slice of a caller's
 * buffer to a link's output stream. State changes go to the listeners through one setState that
 * tracks a single service-wide state, using Integer.MIN_VALUE as the id for events not about one
 * link.
 */
package com.dalnetec.pilot.connext.connectivity.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.dalnetec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bluetooth classic (serial port profile) links to Connext devices. Each link gets an int id;
 * listeners hear its state changes and receive its bytes in a direct little-endian buffer whose
 * position is the byte count (not flipped).
 */
public class BluetoothChatService {
    private static final String TAG = BluetoothChatService.class.getSimpleName();
    /** Serial port profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public enum Action {
        STATE_CHANGE
    }

    public enum State {
        NONE,
        LISTEN,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        ADAPTER_ON,
        ADAPTER_OFF
    }

    public interface Listener {
        /**
         * state is the previous state and newState the current one; deviceId is the link id or
         * Integer.MIN_VALUE, and isBle tells BLE links apart from these.
         */
        void onBtStateChanged(Action action, State state, State newState, int deviceId, boolean isBle);

        /**
         * The buffer is not flipped: its data starts at index 0 and its position equals the byte
         * count.
         */
        void onBtDataRecieved(int deviceId, ByteBuffer src);

        void onBtDataSent(int deviceId, int messagesize);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * A concurrent map, because Link threads remove themselves while other threads look links up.
     */
    private final Map<Integer, Link> links = new ConcurrentHashMap<Integer, Link>();
    private final BluetoothAdapter adapter;
    /**
     * One state for the whole service, so the old state passed to listeners is the previous
     * event's state, whichever link that event was for.
     */
    private volatile State state = State.NONE;
    /**
     * Changed only inside synchronized connect, so each link gets a distinct id: 1, 2, 3 and so
     * on.
     */
    private int nextId = 1;

    public BluetoothChatService(Context context, Handler handler) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Reports the adapter state, and LISTEN when it is on. */
    public void start() {
        if (adapter == null || !adapter.isEnabled()) {
            // Integer.MIN_VALUE marks an event about the adapter rather than a link.
            setState(State.ADAPTER_OFF, Integer.MIN_VALUE);
        } else {
            setState(BluetoothChatService.State.LISTEN, Integer.MIN_VALUE);
        }
    }

    /** Closes every link. */
    public void stop() {
        for (Link link : links.values()) {
            // Each close runs on this thread and reports DISCONNECTING and DISCONNECTED for its
            // link before the service-wide NONE; closing the socket ends the link's blocked read.
            link.close();
        }
        setState(BluetoothChatService.State.NONE, Integer.MIN_VALUE);
    }

    public boolean enableBluetoothAdapter(boolean enable) {
        if (adapter == null) {
            return false;
        }
        // Already being in the requested state counts as success; otherwise the result tells only
        // whether the change was started.
        if (adapter.isEnabled() == enable) {
            return true;
        }
        return enable ? adapter.enable() : adapter.disable();
    }

    /** Opens a link to the device on a background thread. */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        // A link to the same address, whether connecting or connected, blocks a second one; a link
        // leaves the map only when it closes.
        for (Link link : links.values()) {
            if (link.device.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        Link link = new Link(nextId++, device, secure);
        // Registered before the thread starts so getAddress can find it while it connects.
        links.put(link.id, link);
        setState(BluetoothChatService.State.CONNECTING, link.id);
        link.start();
    }

    /** Writes bytes [offset, offset + length) of the buffer to the link; false without one. */
    public boolean write(int deviceId, ByteBuffer buffer, int offset, int length) {
        Link link = links.get(deviceId);
        // Also false while the link is still connecting (out not set yet), and for a zero or
        // negative length.
        if (link == null || link.out == null || length <= 0) {
            return false;
        }
        byte[] bytes = new byte[length];
        // Absolute gets leave the buffer's position unchanged; for example, offset 4 and length 3
        // copy indexes 4, 5 and 6.
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(offset + i);
        }
        try {
            link.out.write(bytes);
            // Listeners hear of the send only after the whole array was written to the stream.
            for (Listener l : listeners) {
                l.onBtDataSent(deviceId, length);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write failed", e);
            // A failed write closes the link, which reports DISCONNECTING and DISCONNECTED for it.
            link.close();
            return false;
        }
    }

    public String getAddress(int deviceId) {
        Link link = links.get(deviceId);
        return link != null ? link.device.getAddress() : null;
    }

    public String getName(int deviceId) {
        Link link = links.get(deviceId);
        try {
            return link != null ? link.device.getName() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void setState(State newState, int deviceId) {
        State old = state;
        state = newState;
        for (Listener l : listeners) {
            l.onBtStateChanged(Action.STATE_CHANGE, old, newState, deviceId, false);
        }
    }

    private class Link extends Thread {
        final int id;
        final BluetoothDevice device;
        final boolean secure;
        volatile BluetoothSocket socket;
        volatile OutputStream out;
        private volatile boolean closed;

        Link(int id, BluetoothDevice device, boolean secure) {
            super("BluetoothLink-" + id);
            this.id = id;
            this.device = device;
            this.secure = secure;
        }

        @Override
        public void run() {
            try {
                // secure chooses the authenticated RFCOMM socket; otherwise the insecure variant
                // is used.
                socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                // connect blocks this thread until the link is up or fails; a failure goes to
                // close, so no CONNECTED is reported.
                socket.connect();
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                setState(BluetoothChatService.State.CONNECTED, id);
                byte[] buffer = new byte[4096];
                int n;
                // Reading stops when read returns -1 at the end of the stream, or once closed is
                // set; a close from another thread also makes the blocked read throw.
                while (!closed && (n = in.read(buffer)) >= 0) {
                    if (n > 0) {
                        // Each chunk gets its own buffer, so a listener may keep it.
                        ByteBuffer bb = ByteBuffer.allocateDirect(n).order(ByteOrder.LITTLE_ENDIAN);
                        bb.put(buffer, 0, n);
                        for (Listener l : listeners) {
                            l.onBtDataRecieved(id, bb);
                        }
                    }
                }
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "link " + id + " to " + device.getAddress() + " ended", e);
            }
            // Reached after the loop ends or after an IOException or SecurityException, so such a
            // link is removed from the map.
            close();
        }

        void close() {
            // A second call returns at once with no events; for example, run's close after stop
            // has already closed the link.
            if (closed) {
                return;
            }
            closed = true;
            setState(BluetoothChatService.State.DISCONNECTING, id);
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "close", e);
            }
            // Removed before DISCONNECTED is announced, so listeners then get null from getAddress
            // and getName for this id.
            links.remove(id);
            setState(BluetoothChatService.State.DISCONNECTED, id);
        }
    }
}
