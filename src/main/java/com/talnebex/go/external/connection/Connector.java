package com.talnebex.go.external.connection;

import java.io.IOException;

/**
 * Classes that plug into the ConnectorController must implement this interface and provide
 * a readUntilCancelled() method
 *
 */
public interface Connector {
    /**
     * Implementing classes should do their setup here
     */
    void connect() throws IOException;

    /**
     * Implementing classes should do their teardown here. readUntilCancelled() should return soon after
     */
    void disconnect();

    /**
     * Should loop until it is cancelled, then return
     */
    void readUntilCancelled();

    /**
     * May be called from readUntilCancelled() in the case of an error.
     * @return Should return true if reconnected, false if reconnection is not possible.
     */
    boolean reconnect();
}
