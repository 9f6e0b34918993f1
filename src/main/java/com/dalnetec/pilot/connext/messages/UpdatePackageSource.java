package com.dalnetec.pilot.connext.messages;

import java.io.IOException;

/**
 * Where the bytes of an update package come from. open() gives the package size.
 */
public interface UpdatePackageSource {
    long open() throws IOException;

    void close() throws IOException;

    int read(byte[] bytes, int off, int len) throws IOException;

    long bytesRemaining() throws IOException;
}
