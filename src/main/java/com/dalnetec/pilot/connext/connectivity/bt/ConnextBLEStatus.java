package com.dalnetec.pilot.connext.connectivity.bt;

/**
 * Steps of a BLE link to a Connext device.
 */
public enum ConnextBLEStatus {
    CONNECTING,
    CONNECTED,
    SERVICES_DISCOVERED,
    DATA_ENABLED,
    AUTHENTICATED,
    AUTHENTICATION_FAILED,
    DISCONNECTED
}
