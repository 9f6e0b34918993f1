/*
 * Wraps another ImRoutePartLookup. It caches its part answers per SearchCriteria and its airways
 * per core in a second map that has no size bound. Each map is guarded by locking on itself. The
 * backing lookup runs outside the cache lock, so two threads that miss the same criteria may both
 * query it; the later put wins.
 */
package com.dalnetec.location.pilot.imroute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the answers of a backing lookup, at most maxEntryCount searches, least recently used
 * dropped first. {@link #findParts} always asks the backing lookup and refreshes the entry;
 * {@link #findPartsReadThroughCache} answers from the cache when it can.
 */
public class CachingImRoutePartLookup implements ImRoutePartLookup {

	/** Told of changes of the cache. */
	public interface ChangeListener {
		void itemInserted(SearchCriteria criteria, int count, int newCacheTotalPartCount, int newCacheTotalEntryCount);

		void itemDeleted(SearchCriteria criteria, int count, int newCacheTotalPartCount, int newCacheTotalEntryCount);

		void cacheCleared(int cacheClearDeleteCount);
	}

	private final ImRoutePartLookup mBacking;
	private final int mMaxEntryCount;
	/**
	 * The third argument, true, selects access order, so iteration starts at the least recently
	 * read or written entry, and put evicts that entry first.
	 */
	private final LinkedHashMap<SearchCriteria, ImRoutePart[]> mCache = new LinkedHashMap<SearchCriteria, ImRoutePart[]>(16, 0.75f, true);
	/**
	 * This map is never trimmed; only clearCache empties it.
	 */
	private final Map<ImRoutePartCore, ImRouteAirway> mAirways = new HashMap<ImRoutePartCore, ImRouteAirway>();

	public CachingImRoutePartLookup(ImRoutePartLookup backing, int maxEntryCount) {
		mBacking = backing;
		mMaxEntryCount = maxEntryCount;
	}

	@Override
	public ImRoutePart[] findParts(SearchCriteria criteria) throws LookupException {
		// The backing answer replaces any cached one and becomes the most recently used entry.
		ImRoutePart[] parts = mBacking.findParts(criteria);
		put(criteria, parts);
		return parts;
	}

	@Override
	public ImRoutePart[] findPartsReadThroughCache(SearchCriteria criteria) throws LookupException {
		synchronized (mCache) {
			ImRoutePart[] cached = mCache.get(criteria);
			if (cached != null) {
				return cached;
			}
		}
		// On a miss, the call goes to the backing lookup's own read-through method, so a cache
		// behind it may answer.
		ImRoutePart[] parts = mBacking.findPartsReadThroughCache(criteria);
		put(criteria, parts);
		return parts;
	}

	private void put(SearchCriteria criteria, ImRoutePart[] parts) {
		synchronized (mCache) {
			mCache.put(criteria, parts);
			Iterator<Map.Entry<SearchCriteria, ImRoutePart[]>> it = mCache.entrySet().iterator();
			// Entries are evicted from the oldest end until the size fits. With a limit of 2 and
			// entries A and B, putting C removes A. A limit of 0 or less empties the cache,
			// including the new entry.
			while (mCache.size() > mMaxEntryCount && it.hasNext()) {
				it.next();
				it.remove();
			}
		}
	}

	@Override
	public ImRouteAirway getAirway(ImRoutePartCore core) throws IllegalArgumentException {
		synchronized (mAirways) {
			ImRouteAirway airway = mAirways.get(core);
			if (airway == null) {
				airway = mBacking.getAirway(core);
				// A null airway is stored too. A stored null reads as a miss, though, so the
				// backing lookup is asked again on the next call.
				mAirways.put(core, airway);
			}
			return airway;
		}
	}

	@Override
	public int clearCache() {
		int count;
		synchronized (mCache) {
			count = mCache.size();
			mCache.clear();
		}
		synchronized (mAirways) {
			mAirways.clear();
		}
		// The returned count adds the backing lookup's cleared count to the number of cached
		// searches; airway entries are not counted.
		count += mBacking.clearCache();
		return count;
	}
}
