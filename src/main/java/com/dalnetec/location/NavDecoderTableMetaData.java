/*
 * Names the stations table, its columns, the SQLite type text for each column and the index name.
 * Each type string is appended right after its column name when the table is created, so it must
 * be valid column-definition SQL.
 */
package com.dalnetec.location;

import android.provider.BaseColumns;

public class NavDecoderTableMetaData implements BaseColumns {

    /**
     * Private constructor, since the class only holds constants.
     */
    private NavDecoderTableMetaData(){}
    //navdecoder table data
    public static final String TABLE_NAME = "stations";
    public static final String ID = "station_id";
    /**
     * Makes station_id the primary key and tells SQLite to replace the existing row on a key
     * conflict rather than fail.
     */
    public static final String ID_TYPE = "TEXT PRIMARY KEY ON CONFLICT REPLACE";
    public static final String LAT = "station_lat";
    public static final String LAT_TYPE ="REAL";
    public static final String LON = "station_lon";
    public static final String LON_TYPE ="REAL";
    public static final String PRIORITY = "priority";
    public static final String PRIORITY_TYPE = "INTEGER";
    public static final String DIST_PRIORITY = "dist_priority";
    public static final String DIST_PRIORITY_TYPE = "INTEGER";
    public static final String COUNTRY = "country";
    public static final String COUNTRY_TYPE = "TEXT";
    public static final String ELEVATION_FT = "elevation_ft";
    public static final String ELEVATION_FT_TYPE = "INTEGER";
    public static final String TIMEZONE = "timezone";
    public static final String TIMEZONE_TYPE = "TEXT";

    public static final String ID_INDEX = "station_id_idx";

}
