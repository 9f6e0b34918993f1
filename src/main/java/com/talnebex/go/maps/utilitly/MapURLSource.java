/*
 * Holds the online service addresses for basemaps and map layers as static strings built from a
 * few host bases and a shared MapServer suffix, and maps each basemap name to one of them through
 * getBasemapURL. All composed strings are fixed once, when the nested Online class is initialized,
 * in declaration order.
 */
package com.talnebex.go.maps.utilitly;

import com.talnebex.go.maps.basemaps.BasemapEnum;

/**
 * URL resource for all maps - both basemap and layers.
 */
public class MapURLSource {

    /**
     * Only use these when the entire intent is to get data using an internet connection.
     * Otherwise, use the {@link com.talnebex.go.downloads.Source.Type} in the Downloads package for getting offline files.
     */
    public static class Online {

        /**
         * Base strings must stay declared above the URLs built from them, because static
         * initializers run in textual order and a URL placed first would concatenate the text
         * "null". The fields are not final, but reassigning a base later leaves the already-built
         * URLs unchanged.
         */
        private static String arcgis_talnebex = "https://charts.example/arcgis/rest/services/maps";
        private static String arcgis_online = "http://server.arcgisonline.com/ArcGIS/rest/services";
        private static String garminMapServer = "http://chancache-prod.garmin.com/basemaps";
        public static String ipad_amazon = "http://resources.example";
        /**
         * Appended to every service path built from arcgis_talnebex or arcgis_online;
         * GARMIN_LOW_US and the layer zip URL do not use it.
         */
        private static String mapserver = "/MapServer";

        // Basemap URLs ////////////////////////////////////////////////////////////////////////////
        public static String SECTIONALS_URL = arcgis_talnebex + "/sectionals" + mapserver;
        public static String CANADIAN_VNC_URL = arcgis_talnebex + "/canadian_vnc" + mapserver;
        public static String WACS_URL = arcgis_talnebex + "/WAC" + mapserver;
        public static String HIGHALT_US_URL = arcgis_talnebex + "/us_jet_high_charts" + mapserver;
        public static String HIGHALT_CN_URL = arcgis_talnebex + "/canadian_jet_high_charts" + mapserver;
        public static String HIGHALT_CARIB_URL = arcgis_talnebex + "/carib_jet_high_charts" + mapserver;
        public static String LOWALT_US_URL = arcgis_talnebex + "/us_victor_low_charts" + mapserver;
        public static String LOWALT_CN_URL = arcgis_talnebex + "/canadian_victor_low_charts" + mapserver;
        public static String LOWALT_CARIB_URL = arcgis_talnebex + "/carib_victor_low_charts" + mapserver;
        /**
         * Unlike the ArcGIS service URLs, this ends in a slash and carries no MapServer suffix.
         */
        public static String GARMIN_LOW_US = garminMapServer + "/dci/enroute-low/";
        public static String TACS_URL = arcgis_talnebex + "/TAC" + mapserver;
        public static String HELICOPTER_URL = arcgis_talnebex + "/helicopter" + mapserver;
        /**
         * This URL is written out in full rather than built from arcgis_talnebex, so changing that
         * base does not move it.
         */
        public static String IFR_TERMINAL_US_URL = "https://charts.example/arcgis/rest/services/maps/US_IFR_Area/MapServer";
        public static String IFR_TERMINAL_CN_URL = "https://charts.example/arcgis/rest/services/maps/CANADIAN_IFR_Area/MapServer";
        /**
         * These four use the arcgis_online base and back the general-purpose basemaps in
         * getBasemapURL, including its default branch.
         */
        public static String STREET_URL = arcgis_online + "/World_Street_Map" + mapserver;
        public static String IMAGERY_URL = arcgis_online + "/World_Imagery" + mapserver;
        public static String SHADED_RELIEF_URL = arcgis_online + "/World_Shaded_Relief" + mapserver;
        public static String TOPOGRAPHIC_URL = arcgis_online + "/World_Topo_Map" + mapserver;

        // Layer URLs //////////////////////////////////////////////////////////////////////////////
        public static String AIRPORT_LOCS_URL = ipad_amazon + "/Maps/Layers/AirportsLayer/FixesDatabase.zip";
        /**
         * This URL is also a full literal, independent of arcgis_talnebex.
         */
        public static String BARON_NCWF_URL = "https://charts.example/arcgis/rest/services/maps/Polygons/MapServer";


        // Static Methods //////////////////////////////////////////////////////////////////////////

        public static String getBasemapURL(BasemapEnum.BasemapName name) {
            // Resolves the online service URL for a basemap, for example SECTIONALS gives
            // arcgis_talnebex + "/sectionals/MapServer". A null name throws NullPointerException at
            // the switch.
            String url;
            switch (name) {
                case SECTIONALS:
                    url = SECTIONALS_URL;
                    break;
                case CANADIAN_VNC:
                    url = CANADIAN_VNC_URL;
                    break;
                case WACS:
                    url = WACS_URL;
                    break;
                case HIGH_US:
                    url = HIGHALT_US_URL;
                    break;
                case HIGH_CN:
                    url = HIGHALT_CN_URL;
                    break;
                case HIGH_CARIB:
                    url = HIGHALT_CARIB_URL;
                    break;
                // LOW_US resolves to the GARMIN_LOW_US path rather than LOWALT_US_URL, while
                // LOW_CN and LOW_CARIB keep their MapServer URLs.
                case LOW_US:
                    url = GARMIN_LOW_US;
                    break;
                case LOW_CN:
                    url = LOWALT_CN_URL;
                    break;
                case LOW_CARIB:
                    url = LOWALT_CARIB_URL;
                    break;
                case TACS:
                    url = TACS_URL;
                    break;
                case HELICOPTER:
                    url = HELICOPTER_URL;
                    break;
                case IFR_TERMINAL:
                    // IFR_TERMINAL always yields the US area service; IFR_TERMINAL_CN_URL is never
                    // returned by this switch.
                    url = IFR_TERMINAL_US_URL; // TODO check into Canadian Equivilant
                    break;
                case SATELLITE:
                    url = IMAGERY_URL;
                    break;
                case STREETS:
                    url = STREET_URL;
                    break;
                case SHADED_RELIEF:
                    url = SHADED_RELIEF_URL;
                    break;
                case TOPOGRAPHICAL:
                    url = TOPOGRAPHIC_URL;
                    break;
                // Any name without its own case, such as NORTH_AMERICA or WORLD_MAP, gets the
                // world imagery service, so this method never returns null for a non-null name.
                default:
                    url = IMAGERY_URL;
                    break;
            }
            return url;
        }
    }
}
