/*
 * Listens on a UDP port for comma-separated text datagrams and feeds each record tagged XGPS into
 * the app's GPS path as a manually injected Location. connect binds the socket, and
 * readUntilCancelled then blocks on receive and parses each packet. disconnect sets the cancel
 * flag and closes the socket, which unblocks a pending receive. A receive error that is not caused
 * by cancellation triggers one reconnect attempt, and the loop ends if that attempt fails.
 */
package com.talnebex.go.external.connection;

import android.location.Location;
import android.util.Log;

import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSReceiver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class XPlaneConnector implements Connector {
    private DatagramSocket socket;
    private int port;

    private final static int PORT = 49002;

    /**
     * Per instance, so disconnect stops only this connector's read loop.
     */
    private volatile boolean cancel = false;


    public XPlaneConnector() {
        port = PORT;
    }
    public XPlaneConnector(int port) {
        this.port = port;
    }


    @Override
    public void connect() throws SocketException {
        // Creating the socket unbound lets SO_REUSEADDR be set before bind, so a rebind to the
        // same port from reconnect can succeed.
        socket = new DatagramSocket(null);
        try {
            socket.setBroadcast(false);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            // Closes the half-built socket so the port is not held while the exception propagates.
            socket.close();
            throw e;
        }

        // Cleared only after a successful bind, so a failed connect leaves an earlier cancel in
        // place.
        cancel = false;
    }

    @Override
    public boolean reconnect() {
        try {
            if (socket != null) {
                socket.close();
            }

            connect();

            Log.i("XPlaneConnector", "reopened");

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void disconnect() {
        cancel = true;

        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void readUntilCancelled() {
        byte[] buf = new byte[1024];

        do {
            DatagramPacket packet;
            try {
                packet = new DatagramPacket(buf, buf.length);
                if (!cancel) {
                    socket.receive(packet);
                }
            } catch (IOException e) {
                if (cancel) {
                    return;
                }

                if (!reconnect()) {
                    Log.i("XPlaneConnector", e.getMessage());
                    return;
                }

                continue;
            }

            // The packet length bounds the text because the buffer is reused and can still hold
            // bytes from a longer earlier datagram.
            String msg = new String(buf, 0, packet.getLength());
            String msgNoWhite = msg.replaceAll("\\s+", ""); // remove any whitespace in the message
            String[] strs = msgNoWhite.split(",");

            if (strs.length > 0 && strs[0].contains("XGPS")) {
                Location loc = new Location("XPLANE");

                // Field positions after the tag are 1 longitude, 2 latitude, 3 altitude, 4 bearing
                // and 5 speed, and missing trailing fields keep their defaults. For example,
                // "XGPSSim,-122.3,47.4,120,90,50" gives latitude 47.4 and longitude -122.3.
                for (int s = 0; s < strs.length; s++) {
                    switch (s) {
                        case 2:
                            loc.setLatitude(Static.doubleFromString(strs[s]));
                            break;
                        case 1:
                            loc.setLongitude(Static.doubleFromString(strs[s]));
                            break;
                        case 3:
                            loc.setAltitude(Static.doubleFromString(strs[s]));
                            break;
                        case 4:
                            loc.setBearing(Static.floatFromString(strs[s]));
                            break;
                        case 5:
                            loc.setSpeed(Static.floatFromString(strs[s]));
                            break;
                    }
                }

                // A fix is forwarded only when both coordinates are nonzero, so packets that never
                // set them are dropped.
                if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                    GPSReceiver.manualUpdate(loc);
                }
            }

        } while (!cancel);
    }
}
