/*
 * Links a download locale identifier to a feature region id as one ORMLite row in download_locale;
 * after construction the region is the only value that can be changed.
 */
package com.dalnetec.pilot.download.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A download locale (country) and the feature region it belongs to. */
@DatabaseTable(tableName = "download_locale")
public class IntlDownloadLocale {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String identifier;
    @DatabaseField(columnName = "region_id")
    private String regionId;

    /** For ORMLite. */
    IntlDownloadLocale() {
    }

    public IntlDownloadLocale(String identifier, String regionId) {
        this.identifier = identifier;
        this.regionId = regionId;
    }

    public String getIdentifier() { return identifier; }
    public String getRegionId() { return regionId; }
    public void setRegionId(String regionId) { this.regionId = regionId; }
}
