package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

/**
 * A GPGSA sentence from a device (sent at 1, 5 or 10 Hz, one type each).
 */
public class ConnextMessageGPGSA extends ConnextMessageNmea {
    public ConnextMessageGPGSA(CxpIdType type) {
        super(type);
    }
}
