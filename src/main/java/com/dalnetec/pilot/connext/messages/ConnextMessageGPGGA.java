package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

/**
 * A GPGGA sentence from a device (sent at 1, 5 or 10 Hz, one type each).
 */
public class ConnextMessageGPGGA extends ConnextMessageNmea {
    public ConnextMessageGPGGA(CxpIdType type) {
        super(type);
    }
}
