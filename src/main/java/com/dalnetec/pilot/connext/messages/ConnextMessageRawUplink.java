/*
 * Copies the whole message body into rawData unchanged, reading it in 1 KB chunks until the stream
 * stops giving bytes.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One UAT ground uplink frame as received, kept as raw bytes for the FIS-B parser.
 */
public class ConnextMessageRawUplink extends ConnextMessageBaseMemory {
    /**
     * Starts empty, so getRawData never returns null. The getter hands out this array itself, so
     * changes by a caller show up here.
     */
    private byte[] rawData = new byte[0];

    public ConnextMessageRawUplink(CxpIdType type) {
        super(type, 552);
    }

    public byte[] getRawData() {
        return rawData;
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        // The loop ends when read returns -1 or 0. Each parse replaces rawData rather than
        // appending to it.
        while ((n = msgBuf.read(chunk)) > 0) {
            bytes.write(chunk, 0, n);
        }
        rawData = bytes.toByteArray();
    }
}
