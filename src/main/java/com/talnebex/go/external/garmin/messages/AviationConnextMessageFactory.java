/*
 * Extends the library's aviation message factory so that battery-status messages deserialize into
 * the app's BatteryStatus subclass, while every other message type falls through to the parent
 * factory.
 */
package com.talnebex.go.external.garmin.messages;

import com.dalnetec.pilot.connext.messages.ConnextAviationMessageFactory;
import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.types.CxpIdType;

public class AviationConnextMessageFactory extends ConnextAviationMessageFactory {
    @Override
    public ConnextMessage newConnextMessage(CxpIdType messageType) {
        ConnextMessage msg = null;

        if (CxpIdType.CXP_ID_BATTERY_STATUS == messageType) {
            msg = new BatteryStatus();
        }

        if (msg == null) {
            msg = super.newConnextMessage(messageType);
        }

        return msg;
    }
}
