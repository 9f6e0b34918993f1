/*
 * Decodes an attitude message into pitch, roll and track angle or heading, kept as doubles for the
 * getters; it does not override serializeMessage, so opening it for sending fails.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Attitude from a device, little-endian floats in radians: pitch, roll, track angle / heading.
 */
public class ConnextMessageAHRS extends ConnextMessageBaseMemory {
    private double pitch;
    private double roll;
    private double trackAngleHeading;

    public ConnextMessageAHRS(CxpIdType type) {
        // Twelve bytes are the three 4-byte floats; this only sizes the receive buffer at first.
        super(type, 12);
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getTrackAngleHeading() {
        return trackAngleHeading;
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        LittleEndianDataInputStream in = new LittleEndianDataInputStream(msgBuf);
        // The read order is the wire order, and each float widens to double without change of
        // value.
        pitch = in.readFloat();
        roll = in.readFloat();
        trackAngleHeading = in.readFloat();
    }
}
