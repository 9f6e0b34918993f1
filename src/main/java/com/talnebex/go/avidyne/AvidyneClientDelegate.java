/*
 * Callbacks a TCP client uses to report connection events and each received chunk of panel data.
 */
package com.talnebex.go.avidyne;

import java.io.ByteArrayOutputStream;

public interface AvidyneClientDelegate {

    void didConnectToAvidyneDevice();
    void errorOccuredWhenStreamingData();
    void endOfStreamHit();
    void connectionTimedOut();
    void didReceiveChunkOfData(ByteArrayOutputStream chunk);
}
