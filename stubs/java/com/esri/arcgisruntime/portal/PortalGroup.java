// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.portal.PortalGroup (only its SortOrder)
package com.esri.arcgisruntime.portal;

/** A portal group; only the sort order of its content searches is used. */
public final class PortalGroup {
    /** Sort order of a content search; its text is the REST parameter value. */
    public enum SortOrder {
        ASCENDING("asc"), DESCENDING("desc");

        private final String value;

        SortOrder(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private PortalGroup() {
    }
}
