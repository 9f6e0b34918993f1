// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.portal.PortalItem (only its Type)
package com.esri.arcgisruntime.portal;

/** A portal item; only its type is used, named as the portal's REST API names item types. */
public final class PortalItem {
    public enum Type {
        WEB_MAP("Web Map"),
        FEATURE_SERVICE("Feature Service"),
        MAP_SERVICE("Map Service"),
        IMAGE_SERVICE("Image Service"),
        VECTOR_TILE_SERVICE("Vector Tile Service"),
        TILE_PACKAGE("Tile Package"),
        MOBILE_MAP_PACKAGE("Mobile Map Package");

        private final String restName;

        Type(String restName) {
            this.restName = restName;
        }

        /** The type's name in a search query. */
        public String getRestName() {
            return restName;
        }
    }

    private PortalItem() {
    }
}
