/*
 * Encodes and decodes a two-byte battery report, so this message type can be both sent and
 * received.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Battery state of a device: u8 status (BatteryStatus value), u8 percent remaining.
 */
public class ConnextMessageBatteryStatus extends ConnextMessageBaseMemory {
    private BatteryStatus status = BatteryStatus.BATTERY_NOT_PRESENT;
    private int percentRemaining;

    public ConnextMessageBatteryStatus() {
        super(CxpIdType.CXP_ID_BATTERY_STATUS, 2);
    }

    public BatteryStatus getStatus() {
        return status;
    }

    public int getPercentRemaining() {
        return percentRemaining;
    }

    public void setBattery(BatteryStatus status, int percentRemaining) {
        this.status = status;
        this.percentRemaining = percentRemaining;
    }

    @Override
    protected byte[] serializeMessage() {
        // Both values go out as single bytes; a percent above 255 keeps only its low 8 bits.
        return new byte[] {(byte) status.getValue(), (byte) percentRemaining};
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream dataInput) throws IOException {
        int s = dataInput.read();
        int p = dataInput.read();
        // read() returns -1 at end of stream. Checking only the second byte is enough, since it
        // exists only if the first did; extra bytes are ignored.
        if (p < 0) {
            throw new EOFException("battery status too short");
        }
        // An unknown status byte becomes BATTERY_NOT_PRESENT, and percent is taken as 0 to 255
        // without a check against 100.
        status = BatteryStatus.fromInteger(s);
        percentRemaining = p;
    }
}
