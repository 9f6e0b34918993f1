package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

/**
 * A GPRMC sentence from a device (sent at 1, 5 or 10 Hz, one type each).
 */
public class ConnextMessageGPRMC extends ConnextMessageNmea {
    public ConnextMessageGPRMC(CxpIdType type) {
        super(type);
    }
}
