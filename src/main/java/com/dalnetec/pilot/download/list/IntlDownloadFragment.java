package com.dalnetec.pilot.download.list;

/** The list of international downloads. */
public final class IntlDownloadFragment {
    /**
     * Identifier prefixes hidden from the filtered catalog outside debug builds. Empty: this app
     * hides no identifiers.
     */
    public static final String[] IDENTIFIERS_TO_IGNORE = {};

    private IntlDownloadFragment() {
    }
}
