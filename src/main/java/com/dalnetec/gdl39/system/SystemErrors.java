package com.dalnetec.gdl39.system;

/**
 * System error report of a GDL 39: temperature warning status, GPS quality and the error bit
 * field.
 */
public class SystemErrors {
    public final byte temperatureWarningStatus;
    public final byte gpsQuality;
    public final int errorBits;

    public SystemErrors(byte temperatureWarningStatus, byte gpsQuality, int errorBits) {
        this.temperatureWarningStatus = temperatureWarningStatus;
        this.gpsQuality = gpsQuality;
        this.errorBits = errorBits;
    }

}
