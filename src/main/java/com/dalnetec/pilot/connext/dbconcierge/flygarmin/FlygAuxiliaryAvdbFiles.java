package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

/**
 * One auxiliary file of an aviation database issue: its download address and whether it is an
 * archive.
 */
public class FlygAuxiliaryAvdbFiles {
    private final String url;
    private final boolean zip;

    public FlygAuxiliaryAvdbFiles(String url, boolean zip) {
        this.url = url;
        this.zip = zip;
    }

    public String getUrl() {
        return url;
    }

    public boolean isZip() {
        return zip;
    }
}
