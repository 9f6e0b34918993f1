package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

/**
 * A database series a device takes, by its id and coverage region.
 */
public class FlygDeviceAvdbSeries {
    private final int id;
    private final String region;

    public FlygDeviceAvdbSeries(int id, String region) {
        this.id = id;
        this.region = region;
    }

    public int getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }
}
