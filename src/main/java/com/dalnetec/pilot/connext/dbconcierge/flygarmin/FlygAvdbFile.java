package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

/**
 * One main file of an aviation database issue, by its download address.
 */
public class FlygAvdbFile {
    private final String url;

    public FlygAvdbFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
