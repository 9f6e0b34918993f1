/*
 * Holds one issue of a database series as a value object: all five fields are final, set once by
 * the constructor and only read back through the getters, with no setters.
 */
package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

/**
 * One issue (cycle) of a database series, with its install, effective and invalid dates (epoch
 * ms).
 */
public class FlygAvdbIssue {
    private final String name;
    private final int seriesId;
    /**
     * The constructor stores the three dates as given and does not check their order against each
     * other.
     */
    private final long installDate;
    private final long effectiveDate;
    private final long invalidDate;

    public FlygAvdbIssue(String name, int seriesId, long installDate, long effectiveDate, long invalidDate) {
        this.name = name;
        this.seriesId = seriesId;
        this.installDate = installDate;
        this.effectiveDate = effectiveDate;
        this.invalidDate = invalidDate;
    }

    public String getName() {
        return name;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public long getInstallDate() {
        return installDate;
    }

    public long getEffectiveDate() {
        return effectiveDate;
    }

    public long getInvalidDate() {
        return invalidDate;
    }
}
