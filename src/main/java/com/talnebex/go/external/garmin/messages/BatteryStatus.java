/*
 * After the parent class reads the message bytes, this battery-status message copies the remaining
 * charge percentage into a public field and maps the state number to BatteryState.
 */
package com.talnebex.go.external.garmin.messages;

import com.dalnetec.pilot.connext.messages.ConnextMessageBatteryStatus;

import java.io.IOException;
import java.io.InputStream;

public class BatteryStatus extends ConnextMessageBatteryStatus {
    public int percentRemaining = 0;
    public BatteryState state = BatteryState.NOT_PRESENT;


    @Override
    protected void deserializeMessageFromBuffer(InputStream dataInput) throws IOException {
        super.deserializeMessageFromBuffer(dataInput);

        percentRemaining = super.getPercentRemaining();
        state = BatteryState.forGccEnumOrdinal(super.getStatus().getValue());
    }
}
