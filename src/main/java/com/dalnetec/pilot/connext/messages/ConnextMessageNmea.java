/*
 * Holds one NMEA sentence as text for subclasses that differ only in the CxpIdType they pass up.
 * The sentence is written as raw ASCII bytes and read back up to the first NUL.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A message whose body is one NMEA sentence in ASCII (trailing NULs and line ends dropped).
 */
public abstract class ConnextMessageNmea extends ConnextMessageBaseMemory {
    /**
     * Starts empty rather than null, and a parse always leaves a non-null string.
     */
    private String nmeaString = "";

    protected ConnextMessageNmea(CxpIdType type) {
        super(type, 128);
    }

    public String getNmeaString() {
        return nmeaString;
    }

    public void setNmeaString(String nmeaString) {
        this.nmeaString = nmeaString;
    }

    @Override
    protected byte[] serializeMessage() {
        // Unlike the flight plan body, no NUL terminator is appended here. Characters outside
        // ASCII are encoded as '?'.
        return nmeaString.getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = msgBuf.read()) > 0) {
            bytes.write(b);
        }
        // trim() removes the CR and LF and any other control characters or spaces at either end.
        nmeaString = new String(bytes.toByteArray(), StandardCharsets.US_ASCII).trim();
    }
}
