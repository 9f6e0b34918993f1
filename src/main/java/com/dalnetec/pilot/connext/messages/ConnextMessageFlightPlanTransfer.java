/*
 * Turns the flight plan string into a NUL-ended UTF-8 body and back. The CxpIdType given to the
 * constructor decides which transfer direction the instance stands for, and
 * ConnextFlightPlanControl.dispatch reads it back through getType.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A flight plan in route text form ("FPN/RI:F:..."), sent to or received from avionics as UTF-8
 * text ended by a NUL.
 */
public class ConnextMessageFlightPlanTransfer extends ConnextMessageBaseMemory {
    private String flightPlan;

    public ConnextMessageFlightPlanTransfer(CxpIdType type) {
        super(type, 1024);
    }

    public String getFlightPlan() {
        return flightPlan;
    }

    public void setFlightPlan(String flightPlan) {
        this.flightPlan = flightPlan;
    }

    @Override
    protected byte[] serializeMessage() {
        // With no plan set, there is no body to build, so this returns null.
        if (flightPlan == null) {
            return null;
        }
        byte[] text = flightPlan.getBytes(StandardCharsets.UTF_8);
        // The array is one byte longer than the text, and its last byte stays 0 as the terminator.
        // For example, "FPN" gives a 4-byte body.
        byte[] body = new byte[text.length + 1];
        System.arraycopy(text, 0, body, 0, text.length);
        return body;
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        // Reading stops at the first NUL or at end of stream (read returns -1), so bytes after the
        // terminator are ignored. An empty body gives an empty string.
        while ((b = msgBuf.read()) > 0) {
            bytes.write(b);
        }
        flightPlan = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
