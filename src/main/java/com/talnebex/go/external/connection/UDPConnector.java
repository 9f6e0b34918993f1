/*
 * Listens on a UDP port for GDL 90 datagrams and passes each payload to process. connect binds a
 * reusable broadcast socket and clears the cancel flag. readUntilCancelled then blocks the calling
 * thread in a receive loop until disconnect sets cancel and closes the socket, which ends the
 * pending receive. A receive error while not cancelled rebinds the port through reconnect. The
 * static gdl90 switch is shared by all instances and decides whether packets are processed or
 * dropped.
 */
package com.talnebex.go.external.connection;

import android.util.Log;

import com.talnebex.go.external.model.Device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * An ADS-B receiver on Wi-Fi: receives its GDL 90 datagrams on the device's UDP port.
 */
public class UDPConnector extends GDL90Connector {
    /** Port of the usual receivers when the device names none. */
    static final int DEFAULT_PORT = 4000;

    /**
     * Whether GDL 90 output is read; receivers that also speak their own protocol can be switched
     * off and on (shared by all instances).
     */
    private static volatile boolean gdl90 = true;

    private final int port;
    private DatagramSocket socket;
    private volatile boolean cancel;

    public UDPConnector(Device device) {
        // A device port of zero or below counts as unset; for example, port 0 binds to 4000.
        this.port = device.getPort() > 0 ? device.getPort() : DEFAULT_PORT;
    }

    /**
     * Flips the shared switch and returns its new state, so the first call after start returns
     * false and datagrams are dropped until the next call.
     */
    public static boolean toggleGDL90() {
        gdl90 = !gdl90;
        return gdl90;
    }

    int getPort() {
        return port;
    }

    @Override
    public void connect() throws SocketException {
        // Created unbound so the reuse option can be set before bind, which lets a reconnect
        // rebind the port right after the old socket closes.
        socket = new DatagramSocket(null);
        try {
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            // A failed bind does not leave an open socket, and the exception still reaches the
            // caller.
            socket.close();
            throw e;
        }
        // Cleared only after a successful bind, so a connect that throws leaves an earlier cancel
        // in place.
        cancel = false;
        startTime = System.currentTimeMillis();
        clearLocationText();
    }

    @Override
    public void disconnect() {
        // Set before closing, so the receive error that the close causes counts as a stop rather
        // than as a reason to reconnect.
        cancel = true;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public boolean reconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
            connect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void readUntilCancelled() {
        // Reused for every datagram; process gets only getLength bytes, so leftover bytes from an
        // earlier, longer datagram are ignored.
        byte[] buf = new byte[8192];
        setConnectionText("WAITING FOR DATA");
        while (!cancel) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // Stops when the close came from disconnect or when rebinding fails; otherwise it
                // waits again on the new socket.
                if (cancel || !reconnect()) {
                    Log.i("UDPConnector", "stopped: " + e.getMessage());
                    return;
                }
                continue;
            }
            // Read for each datagram, so toggleGDL90 takes effect on a loop that is already
            // running.
            if (gdl90) {
                process(packet.getData(), packet.getLength());
            }
        }
    }
}
