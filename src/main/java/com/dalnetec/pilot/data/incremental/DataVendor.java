package com.dalnetec.pilot.data.incremental;

/**
 * Where weather data comes from: the DCI servers, a GDL 39 (FIS-B), or an XM/SiriusXM receiver.
 * The string key names the vendor in data paths and in the data stores.
 */
public enum DataVendor {
    DCI("dci"),
    GDL39("gdl39"),
    XM("xm"),
    SXM("sxm"),
    SXMG4("sxmg4");

    private final String mStringKey;

    DataVendor(String stringKey) {
        mStringKey = stringKey;
    }

    public String getStringKey() {
        return mStringKey;
    }
}
