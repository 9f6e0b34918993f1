/*
 * Receives simulator position datagrams on a UDP port, 15000 by default, and turns each one that
 * starts with "FSXGPS" into an android Location passed to GPSReceiver.manualUpdate. connect()
 * binds the socket and arms the reader. readUntilCancelled() loops on receive until disconnect()
 * sets the cancel flag and closes the socket. On a read error while not cancelled, it rebinds the
 * port through reconnect() and keeps reading.
 */
package com.talnebex.go.external.connection;

import android.location.Location;
import android.util.Log;

import com.talnebex.go.gps.GPSReceiver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class FSXConnector implements Connector {
    private static final int PORT = 15000;
    private DatagramSocket socket;
    private int port = PORT;
    /**
     * Per instance, so disconnect() stops only this connector's reader, and connect() re-arms only
     * this connector.
     */
    private volatile boolean cancel = false;

    public FSXConnector(){}

    public FSXConnector(int port){
        this.port = port;
    }

    @Override
    public void connect() throws SocketException {
        // The socket is created unbound so address reuse can be enabled before binding, which lets
        // a rebind on the same port succeed. On failure the socket is closed before the exception
        // is rethrown.
        socket = new DatagramSocket(null);
        try {
            socket.setBroadcast(false);

            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            socket.close();
            throw e;
        }
        // Clearing cancel here means a successful reconnect also re-arms the loop.
        cancel = false;
    }

    @Override
    public boolean reconnect(){
        try {
            if(socket != null) socket.close();
            connect();
            Log.i("FSXConnector", "reopened");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void disconnect() {
        cancel = true;
        if(socket != null){
            socket.close();
        }
    }

    @Override
    public void readUntilCancelled() {
        do {
            DatagramPacket packet;
            try {
                byte[] buf = new byte[1024];
                packet = new DatagramPacket(buf, buf.length);
                // When cancel is already set, the receive is skipped; the packet stays empty,
                // matches no prefix, and the loop condition then exits.
                if (!cancel) socket.receive(packet);
            } catch (IOException ex) {
                // Closing the socket in disconnect() makes receive throw, so a set cancel flag
                // ends the loop quietly without trying to reconnect.
                if (cancel) {
                    return;
                }
                if (!reconnect()) {
                    Log.i("FSXConnector", ex.getMessage());
                    return;
                }
                continue;
            }

            String s = new String(packet.getData(),0,packet.getLength());

            if (s.startsWith("FSXGPS")) {
                // FSXGPS,LON,LAT,ELEVATION,TRACK,SPEED
                String[] vals = s.split(",");
                Location loc = new Location("FSX");
                for (int i = 0; i < vals.length; i++) {
                    // Non-numeric fields are skipped but the index still advances, so each value
                    // keeps its position. For example, "FSXGPS,-122.3,47.4,430,90,120" sets
                    // longitude -122.3, latitude 47.4, altitude 430, bearing 90 and speed 120.
                    try{
                        Double.valueOf(vals[i]);
                    } catch (NumberFormatException e){
                        continue;
                    }

                    switch(i) {
                        case 1:
                            loc.setLongitude(Double.valueOf(vals[i]));
                            break;
                        case 2:
                            loc.setLatitude(Double.valueOf(vals[i]));
                            break;
                        case 3:
                            loc.setAltitude(Double.valueOf(vals[i]));
                            break;
                        case 4:
                            loc.setBearing(Float.valueOf(vals[i]));
                            break;
                        case 5:
                            loc.setSpeed(Float.valueOf(vals[i]));
                            break;
                    }
                }

                // A zero latitude or longitude suppresses the update, and that includes a missing
                // field left at the Location default of 0.
                if(loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                    GPSReceiver.manualUpdate(loc);
                }
            }
        } while (!cancel);
    }
}
