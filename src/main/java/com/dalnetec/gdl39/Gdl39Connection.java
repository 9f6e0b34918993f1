/*
 * Wraps a pair of byte streams as a packet link with an inactivity watchdog. Reads feed a
 * PacketFramingStreamDecoder until it yields a packet, and each packet read pushes the activity
 * deadline out. A daemon timer checks that deadline every second and closes the link once it has
 * passed. After close, reads and writes throw IOException.
 */
package com.dalnetec.gdl39;

import com.dalnetec.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The byte link to a GDL 39 (for example a Bluetooth socket's streams), read and written as
 * packets. The link closes itself when no packet has arrived and no one extended the activity
 * timeout for ACTIVITY_TIMEOUT_MS.
 */
public class Gdl39Connection implements Closeable {
    private static final String TAG = Gdl39Connection.class.getSimpleName();

    public static final long ACTIVITY_TIMEOUT_MS = 10000L;
    private static final long WATCHDOG_PERIOD_MS = 1000L;

    private final InputStream in;
    private final OutputStream out;
    private final PacketFramingStreamDecoder decoder = new PacketFramingStreamDecoder();
    private final byte[] readBuffer = new byte[1024];
    private final Timer watchdog = new Timer("Gdl39-Watchdog", true);

    private volatile boolean closed = false;
    /**
     * Wall-clock milliseconds after which the watchdog closes the link; volatile because the timer
     * thread reads it.
     */
    private volatile long activityDeadline;
    /**
     * 255 gives one-byte size fields in written frames; a larger value gives two bytes.
     */
    private volatile int outputPayloadSize = 255;

    public Gdl39Connection(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
        extendActivityTimeout();
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: a packet read at t=0 sets the deadline to 10000, so the first check
                // after that, at most a second later, closes the link.
                if (System.currentTimeMillis() > activityDeadline) {
                    Log.w(TAG, "No activity from the GDL 39, closing the connection");
                    close();
                }
            }
        }, WATCHDOG_PERIOD_MS, WATCHDOG_PERIOD_MS);
    }

    public void extendActivityTimeout() {
        activityDeadline = System.currentTimeMillis() + ACTIVITY_TIMEOUT_MS;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Blocks until a whole packet has arrived. Throws IOException once the link is closed or its
     * stream ends.
     */
    public Packet readPacket() throws IOException {
        // Packets already decoded from an earlier read come first, because one read can hold
        // several frames.
        Packet packet = decoder.nextPacket();
        while (packet == null) {
            if (closed) {
                throw new IOException("connection closed");
            }
            int n = in.read(readBuffer);
            if (n < 0) {
                throw new IOException("end of stream");
            }
            decoder.onDataReceived(readBuffer, 0, n);
            packet = decoder.nextPacket();
        }
        // Only a whole packet counts as activity; partial frames do not delay the watchdog.
        extendActivityTimeout();
        return packet;
    }

    public void writePacket(Packet packet) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        // Frames from concurrent writers are never interleaved on the stream.
        synchronized (out) {
            out.write(packet.toFrame(outputPayloadSize));
            out.flush();
        }
    }

    public void setInputPayloadSize(int payloadSize) {
        decoder.onMaxPayloadSizeChanged(payloadSize);
    }

    public void setOutputPayloadSize(int payloadSize) {
        outputPayloadSize = payloadSize;
    }

    @Override
    public void close() {
        // Later calls, such as the watchdog's after a caller's close, do nothing.
        if (closed) {
            return;
        }
        closed = true;
        watchdog.cancel();
        try {
            in.close();
        } catch (IOException e) {
            Log.d(TAG, "close input", e);
        }
        try {
            out.close();
        } catch (IOException e) {
            Log.d(TAG, "close output", e);
        }
    }
}
