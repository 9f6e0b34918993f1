package com.dalnetec.pilot.download;

import com.dalnetec.pilot.download.intl.IntlDownload;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory cache of a catalog: bundles just queued, by queue id (before their row is written),
 * and results of prepared IntlDownload queries by statement text, including "no row" results.
 */
public class DownloadCache {
    private final Map<Long, DownloadableBundle> mTempCache = new HashMap<>();
    private final Map<String, IntlDownload> mStatementCache = new HashMap<>();
    private final Set<String> mNullResults = new HashSet<>();
    /** Identifier each cached statement was run for, so a bundle's statements can be dropped. */
    private final Map<String, String> mStatementIdentifiers = new HashMap<>();

    public synchronized void saveToTempCache(long queueId, DownloadableBundle bundle) {
        mTempCache.put(queueId, bundle);
    }

    public synchronized DownloadableBundle getBundleByDownloadId(long queueId) {
        return mTempCache.get(queueId);
    }

    public synchronized void clearTempCache() {
        mTempCache.clear();
    }

    public synchronized IntlDownload getDownloadQuery(String statement) {
        return mStatementCache.get(statement);
    }

    public synchronized boolean isNullResult(String statement) {
        return mNullResults.contains(statement);
    }

    public synchronized void cacheDownloadResult(String statement, IntlDownload result, String identifier) {
        if (result == null) {
            mNullResults.add(statement);
            mStatementCache.remove(statement);
        } else {
            mStatementCache.put(statement, result);
            mNullResults.remove(statement);
        }
        mStatementIdentifiers.put(statement, identifier);
    }

    /** Drops the cached statements run for the identifiers of these bundles. */
    public synchronized void removeCachedStatements(Collection<DownloadableBundle> bundles) {
        Set<String> identifiers = new HashSet<>();
        for (DownloadableBundle b : bundles) {
            identifiers.add(b.getIdentifier());
        }
        mStatementIdentifiers.entrySet().removeIf(e -> {
            if (identifiers.contains(e.getValue())) {
                mStatementCache.remove(e.getKey());
                mNullResults.remove(e.getKey());
                return true;
            }
            return false;
        });
    }

    public synchronized void clearStatementCache() {
        mStatementCache.clear();
        mNullResults.clear();
        mStatementIdentifiers.clear();
    }
}
