package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

import java.util.List;

/**
 * A kind of database a device takes (navigation data, obstacles, ...), with its series.
 */
public class FlygDeviceAvdbType {
    private final int id;
    private final String name;
    private final List<FlygDeviceAvdbSeries> series;

    public FlygDeviceAvdbType(int id, String name, List<FlygDeviceAvdbSeries> series) {
        this.id = id;
        this.name = name;
        this.series = series;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FlygDeviceAvdbSeries> getSeries() {
        return series;
    }
}
