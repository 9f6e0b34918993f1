/*
 * Holds one download of a secondary index as an ORMLite row built from a parsed Download record.
 * The constructor turns the record's boundary points, feature regions and feature grants into the
 * same comma-joined strings that DownloadableBundle stores. Both tables take their column names
 * from DownloadablesDbHelper. set copies a freshly parsed listing onto an existing row so that the
 * row can be saved under its old id.
 */
package com.dalnetec.pilot.download.intl;

import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadablesDbHelper;
import com.dalnetec.pilot.downloadSecondaryIndex.Download;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One download (data set) of a secondary index, without its releases: names, detail text, map
 * area and boundary, and the feature grants and regions it belongs to.
 */
@DatabaseTable(tableName = "download")
public class IntlDownload {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_IDENTIFIER)
    private String identifier;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_NAME)
    private String name;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_DETAIL_TEXT)
    private String detailText;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_FEATURE_TYPE)
    private String featureType;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_FEATURE_SUBTYPE)
    private String featureSubType;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_MAP_AREA)
    private String mapArea;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_MAP_ORDER)
    private Integer mapOrder;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_ORDER)
    private Integer order;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_PRIORITY)
    private Integer priority;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_BOUNDARY_POINTS)
    private String boundaryPointsRaw;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_FEATURE_REGIONS)
    private String featureRegions;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_BESTOWALS)
    private String bestowals;

    /** For ORMLite. */
    IntlDownload() {
    }

    /**
     * Copies the parsed record field by field; subType goes into featureSubType, and the three
     * list fields are flattened through IntlDownloadSnapshot's extractors.
     */
    public IntlDownload(Download d) {
        identifier = d.identifier;
        name = d.name;
        detailText = d.detailText;
        featureType = d.featureType;
        featureSubType = d.subType;
        mapArea = d.mapArea;
        mapOrder = d.mapOrder;
        order = d.order;
        priority = d.priority;
        // The boundary text uses DownloadableBundle's "x y,x y" form, and is null when no points
        // are extracted.
        boundaryPointsRaw = DownloadableBundle.boundaryPointsToRaw(IntlDownloadSnapshot.extractBoundaryPoints(d.downloadBoundaryPoints));
        featureRegions = join(IntlDownloadSnapshot.extractRegions(d.featureRegions));
        bestowals = join(IntlDownloadSnapshot.extractBestowals(d.featureGrants));
    }

    /**
     * Unlike DownloadableBundle's join, this one turns an empty array into "" and keeps only null
     * as null.
     */
    private static String join(String[] parts) {
        return parts == null ? null : String.join(",", parts);
    }

    /** Takes every indexed value of other; the row id stays. */
    public void set(IntlDownload other) {
        identifier = other.identifier;
        name = other.name;
        detailText = other.detailText;
        featureType = other.featureType;
        featureSubType = other.featureSubType;
        mapArea = other.mapArea;
        mapOrder = other.mapOrder;
        order = other.order;
        priority = other.priority;
        boundaryPointsRaw = other.boundaryPointsRaw;
        featureRegions = other.featureRegions;
        bestowals = other.bestowals;
    }

    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
    public String getDetailText() { return detailText; }
    public String getFeatureType() { return featureType; }
    public String getFeatureSubType() { return featureSubType; }
    public String getMapArea() { return mapArea; }
    public String getBoundaryPointsRaw() { return boundaryPointsRaw; }
    public String getFeatureRegions() { return featureRegions; }
    public String getBestowals() { return bestowals; }
}
