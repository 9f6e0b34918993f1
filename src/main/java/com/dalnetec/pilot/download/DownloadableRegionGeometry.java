package com.dalnetec.pilot.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Outline (WKT) of the region a bundle kind covers; table "regions" of the downloadables database. */
@DatabaseTable(tableName = "regions")
public class DownloadableRegionGeometry {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String edition;
    @DatabaseField
    private DownloadableType kind;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_NAME)
    private String name;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_REGION_ID)
    private String regionId;
    @DatabaseField
    private String version;
    @DatabaseField
    private String wkt;

    /** For ORMLite. */
    DownloadableRegionGeometry() {
    }
}
