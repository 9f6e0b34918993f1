// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.internal.p.ab (text test, as the portal search parameters call it)
package com.esri.arcgisruntime.internal.p;

public final class ab {
    private ab() {
    }

    /** True when the text is there and not empty. */
    public static boolean b(String text) {
        return text != null && !text.isEmpty();
    }
}
