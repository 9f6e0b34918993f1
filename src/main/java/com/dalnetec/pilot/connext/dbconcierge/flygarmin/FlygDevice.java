package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

import java.util.List;

/**
 * A device of the user's account and the database kinds it takes.
 */
public class FlygDevice {
    private final int id;
    private final List<FlygDeviceAvdbType> avdbTypes;

    public FlygDevice(int id, List<FlygDeviceAvdbType> avdbTypes) {
        this.id = id;
        this.avdbTypes = avdbTypes;
    }

    public int getId() {
        return id;
    }

    public List<FlygDeviceAvdbType> getAvdbTypes() {
        return avdbTypes;
    }
}
