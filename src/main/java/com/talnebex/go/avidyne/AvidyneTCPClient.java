/*
 * Owns the socket to the panel for one connection attempt: run() connects, then loops, reading
 * chunks and passing each one to the delegate. Another thread stops it with close(), and the
 * volatile socket and closeRequested fields make that visible to the reading thread. The catch
 * blocks sort failures by exception type into the event codes handled on the main looper.
 */
package com.talnebex.go.avidyne;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Connects, announces the connection, then reads until the stream ends or a stream call throws.
 * Connection events go through a main-looper Handler, and chunks go to the delegate directly on
 * this thread.
 */
public class AvidyneTCPClient implements Runnable {

    public AvidyneClientDelegate delegate;

    /**
     * Event codes carried in Message.what from the reading thread to the main-looper Handler.
     */
    private final int kTCPEventOpenCompleted = 0;
    private final int kTCEventErrorOccured = 1;
    private final int kTCPConnectionTimedOut = 2;
    private final int kTCPEventEndEncountered = 3;

    private final String DEBUG_LOG = "Avidyne TCP Worker";

    /**
     * Bytes per read call; one chunk may combine several reads.
     */
    private final int kAvidineBufferSize = 128;

    private final int TCP_PORT = 5677;
    /**
     * The panel address comes from the talnebex.avidyne.ip system property, with a built-in
     * default; the port is fixed.
     */
    private final String ID = System.getProperty("talnebex.avidyne.ip", "192.168.0.1");

    private volatile Socket socket;
    /**
     * Set before anything is closed, so a connect that finishes after close() shuts its new socket
     * at once.
     */
    private volatile boolean closeRequested;
    private InputStream reader;
    private OutputStream writer;

    public AvidyneTCPClient(AvidyneClientDelegate delegate) {

        this.delegate = delegate;
    }

    @Override
    public void run() {

        avidyneTCPConnect();
    }

    private void avidyneTCPConnect() {

        // A new Handler is made for each run and bound to the main looper, so the delegate's
        // connection callbacks run on the main thread.
        Handler connectionHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case kTCPEventOpenCompleted:

                        delegate.didConnectToAvidyneDevice();

                        break;

                    case kTCEventErrorOccured:

                        delegate.errorOccuredWhenStreamingData();

                        break;

                    case kTCPConnectionTimedOut:

                        delegate.connectionTimedOut();

                        break;

                    case kTCPEventEndEncountered:

                        delegate.endOfStreamHit();

                        break;
                }
            }
        };

        try {

            socket = new Socket(ID, TCP_PORT);

            // The closed socket then makes setSoTimeout throw a SocketException, which ends the
            // run in the timeout branch.
            if (closeRequested) {

                socket.close();
            }

            // A read blocked for 15 seconds without data throws SocketTimeoutException, and that
            // is reported as a timeout.
            socket.setSoTimeout(15000);

            Log.v(DEBUG_LOG, "Beginning transaction");

            // A Socket built from a host and port is already connected when the constructor
            // returns, so the open event is posted whenever this point is reached.
            boolean connected = socket.isConnected();

            if (connected) {

                connectionHandler.obtainMessage(kTCPEventOpenCompleted).sendToTarget();
            }

            reader = socket.getInputStream();
            writer = socket.getOutputStream();

            InputStreamReader bufferedReader = new InputStreamReader(reader);

            // available() never returns -1, so this loop ends when the panel closes its end or a
            // stream call throws, e.g. after close().
            while (reader.available() != -1) {

                ByteArrayOutputStream chunk = new ByteArrayOutputStream();

                byte[] firstArray = new byte[kAvidineBufferSize];

                // Blocks until at least one byte arrives, the timeout fires, or the socket is
                // closed.
                int firstRead = reader.read(firstArray, 0, firstArray.length);

                if (firstRead == -1) {

                    connectionHandler.obtainMessage(kTCPEventEndEncountered).sendToTarget();

                    break;
                }

                chunk.write(firstArray, 0, firstRead);

                // ready() holds only while bytes are waiting, so each chunk is one blocking read
                // plus whatever else is already waiting. Sentences split across chunks are not
                // rejoined.
                while (bufferedReader.ready()) {

                    byte[] buffArray = new byte[kAvidineBufferSize];

                    int bytesRead = reader.read(buffArray, 0, buffArray.length);

                    if (bytesRead > 0) {

                        chunk.write(buffArray, 0, bytesRead);
                    }
                }

                // Delivered on this thread, in read order, before the next read starts.
                delegate.didReceiveChunkOfData(chunk);

                //Clean Up Tasks
                chunk.close();
            }

            bufferedReader.close();

        } catch (SocketTimeoutException e) {

            Log.v(DEBUG_LOG, "Socket Timed Out" + e.getMessage());

            connectionHandler.obtainMessage(kTCPConnectionTimedOut).sendToTarget();

        } catch (SocketException e) {

            // A refused connection (ConnectException) and a read broken by close() both throw
            // SocketException, so both are reported as a timeout.
            Log.v(DEBUG_LOG, "Socket Closed" + e.getMessage());

            connectionHandler.obtainMessage(kTCPConnectionTimedOut).sendToTarget();

        } catch (Exception ex) {

            // Anything else, such as an unknown host, is reported as a streaming error.
            ex.printStackTrace();

            connectionHandler.obtainMessage(kTCEventErrorOccured).sendToTarget();
        }
    }

    /**
     * May be called from any thread. It closes the streams before the socket and only prints a
     * failure. If the socket doesn't exist yet, only the flag is set, and the connecting thread
     * closes the socket after it is built.
     */
    public void close() {

        closeRequested = true;

        if (socket != null) {

            try {

                if (reader != null) {

                    reader.close();
                }

                if (writer != null) {

                    writer.close();
                }

                socket.close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
