/*
 * Every read goes through dao(), which asks the application's download database helper for the
 * bundle Dao on each call, and most list queries pass their rows through query(), where
 * passesFilter drops identifiers the filter excludes. The selection methods narrow the rows by
 * validity, download state, kind or region and then hand them to best(), which keeps the bundle
 * that isBetterThan all others it was compared with. saveBundlesToCatalog writes new index data in
 * one batch and then clears the statement caches of both the plain and the filtered catalog. The
 * same identifier filter is applied twice: in SQL by applyFilter for callers building their own
 * queries, and in memory by passesFilter for this class's own queries.
 */
package com.dalnetec.pilot.download;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.intl.IntlDownload;
import com.dalnetec.pilot.downloadRootIndex.RootIndex;
import com.dalnetec.util.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The catalog of downloadable bundles kept in DownloadablesDbHelper: which releases exist, which
 * are downloaded, and which one is best for an identifier or kind. A filtered catalog leaves out
 * the identifiers of its identifier filter (prefixes).
 */
public class DownloadCatalog {
    private static final String TAG = DownloadCatalog.class.getSimpleName();

    private final PilotApplication mApp;
    /**
     * Each catalog owns its own cache, which is why saveBundlesToCatalog clears the statement
     * cache of both application catalogs and not just one.
     */
    private final DownloadCache mDownloadCache = new DownloadCache();
    /**
     * Volatile so a filter set on one thread is seen by readers on another; applyFilter and
     * passesFilter copy it to a local first, so one call works on a single array even if it is
     * replaced meanwhile.
     */
    private volatile String[] mIdentifierFilter;

    /** Set on the catalog that applies the identifier filter. */
    public boolean filtered = false;

    public DownloadCatalog(PilotApplication app) {
        mApp = app;
    }

    public DownloadCache getDownloadCache() {
        return mDownloadCache;
    }

    public void setIdentifierFilter(String[] identifiers) {
        mIdentifierFilter = identifiers;
        // Cached statement results were produced under the previous filter, so they are dropped
        // with it.
        mDownloadCache.clearStatementCache();
    }

    private static Dao<DownloadableBundle, Integer> dao() throws SQLException {
        return PilotApplication.getDownloadDbHelper().getBundleDao();
    }

    /** True once an index has been saved: the catalog holds bundles. */
    public boolean isReady() {
        try {
            // A failing count is logged and reported as not ready, the same as an empty catalog.
            return dao().countOf() > 0;
        } catch (SQLException e) {
            Log.w(TAG, "Unable to count bundles.", e);
            return false;
        }
    }

    public void triggerAviationDownloadsUpdate(boolean force) {
        PilotApplication.getIntlDownloadUpdateManager().triggerUpdate(mApp, false, force);
    }

    public void addFeatureStructures(RootIndex index) {
        DownloadablesDbHelper helper = PilotApplication.getDownloadDbHelper();
        helper.addFeatureStructures(index);
        helper.resetDbo();
    }

    /**
     * Stores the bundles read from the indexes. A release already stored (same identifier,
     * edition, version and path) takes the new index data and keeps its local state; others are
     * added.
     */
    public static void saveBundlesToCatalog(final List<DownloadableBundle> bundles) throws Exception {
        final Dao<DownloadableBundle, Integer> dao = dao();
        // All lookups and writes for the whole list run inside one batch call; the lambda must
        // return a value, hence the null at the end.
        dao.callBatchTasks(() -> {
            for (DownloadableBundle remote : bundles) {
                Where<DownloadableBundle, Integer> where = dao.queryBuilder().where();
                // eqOrNull turns a null field into IS NULL, because an equality test against NULL
                // matches no row; a remote bundle with no edition thus matches a stored row whose
                // edition is also null.
                eqOrNull(where, DownloadablesDbHelper.FIELD_IDENTIFIER, remote.getIdentifier()).and();
                eqOrNull(where, "edition", remote.getEdition()).and();
                eqOrNull(where, "version", remote.getVersion()).and();
                eqOrNull(where, "bundle_path", remote.getBundlePath());
                List<DownloadableBundle> existing = where.query();
                if (existing.isEmpty()) {
                    dao.create(remote);
                } else {
                    // Every matching row is updated, so duplicate rows of one release all take the
                    // new index data.
                    for (DownloadableBundle local : existing) {
                        local.updateFrom(remote);
                        dao.update(local);
                    }
                }
            }
            return null;
        });
        PilotApplication.getDownloadCatalog().getDownloadCache().clearStatementCache();
        PilotApplication.getFilteredDownloadCatalog().getDownloadCache().clearStatementCache();
    }

    private static <T, ID> Where<T, ID> eqOrNull(Where<T, ID> where, String column, String value) throws SQLException {
        // The value is bound through SelectArg as a query argument rather than placed in the
        // statement text.
        return value == null ? where.isNull(column) : where.eq(column, new SelectArg(value));
    }

    /** Adds the identifier filter of a filtered catalog to a bundle query. */
    public <ID> Where<DownloadableBundle, ID> filterDownloadableBundle(Where<DownloadableBundle, ID> where) throws SQLException {
        return applyFilter(where);
    }

    public <ID> Where<IntlDownload, ID> filterIntlDownload(Where<IntlDownload, ID> where) throws SQLException {
        return applyFilter(where);
    }

    private <T, ID> Where<T, ID> applyFilter(Where<T, ID> where) throws SQLException {
        String[] filter = mIdentifierFilter;
        // Each non-empty prefix adds one AND NOT LIKE clause; for the filter {"US", ""} only
        // identifier LIKE 'US%' is excluded, and the empty entry is skipped.
        if (filtered && filter != null) {
            for (String prefix : filter) {
                if (prefix != null && !prefix.isEmpty()) {
                    where.and().not().like(DownloadablesDbHelper.FIELD_IDENTIFIER, new SelectArg(prefix + "%"));
                }
            }
        }
        return where;
    }

    /**
     * Matches prefixes ignoring case: with filter {"eu"}, identifier "EU_CHARTS" lowercases to
     * "eu_charts", starts with "eu", and is rejected. A bundle with a null identifier is rejected
     * whenever filtering is on.
     */
    private boolean passesFilter(DownloadableBundle b) {
        String[] filter = mIdentifierFilter;
        if (!filtered || filter == null) {
            return true;
        }
        String id = b.getIdentifier();
        if (id == null) {
            return false;
        }
        for (String prefix : filter) {
            if (prefix != null && !prefix.isEmpty() && id.toLowerCase().startsWith(prefix.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A database failure is logged and yields an empty list, so callers see no bundles instead of
     * an exception.
     */
    private List<DownloadableBundle> query(Where<DownloadableBundle, Integer> where) {
        try {
            List<DownloadableBundle> result = new ArrayList<>();
            for (DownloadableBundle b : where.query()) {
                if (passesFilter(b)) {
                    result.add(b);
                }
            }
            return result;
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return new ArrayList<>();
        }
    }

    private List<DownloadableBundle> forIdentifier(String identifier) {
        try {
            return query(dao().queryBuilder().where().eq(DownloadablesDbHelper.FIELD_IDENTIFIER, new SelectArg(identifier)));
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return new ArrayList<>();
        }
    }

    public Collection<DownloadableBundle> getAllForIdentifier(String identifier) {
        return forIdentifier(identifier);
    }

    /** Bundles of a feature type; a null subtype or map area matches any. */
    public List<DownloadableBundle> getAllForFeatureType(String featureType, String subType, String mapArea) {
        try {
            Where<DownloadableBundle, Integer> where = dao().queryBuilder().where()
                    .eq(DownloadablesDbHelper.FIELD_FEATURE_TYPE, new SelectArg(featureType));
            if (subType != null) {
                where.and().eq(DownloadablesDbHelper.FIELD_FEATURE_SUBTYPE, new SelectArg(subType));
            }
            if (mapArea != null) {
                where.and().eq(DownloadablesDbHelper.FIELD_MAP_AREA, new SelectArg(mapArea));
            }
            return query(where);
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return new ArrayList<>();
        }
    }

    public Collection<DownloadableBundle> getAllDownloadedBundles() {
        try {
            return query(dao().queryBuilder().where().isNotNull("local_path"));
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return new ArrayList<>();
        }
    }

    public Collection<DownloadableBundle> filesDownloaded(DownloadableType kind) {
        return PilotApplication.getFileManager().filesDownloaded(kind);
    }

    /**
     * The first bundle is taken, then replaced only when a later one isBetterThan it, so among
     * ties the earlier one stays; an empty collection gives null.
     */
    private static DownloadableBundle best(Collection<DownloadableBundle> bundles) {
        DownloadableBundle best = null;
        for (DownloadableBundle b : bundles) {
            if (best == null || b.isBetterThan(best)) {
                best = b;
            }
        }
        return best;
    }

    /** The latest release of an identifier, downloaded or not, in force or not. */
    public DownloadableBundle getBestForIdentifier(String identifier) {
        return best(forIdentifier(identifier));
    }

    /**
     * The latest release in force now, among the downloaded ones (includeDownloaded) and the
     * others (includeNotDownloaded).
     */
    public DownloadableBundle getBestValidForIdentifier(String identifier, boolean includeDownloaded, boolean includeNotDownloaded) {
        return bestValid(forIdentifier(identifier), includeDownloaded, includeNotDownloaded);
    }

    private static DownloadableBundle bestValid(Collection<DownloadableBundle> bundles, boolean includeDownloaded, boolean includeNotDownloaded) {
        List<DownloadableBundle> candidates = new ArrayList<>();
        for (DownloadableBundle b : bundles) {
            // The download state picks which flag applies: with includeDownloaded false and
            // includeNotDownloaded true, a valid downloaded bundle is skipped and a valid one not
            // yet downloaded is kept.
            if (b.isValid() && (b.isDownloaded() ? includeDownloaded : includeNotDownloaded)) {
                candidates.add(b);
            }
        }
        return best(candidates);
    }

    /** The latest downloaded release, leaving out expired ones unless includeExpired and future ones unless includeFuture. */
    public DownloadableBundle getBestDownloadedForIdentifier(String identifier, boolean includeExpired, boolean includeFuture) {
        List<DownloadableBundle> candidates = new ArrayList<>();
        for (DownloadableBundle b : forIdentifier(identifier)) {
            // With both flags false, only downloaded bundles that are neither expired nor future
            // remain; setting includeExpired lets expired downloads back in.
            if (b.isDownloaded() && (includeExpired || !b.isExpired()) && (includeFuture || !b.isFuture())) {
                candidates.add(b);
            }
        }
        return best(candidates);
    }

    public DownloadableBundle getBestDownloadedForType(DownloadableType kind) {
        try {
            return best(query(dao().queryBuilder().where().eq("kind", kind).and().isNotNull("local_path")));
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return null;
        }
    }

    /** The latest release in force of a kind for a region (region id, or one of the feature regions). */
    public DownloadableBundle getBestValidForTypeRegion(DownloadableType kind, String region, boolean includeDownloaded, boolean includeNotDownloaded) {
        return bestValid(filesForRegion(kind, region), includeDownloaded, includeNotDownloaded);
    }

    /** All bundles of a kind for a region (region id, or one of the feature regions). */
    public List<DownloadableBundle> filesForRegion(DownloadableType kind, String region) {
        List<DownloadableBundle> inRegion = new ArrayList<>();
        try {
            // Rows are filtered by kind in SQL and by region in memory, since the region may sit
            // inside a comma-separated list.
            for (DownloadableBundle b : query(dao().queryBuilder().where().eq("kind", kind))) {
                // A null region matches every bundle of the kind; otherwise the region id or any
                // feature region must equal it ignoring case.
                if (region == null || region.equalsIgnoreCase(b.getRegionId()) || hasRegion(b.getFeatureRegions(), region)) {
                    inRegion.add(b);
                }
            }
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
        }
        return inRegion;
    }

    private static boolean hasRegion(String regions, String region) {
        if (regions == null) {
            return false;
        }
        // Entries are trimmed before comparing, so regions "US, CA" and region "ca" match.
        for (String r : regions.split(",")) {
            if (r.trim().equalsIgnoreCase(region)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates to queue: for each identifier with a downloaded release, the best release in force
     * when it is not downloaded, better than the best downloaded one, and not already downloading.
     */
    public List<DownloadableBundle> getBundlesToUpdate() {
        // A set so an identifier with several downloaded releases is checked only once.
        Set<String> identifiers = new HashSet<>();
        for (DownloadableBundle b : getAllDownloadedBundles()) {
            if (b.getIdentifier() != null) {
                identifiers.add(b.getIdentifier());
            }
        }
        List<DownloadableBundle> updates = new ArrayList<>();
        for (String identifier : identifiers) {
            List<DownloadableBundle> all = forIdentifier(identifier);
            // Only releases in force that are not downloaded can be offered as an update.
            DownloadableBundle candidate = bestValid(all, false, true);
            // No release to offer, or the offered one is already being fetched, so nothing is
            // queued for this identifier.
            if (candidate == null || candidate.isDownloading()) {
                continue;
            }
            DownloadableBundle downloaded = null;
            // The best downloaded release is found here without the validity test, so an expired
            // download still counts as what the candidate must beat.
            for (DownloadableBundle b : all) {
                if (b.isDownloaded() && (downloaded == null || b.isBetterThan(downloaded))) {
                    downloaded = b;
                }
            }
            if (candidate.isBetterThan(downloaded)) {
                updates.add(candidate);
            }
        }
        return updates;
    }

    public DownloadableBundle getBundleById(int id) {
        try {
            return dao().queryForId(id);
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return null;
        }
    }

    public DownloadableBundle getBundleByDownloadId(long queueId) {
        return getBundleByDownloadId(queueId, false);
    }

    /** The bundle queued under this id; the cache of just-queued bundles is asked first unless forceDb. */
    public DownloadableBundle getBundleByDownloadId(long queueId, boolean forceDb) {
        // The temporary cache holds bundles whose queue id is not yet written to their row;
        // forceDb goes straight to the table.
        if (!forceDb) {
            DownloadableBundle cached = mDownloadCache.getBundleByDownloadId(queueId);
            if (cached != null) {
                return cached;
            }
        }
        try {
            // queryForFirst gives null when no row carries this queue id.
            return dao().queryBuilder().where().eq("queue_id", queueId).queryForFirst();
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return null;
        }
    }

    /**
     * Another stored row of the same release (identifier, edition, version) as bundle, or null;
     * with downloadedOnly only a downloaded one.
     */
    public DownloadableBundle getConflictingDownload(DownloadableBundle bundle, boolean downloadedOnly) {
        try {
            Where<DownloadableBundle, Integer> where = dao().queryBuilder().where();
            eqOrNull(where, DownloadablesDbHelper.FIELD_IDENTIFIER, bundle.getIdentifier()).and();
            eqOrNull(where, "edition", bundle.getEdition()).and();
            // The id test leaves out the bundle's own row; unlike saveBundlesToCatalog,
            // bundle_path is not compared, so a row of the same release under another path counts
            // as conflicting.
            eqOrNull(where, "version", bundle.getVersion()).and().ne("id", bundle.getId());
            if (downloadedOnly) {
                where.and().isNotNull("local_path");
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            Log.w(TAG, "Catalog query failed.", e);
            return null;
        }
    }

    public void removeLocally(DownloadableBundle bundle) {
        removeLocally(Collections.singletonList(bundle));
    }

    /** Marks the bundles as not downloaded (no local path, no queue id). */
    public void removeLocally(Collection<DownloadableBundle> bundles) {
        // Null or empty input returns before the temporary cache is cleared.
        if (bundles == null || bundles.isEmpty()) {
            return;
        }
        try {
            final Dao<DownloadableBundle, Integer> dao = dao();
            dao.callBatchTasks(() -> {
                for (DownloadableBundle b : bundles) {
                    b.setLocalPath(null);
                    b.setQueueId(null);
                    // Bundles with id 0 are changed only in memory; no row is updated for them.
                    if (b.getId() != 0) {
                        dao.update(b);
                    }
                }
                return null;
            });
        } catch (Exception e) {
            Log.w(TAG, "Unable to mark bundles as removed.", e);
        }
        // The whole temporary cache is cleared, not just entries for these bundles, and this
        // happens even when the batch failed.
        mDownloadCache.clearTempCache();
    }
}
