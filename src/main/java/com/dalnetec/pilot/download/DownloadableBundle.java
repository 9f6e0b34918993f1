/*
 * Maps one bundle row to ORMLite and derives, from those columns, what the download screens ask of
 * a bundle. The full constructor fills defaults so that dates, root url and mod date are set in a
 * new row. It packs arrays into comma-joined strings; getBoundaryPoints is the only getter that
 * unpacks one again. The remote address comes from joining rootUrl and bundlePath, local state
 * from localPath and queueId, and validity from the from and to dates compared with the current
 * clock. updateFrom refreshes index data but leaves the row id, local path, queue id, mod date,
 * identifier, edition, version and bundle path as they are.
 */
package com.dalnetec.pilot.download;

import android.graphics.PointF;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Date;
import java.util.Objects;

/**
 * One release of a downloadable data set (chart, database, terrain, ...) as listed by the download
 * indexes, with its local state (local path once downloaded, queue id while downloading).
 * Stored in the "bundles" table of DownloadablesDbHelper.
 */
@DatabaseTable(tableName = "bundles")
public class DownloadableBundle {
    /** to_date of a release without expiration: 9999-12-31T23:59:59.999Z. */
    public static final long NO_EXPIRATION = 253402300799999L;

    /**
     * Zero until ORMLite inserts the row; once it is set, equals and hashCode compare this id
     * instead of the identifying fields.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Comma-joined grant list; the full constructor stores null, not an empty string, for a null
     * or empty array.
     */
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_BESTOWALS)
    private String bestowals;
    @DatabaseField(columnName = "bundle_path")
    private String bundlePath;
    @DatabaseField(columnName = "edition")
    private String edition;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_FEATURE_REGIONS)
    private String featureRegions;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_FEATURE_SUBTYPE)
    private String featureSubtype;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_FEATURE_TYPE)
    private String featureType;
    @DatabaseField(columnName = "from_date", dataType = DataType.DATE_LONG)
    private Date fromDate;
    @DatabaseField(columnName = "to_date", dataType = DataType.DATE_LONG)
    private Date toDate;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_IDENTIFIER)
    private String identifier;
    @DatabaseField(columnName = "kind")
    private DownloadableType kind;
    @DatabaseField(columnName = "local_path")
    private String localPath;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_NAME)
    private String name;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_PRIORITY)
    private Integer priority;
    @DatabaseField(columnName = "mod_date")
    private long modDate;
    /**
     * Download queue entry while a download runs; isDownloading treats both null and 0 as having
     * no entry.
     */
    @DatabaseField(columnName = "queue_id")
    private Long queueId;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_REGION_ID)
    private String regionId;
    /**
     * Never null in the table: the initializer covers the ORMLite and title-only constructors, and
     * the full constructor maps a null argument to an empty string.
     */
    @DatabaseField(columnName = "root_url", canBeNull = false)
    private String rootUrl = "";
    @DatabaseField(columnName = "size")
    private Long size;
    @DatabaseField(columnName = "version")
    private String version;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_ORDER)
    private Integer order;
    @DatabaseField(columnName = "data_type")
    private String dataType;
    /**
     * Boundary as "x y" pairs joined by commas, the form boundaryPointsToRaw writes and
     * getBoundaryPoints reads.
     */
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_BOUNDARY_POINTS)
    private String boundaryPointsRaw;
    @DatabaseField(columnName = DownloadablesDbHelper.FIELD_MAP_AREA)
    private String mapArea;
    @DatabaseField(columnName = "file_name")
    private String fileName;

    /** For ORMLite. */
    DownloadableBundle() {
    }

    /** A title-only bundle (section header of a list). */
    public DownloadableBundle(String name) {
        // Every other field keeps its default, so such a bundle has no kind and no local path, and
        // reports as not downloaded; with null dates it is neither future nor expired.
        this.name = name;
    }

    public DownloadableBundle(DownloadableType kind, String name, String regionId, String edition,
                              String version, Date fromDate, Date toDate, String rootUrl,
                              String bundlePath, Long size, String localPath, Long modDate,
                              Long queueId, String[] bestowals, String[] featureRegions,
                              String featureType, String featureSubtype, Integer priority,
                              String identifier, Integer order, String dataType,
                              PointF[] boundaryPoints, String mapArea, String fileName) {
        this.kind = kind;
        this.name = name;
        this.regionId = regionId;
        this.edition = edition;
        this.version = version;
        // A missing start becomes the epoch, so isFuture is false; a missing end becomes
        // NO_EXPIRATION, so the bundle does not expire.
        this.fromDate = fromDate != null ? fromDate : new Date(0);
        this.toDate = toDate != null ? toDate : new Date(NO_EXPIRATION);
        this.rootUrl = rootUrl != null ? rootUrl : "";
        this.bundlePath = bundlePath;
        this.size = size;
        this.localPath = localPath;
        // modDate is a primitive column, so a null argument is stored as 0.
        this.modDate = modDate != null ? modDate : 0L;
        this.queueId = queueId;
        // Example: {"a","b"} becomes "a,b", and an empty array becomes null rather than "".
        this.bestowals = join(bestowals);
        this.featureRegions = join(featureRegions);
        this.featureType = featureType;
        this.featureSubtype = featureSubtype;
        this.priority = priority;
        this.identifier = identifier;
        this.order = order;
        this.dataType = dataType;
        this.boundaryPointsRaw = boundaryPointsToRaw(boundaryPoints);
        this.mapArea = mapArea;
        this.fileName = fileName;
    }

    private static String join(String[] parts) {
        return (parts == null || parts.length == 0) ? null : String.join(",", parts);
    }

    /** "x y,x y,..." (longitude latitude pairs); null for no points. */
    public static String boundaryPointsToRaw(PointF[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (PointF p : points) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Example: points (-97.5, 32.25) and (-96.0, 33.0) give "-97.5 32.25,-96.0 33.0".
            // Float's text form always uses a dot decimal, whatever the locale, and
            // getBoundaryPoints relies on that when it parses.
            sb.append(p.x).append(' ').append(p.y);
        }
        return sb.toString();
    }

    public int getId() { return id; }
    public String getBestowals() { return bestowals; }
    public void setBestowals(String bestowals) { this.bestowals = bestowals; }
    public String getBundlePath() { return bundlePath; }
    public String getEdition() { return edition; }
    public void setEdition(String edition) { this.edition = edition; }
    public String getFeatureRegions() { return featureRegions; }
    public void setFeatureRegions(String featureRegions) { this.featureRegions = featureRegions; }
    public String getFeatureSubtype() { return featureSubtype; }
    public void setFeatureSubtype(String featureSubtype) { this.featureSubtype = featureSubtype; }
    public String getFeatureType() { return featureType; }
    public void setFeatureType(String featureType) { this.featureType = featureType; }
    public Date getFromDate() { return fromDate; }
    public Date getToDate() { return toDate; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public DownloadableType getKind() { return kind; }
    public void setKind(DownloadableType kind) { this.kind = kind; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    /** Priority for sorting map layers; a bundle without priority sorts last. */
    public int getPriorityInt() { return priority != null ? priority : Integer.MAX_VALUE; }
    public void setModDate(long modDate) { this.modDate = modDate; }
    public Long getQueueId() { return queueId; }
    public void setQueueId(Long queueId) { this.queueId = queueId; }
    public String getRegionId() { return regionId; }
    public String getRootUrl() { return rootUrl; }
    public Long getSizeOnServer() { return size; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public void setOrder(Integer order) { this.order = order; }
    public String getDataType() { return dataType; }
    public String getBoundaryPointsRaw() { return boundaryPointsRaw; }
    /** The boundary read back from its raw form; null for no points. */
    public PointF[] getBoundaryPoints() {
        if (boundaryPointsRaw == null || boundaryPointsRaw.isEmpty()) {
            return null;
        }
        // Splits on commas into pairs, then each trimmed pair on one space; each pair needs an x
        // and a y in that layout, as boundaryPointsToRaw writes them.
        String[] pairs = boundaryPointsRaw.split(",");
        PointF[] points = new PointF[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].trim().split(" ");
            points[i] = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        }
        return points;
    }
    public void setBoundaryPointsRaw(String raw) { this.boundaryPointsRaw = raw; }
    public String getMapArea() { return mapArea; }
    public void setMapArea(String mapArea) { this.mapArea = mapArea; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    /** Root url and bundle path joined; a bundle path that is already a full url is used as is. */
    public String getRemoteUrl() {
        // With no bundle path the root url alone is the address, which may be "".
        if (bundlePath == null) {
            return rootUrl;
        }
        // A path with a scheme separator is already absolute, and with no root there is nothing to
        // join.
        if (bundlePath.contains("://") || rootUrl == null || rootUrl.isEmpty()) {
            return bundlePath;
        }
        // Equal answers mean two slashes or none at the seam: "root/" + "/x.zip" drops one slash
        // to give "root/x.zip", while "root" + "x.zip" gets one added.
        if (rootUrl.endsWith("/") == bundlePath.startsWith("/")) {
            return rootUrl.endsWith("/") ? rootUrl + bundlePath.substring(1) : rootUrl + "/" + bundlePath;
        }
        // Exactly one side has the slash, e.g. "root/" + "x.zip", so plain concatenation already
        // gives "root/x.zip".
        return rootUrl + bundlePath;
    }

    public String getRemoteUri() {
        return getRemoteUrl();
    }

    public String getDownloadableTitle() {
        // Falls back to the identifier when no name is set.
        String title = name != null ? name : identifier;
        // An edition of "0" counts as none: name "Gulf" with edition "7" gives "Gulf (7)", and
        // with edition "0" just "Gulf".
        if (edition != null && !edition.isEmpty() && !"0".equals(edition)) {
            title = title + " (" + edition + ")";
        }
        return title;
    }

    /**
     * Bytes the downloaded bundle takes in its directory. With fromCache the local size map is
     * asked first.
     */
    public long getSizeOnFilesystem(boolean fromCache) {
        // A bundle that is not downloaded takes no space.
        if (localPath == null) {
            return 0L;
        }
        if (fromCache) {
            // Only a positive cached value is used; 0 or less falls through to walking the disk.
            long cached = DownloadUtils.getFromLocalSizeMap(this);
            if (cached > 0) {
                return cached;
            }
        }
        // Measures the whole parent directory of localPath, so files beside the bundle file and
        // all subdirectories count as well.
        File dir = new File(localPath).getParentFile();
        return dir == null ? 0L : sizeOf(dir);
    }

    /**
     * Recursive sum of file lengths; a path that is not an existing file adds File.length's 0, and
     * a directory that cannot be listed adds nothing.
     */
    private static long sizeOf(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long total = 0L;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    public boolean isDownloaded() {
        // Downloaded means only that a local path is recorded; the file itself is not checked.
        return localPath != null;
    }

    public boolean isDownloading() {
        // Queue id 0 is treated as no id, so the tracker is asked only about real queue entries.
        return queueId != null && queueId != 0L && DownloadTracker.isDownloading(queueId);
    }

    public boolean isFuture() {
        // Strictly after now, so a bundle that starts at this very millisecond already counts as
        // current.
        return fromDate != null && fromDate.after(new Date());
    }

    public boolean isExpired() {
        // Not after now, so a bundle whose to_date equals the current time already counts as
        // expired.
        return toDate != null && !toDate.after(new Date());
    }

    /** In force now: started and not expired. */
    public boolean isValid() {
        // With the constructor defaults, an epoch start and a NO_EXPIRATION end, a bundle is
        // valid.
        return !isFuture() && !isExpired();
    }

    public boolean isValidOrFuture() {
        return !isExpired();
    }

    /**
     * A later release of the same data: later effective date, then higher edition (cycle), then
     * higher version.
     */
    public boolean isBetterThan(DownloadableBundle other) {
        // Any bundle beats no bundle.
        if (other == null) {
            return true;
        }
        // A missing start date ranks as the epoch, so a dated release beats an undated one.
        long mine = fromDate != null ? fromDate.getTime() : 0L;
        long theirs = other.fromDate != null ? other.fromDate.getTime() : 0L;
        if (mine != theirs) {
            return mine > theirs;
        }
        // Edition decides only when the start dates tie, and version only when the editions tie
        // too; a positive compareVersions result means this bundle's value is the higher one.
        int c = DownloadUtils.compareVersions(edition, other.edition);
        if (c != 0) {
            return c > 0;
        }
        return DownloadUtils.compareVersions(version, other.version) > 0;
    }

    /** Takes the index data of a newer listing of the same release; local state stays. */
    void updateFrom(DownloadableBundle remote) {
        // Row id, local path, queue id and mod date are not copied, so a bundle that is on disk or
        // downloading keeps that state; identifier, edition, version and bundle path also stay as
        // they are.
        kind = remote.kind;
        name = remote.name;
        regionId = remote.regionId;
        fromDate = remote.fromDate;
        toDate = remote.toDate;
        rootUrl = remote.rootUrl;
        size = remote.size;
        bestowals = remote.bestowals;
        featureRegions = remote.featureRegions;
        featureType = remote.featureType;
        featureSubtype = remote.featureSubtype;
        priority = remote.priority;
        order = remote.order;
        dataType = remote.dataType;
        boundaryPointsRaw = remote.boundaryPointsRaw;
        mapArea = remote.mapArea;
        fileName = remote.fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadableBundle)) return false;
        DownloadableBundle b = (DownloadableBundle) o;
        // Once either side has a database id, only ids count, so a saved row never equals an
        // unsaved one even when every field matches.
        if (id != 0 || b.id != 0) {
            return id == b.id;
        }
        return Objects.equals(identifier, b.identifier) && Objects.equals(edition, b.edition)
                && Objects.equals(version, b.version) && Objects.equals(bundlePath, b.bundlePath)
                && Objects.equals(name, b.name);
    }

    @Override
    public int hashCode() {
        // Matches equals: the id when one is set, otherwise a hash of the same five fields, so the
        // value changes when an insert assigns the id.
        return id != 0 ? id : Objects.hash(identifier, edition, version, bundlePath, name);
    }

    @Override
    public String toString() {
        return "DownloadableBundle{" + id + ", " + identifier + ", " + kind + ", " + edition + "-" + version
                + ", " + localPath + ", q" + queueId + "}";
    }
}
