/*
 * Lists each bundle kind the downloader handles: charts, airport directories, terrain, obstacles,
 * navigation data and map layers. Legacy rows are read back by ordinal, so the position of each
 * constant is part of the stored format. The trailing numbers record the ordinal at some
 * positions.
 */
package com.dalnetec.pilot.download;

/**
 * Kind of a downloadable bundle. Stored by name in the bundles table; legacy rows are converted
 * by ordinal (DownloadablesDbHelper.convertBundle), so constants are only ever appended.
 */
public enum DownloadableType {
    /**
     * Ordinals count up by one per constant from here, so RUNWAY_DIAGRAMS is 12 and OBSTACLES 33.
     */
    SECTIONAL_VFR,                  // 0
    SECTIONAL_IFR_HIGH,             // 1
    SECTIONAL_IFR_LOW,              // 2
    SECTIONAL_WAC,                  // 3
    TAC,
    TAC_IFR_HIGH,
    TAC_IFR_LOW,
    VFR_HELI_US,
    VFR_HELI_GULF,
    VFR_HELI_BRAZIL,
    IFR_HELI_GULF,
    IAP,
    RUNWAY_DIAGRAMS,                // 12
    EAST_CENTRAL_AFD,
    AFD_INDEX,                      // 14
    AFD_SQLITE,
    CFS_SQLITE,
    AIP_SQLITE,
    TERRAIN_US_HIGH,                // 18
    TERRAIN_WORLDWIDE_MEDIUM,       // 19
    TERRAIN_US_MEDIUM,              // 20
    TERRAIN_WORLDWIDE_LOW,          // 21
    TERRAIN_SOUTH_AMERICA_HIGH,
    TERRAIN_SOUTH_AMERICA_MEDIUM,
    TERRAIN_NORTH_ATLANTIC_HIGH,
    TERRAIN_NORTH_ATLANTIC_MEDIUM,
    TERRAIN_SOUTH_ATLANTIC_HIGH,
    TERRAIN_SOUTH_ATLANTIC_MEDIUM,
    TERRAIN_NORTH_PACIFIC_HIGH,
    TERRAIN_NORTH_PACIFIC_MEDIUM,
    TERRAIN_SOUTH_PACIFIC_HIGH,
    TERRAIN_SOUTH_PACIFIC_MEDIUM,
    NAVDATA_DECODER,
    OBSTACLES,                      // 33
    FLCHART_IDX_CA,
    FLCHART_IDX_EU,
    FLCHART_IDX_AU,
    IAP_SQLITE_INDEX,               // 37
    FLCHART_IDX_AU_SUP,
    FLCHART_VIS_OP,
    NAVDATA_NA_GNAV,
    NAVDATA_NA_JEPP,
    NAVDATA_WW_JEPP,
    AOPA_FULL,                      // 43
    GMAP_GEOGRAPHY_HIRES,           // 44
    GMAP_GEOGRAPHY_LORES,           // 45
    GMAP_SAFETAXI,                  // 46
    GMAP_SAFETAXI_CANADA,
    GMAP_SAFETAXI_EUROPE,
    GMAP_SAFETAXI_AUSTRALIA,
    GMAP_SAFETAXI_BRAZIL,
    NORTHWEST_AFD,
    SOUTHWEST_AFD,
    NORTH_CENTRAL_AFD,
    SOUTH_CENTRAL_AFD,
    NORTHEAST_AFD,
    SOUTHEAST_AFD,
    ALASKA_AFD,
    PACIFIC_AFD,
    TERRAIN_US_LOW,
    TERRAIN_WORLDWIDE_HIGH,
    IFR_HELI_US,
    VFR_HELI_CANADA,
    IFR_HELI_BRAZIL,
    /**
     * Last mapped kind, at ordinal 64; PLACEHOLDER after it takes 65.
     */
    NAVDATA_WW_GNAV,                // 64
    /** A kind the index does not map yet; resolved later by identifier (IntlDownloadSnapshot.verifyIdMap). */
    PLACEHOLDER
}
