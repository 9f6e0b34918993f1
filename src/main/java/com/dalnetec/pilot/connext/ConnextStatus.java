package com.dalnetec.pilot.connext;

/**
 * What the connected Connext devices provide: gpsId is the id of the connected device that
 * offers GPS position, NO_DEVICE when none does.
 */
public class ConnextStatus {
    public static final int NO_DEVICE = -1;

    public final int gpsId;

    public ConnextStatus(int gpsId) {
        this.gpsId = gpsId;
    }

    @Override
    public String toString() {
        return "ConnextStatus[gpsId=" + gpsId + "]";
    }
}
