package com.dalnetec.location.pilot.route.delegates;

import com.dalnetec.dcinavdb.store.starsid.CombinedStarSidGnavImpl;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationException;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.Departure;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.aviation.RadialRadialWaypoint;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.aviation.VorAndRadial;
import com.dalnetec.location.pilot.imroute.CachingImRoutePartLookup;
import com.dalnetec.location.pilot.imroute.ImRouteAirway;
import com.dalnetec.location.pilot.imroute.ImRoutePart;
import com.dalnetec.location.pilot.imroute.ImRoutePartCore;
import com.dalnetec.location.pilot.imroute.ImRoutePartLookup;
import com.dalnetec.location.pilot.parser.ProductDomain;
import com.dalnetec.location.pilot.parser.RouteParsingUtil;
import com.dalnetec.location.pilot.parser.UlocPattern;
import com.dalnetec.location.pilot.route.PilotLocationManager;
import com.dalnetec.location.store.LocationStore;
import com.dalnetec.util.LazyInit;
import com.dalnetec.util.Log;
import com.dalnetec.util.threads.ListenerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * An ImRoutePartLookup that resolves route parts from the location stores and caches the lookup results.
 * The cache is cleared whenever the LocationManager reports that its store mappings changed, and registered
 * listeners are then notified.
 * @see com.dalnetec.location.pilot.imroute.CachingImRoutePartLookup
 */
public class LocationPartLookup implements ImRoutePartLookup
{
	/**
	 * Instance ID code - for logging
	 */
	private final int id;
	/**
	 * Shared counter for instance ids, starting at 1000, guarded by the class lock in the
	 * constructor.
	 */
	private static int nextId = 1000;

	/**
	 * The dot is escaped because a bare "." in a regex matches any character.
	 */
	private final Pattern cssPattern = Pattern.compile("\\.");
	private final LocationStoreReadyWaiter locationStoreReadyWaiter = new LocationStoreReadyWaiter();

	/**
	 * An object to cache location -> ImRoutePart lookup results
	 */
	private final CachingImRoutePartLookup cachingImRoutePartLookup;

	/**
	 * The listener manager is created only when a listener is first added or removed, so change
	 * notification can skip it when nobody ever registered.
	 */
	private final LazyInit<ListenerManager<ChangeListener, ChangePayload>> listenerManagerLazyInit;
	private final CachingImRoutePartLookup.ChangeListener cachingImRoutePartLookupChangeListener;
	private final LocationManager.ChangeListener locationManagerChangeListener;

	public LocationPartLookup(int maxCacheEntryCount)
	{
		// first grab an id for logging
		synchronized (LocationPartLookup.class) {
			id = nextId;
			nextId++;
		}

		// define the ImRoutePartLookup object to use as the backing lookup in the cachingImRoutePartLookup; it queries the location stores
		final ImRoutePartLookup backingImRoutePartLookup = new ImRoutePartLookup() {
			@Override public ImRoutePart[] findPartsReadThroughCache(final SearchCriteria criteria) throws LookupException
			{
				return findPartsUsingLocStores(criteria, true);
			}
	
			@Override public ImRoutePart[] findParts(final SearchCriteria criteria) throws LookupException
			{
				return findPartsUsingLocStores(criteria, false);
			}

			@Override public ImRouteAirway getAirway(ImRoutePartCore core) throws IllegalArgumentException
			{
				return PilotLocationManager.Instance().createImRouteAirway(core);
			}

			/**
			 * The backing implementation has no cache of its own, so nothing is cleared
			 */
			@Override public int clearCache() {
				return 0;
			}
		};
		
		// All lookups from this object go through this cache, which falls back to the store-backed
		// lookup above.
		cachingImRoutePartLookup = new CachingImRoutePartLookup(backingImRoutePartLookup, maxCacheEntryCount);
		
		listenerManagerLazyInit = new LazyInit<ListenerManager<ChangeListener, ChangePayload>>(new LazyInit.InstanceCreator<ListenerManager<ChangeListener,ChangePayload>>()
		{
			@Override
			public ListenerManager<ChangeListener, ChangePayload> create()
			{
				return new ListenerManager<ChangeListener, ChangePayload>(ChangeListener.class, new ListenerManager.Notifier<ChangeListener,ChangePayload>()
				{
					@Override
					public void notifyListener(final ChangeListener locationGroupManagerListener, final ChangePayload payload)
					{
						payload.notifyListener(locationGroupManagerListener);
					}
				});
			}
		});

		// define the cachingImRoutePartLookupChangeListener object, which logs changes to the cache
		cachingImRoutePartLookupChangeListener = new CachingImRoutePartLookup.ChangeListener() {
			@Override
			public void itemInserted(final SearchCriteria criteria, final int count, final int newCacheTotalPartCount, final int newCacheTotalEntryCount)
			{
				logi("CACHE inserted, newCacheTotalPartCount=%d, newCacheTotalEntryCount=%d, new entry: count=%d, criteria=%s", newCacheTotalPartCount, newCacheTotalEntryCount, count, criteria);
			}

			@Override
			public void itemDeleted(final SearchCriteria criteria, final int count, final int newCacheTotalPartCount, final int newCacheTotalEntryCount)
			{
				logi("CACHE deleted, newCacheTotalPartCount=%d, newCacheTotalEntryCount=%d, new entry: count=%d, criteria=%s", newCacheTotalPartCount, newCacheTotalEntryCount, count, criteria);
			}

			@Override
			public void cacheCleared(final int cacheClearDeleteCount)
			{
				logi("CACHE cleared - now empty, cacheClearDeleteCount=%d", cacheClearDeleteCount);
			}
		};

		// define the LocationManager.ChangeListener object and register it with the LocationManager
		locationManagerChangeListener = new LocationManager.ChangeListener() {
			@Override public void mappingsChanged(int method) {
				// the store mappings changed, so cached lookups may be stale: clear them and notify any listeners
				clearCache();
				// If the manager was never created, no listener can exist, so there is no point
				// creating it just to notify.
				if (listenerManagerLazyInit.hasAlreadyBeenInitialized()) {
					ListenerManager<ChangeListener, ChangePayload> lm = listenerManagerLazyInit.get(5000);
					// Listeners are notified asynchronously, so the LocationManager callback does
					// not wait on them.
					if (lm.hasAnyListeners())
						lm.notifyListenersAsync(new ChangePayload());
				}
			}
		};
		final LocationManager lm = LocationManager.Instance();
		// Registered weakly; the final field keeps the listener reachable for as long as this
		// lookup lives.
		lm.addListenerWeak(locationManagerChangeListener);
	}

	public LocationPartLookup()
	{
		// use a default of 1000 cache slots
		this(1000);
	}

	@Override
	public ImRoutePart[] findPartsReadThroughCache(final SearchCriteria criteria) throws LookupException
	{
		return this.findPartsCommon(criteria, true);
	}

	@Override
	public ImRoutePart[] findParts(final SearchCriteria criteria) throws LookupException
	{
		return this.findPartsCommon(criteria, false);
	}

	/**
	 * For indicating which method the caller called, for use in calling the appropriate lookup method as called
	 * @param readThroughCache
	 */
	private ImRoutePart[] findPartsCommon(final SearchCriteria criteria, final boolean readThroughCache) throws LookupException {
		// Both paths use the cache; the flag only selects which caching method is called.
		return readThroughCache? cachingImRoutePartLookup.findPartsReadThroughCache(criteria) : cachingImRoutePartLookup.findParts(criteria);
	}

	/**
	 * Forward this to the underlying caching lookup to clear the cache
	 */
	@Override public int clearCache() {
		logi("WTYZ CACHE clear request....");
		int cleared = cachingImRoutePartLookup.clearCache();
		logi("WTYZ CACHE clear request, cleared %d entries", cleared);
		return cleared;
	}

	@Override public ImRouteAirway getAirway(ImRoutePartCore core) throws IllegalArgumentException {
		return cachingImRoutePartLookup.getAirway(core);
	}

	public boolean addListenerStrong(final ChangeListener listener)
	{
		// The first add creates the listener manager.
		return listenerManagerLazyInit.get(5000).addListenerStrong(listener);
	}

	public boolean addListenerWeak(final ChangeListener listener)
	{
		return listenerManagerLazyInit.get(5000).addListenerWeak(listener);
	}

	public boolean removeListener(final ChangeListener listener)
	{
		return listenerManagerLazyInit.get(5000).removeListener(listener);
	}

	/**
	 * A listener interface for being notified when the location store mappings change
	 */
	public interface ChangeListener
	{
		/**
		 * The location store mappings changed and the cached lookups of this object were cleared
		 */
		void locationStoresChanged();
	}

	/**
	 * An immutable object representing change data
	 */
	private static class ChangePayload
	{
		public ChangePayload() {}

		/**
		 * Notify a listener with this change data
		 * @param listener
		 */
		public void notifyListener(final ChangeListener listener) {
			listener.locationStoresChanged();
		}
	}

	@SuppressWarnings("Duplicates")
	private synchronized ImRoutePart[] findPartsUsingLocStores(final SearchCriteria criteria, final boolean readThroughCache) throws LookupException {
		// Null criteria give an empty array rather than an exception.
		if (criteria == null) {
			return ImRoutePart.ZERO_LEN_ARRAY;
		}

		// see if the user explicitly specified a type for the criteria
		// if they did specify a type then we only want to query (from the location manager) that part type
		// if they did not specify a type, then we'll attempt to query all part types and merge the results
		LocationType queryLocationTypes[] = null;
		// LinkedHashSet keeps insertion order and drops duplicates. Types matched by pattern are
		// queried first, and each type is queried only once after addAll adds all aviation types.
		final Set<LocationType> lookForLocationTypes = new LinkedHashSet<LocationType>();
		if (criteria.getType() != null) {
			// Add only the type specified by the user in the criteria
			lookForLocationTypes.add(PilotLocationManager.Instance().getLocationTypeForPartType(criteria.getType()));
		} else {
			// first add the types of the aviation search path whose pattern matches the identifier
			for (final ProductDomain.Path path: ProductDomain.AVIATION.getSearchPath()) {
				if (path.getUlocPattern().matches(criteria.getIdentifier())) {
					lookForLocationTypes.add(path.getLocationType());
				}
			}

			// user did not specify a type in the search, so also try all of the aviation types
			lookForLocationTypes.addAll(Arrays.asList(ProductDomain.AVIATION.getLocationTypes()));
		}
		queryLocationTypes = new LocationType[lookForLocationTypes.size()];
		lookForLocationTypes.toArray(queryLocationTypes);

		// Gives location stores that are still registering a bounded chance to appear. The query
		// proceeds whether or not they are ready.
		locationStoreReadyWaiter.waitUntilReadyOrNoMoreWaiting();

		final List<Location> foundLocations = new ArrayList<Location>();
		for (final LocationType query: queryLocationTypes)
		{
			final String queryText = criteria.getIdentifier();
			// With a qualifier, a qualified match for the type wins, and the unqualified search is
			// the fallback. Only the qualified branch can raise LookupException, because the
			// unqualified search never throws.
			if (criteria.getQualifier() == null) {
				foundLocations.addAll(findLocationsOrQuietlyFail(queryText, query, criteria.getEntranceConnectorIdentifier(), criteria.getExitConnectorIdentifier()));
			} else {
				try
				{
					Location qualifierMatch = getLocationByIdentifierAndQualifierOrQuietlyFail(query, queryText, criteria.getQualifier());
					if (qualifierMatch != null) {
						foundLocations.add(qualifierMatch);
					} else {
						foundLocations.addAll(findLocationsOrQuietlyFail(queryText, query, criteria.getEntranceConnectorIdentifier(), criteria.getExitConnectorIdentifier()));
					}
				}
				catch (Exception e)
				{
					throw new LookupException(e);
				}
			}
		}

		// loop over all of the matching location objects and convert them to ImRoutePart objects (via the makePartFromLocation method in this class)
		final Set<ImRoutePart> partPairs = new LinkedHashSet<ImRoutePart>();
		for (final Location l : foundLocations) {
			partPairs.add(this.makePartFromLocation(l, criteria));
		}

		return ImRoutePart.toArray(partPairs);
	}

	private ImRoutePart makePartFromLocation(final Location l, final SearchCriteria criteria) {
		return PilotLocationManager
				.Instance()
				.getRoutePartForLocation(l, criteria.isIncludeChildren(),
										 criteria.getEntranceConnectorIdentifier(),
										 criteria.getExitConnectorIdentifier());
	}

	/**
	 * Never throws: a null type, blank identifier, missing store or any store exception all give
	 * null.
	 */
	private Location getLocationByIdentifierAndQualifierOrQuietlyFail(final LocationType locationType, final String identifier, final String qualifier) {
		if (locationType == null) {
			logi("locType is null trying to getLocationByIdentifierAndQualifier, quietly returning null, locType=" + locationType + ", identifier=" + identifier + ", qualifier=" + qualifier);
			return null;
		}
		if (identifier == null || identifier.trim().length() == 0) {
			logi("identifier is null trying to getLocationByIdentifierAndQualifier, quietly returning null, locType=" + locationType + ", identifier=" + identifier + ", qualifier=" + qualifier);
			return null;
		}

		Location ret = null;

		final LocationStore lst = LocationManager.Instance().getLocationStore(locationType.getImplClass());
		if (lst == null) {
			ret = null;
			logi("No LocationStore found for locType while trying to getLocationByIdentifierAndQualifier, quietly returning null, locType=" + locationType + ", identifier=" + identifier + ", qualifier=" + qualifier);
		}
		else {
			try
			{
				final Location l = lst.getLocationByIdentifierAndQualifier(identifier, qualifier);
				if (l != null) {
					ret = l;
				}
			}
			catch (Exception e) {
				// got an exception...just return null, but log it
				ret = null;
				logi("got exception trying to getLocationByIdentifierAndQualifier, quietly returning null, identifier=" + identifier + ", qualifier=" + qualifier + ", store=" + lst);
			}
		}

		return ret;
	}

	/**
	 * Any exception from findLocations is logged and turned into an empty list.
	 */
	private List<Location> findLocationsOrQuietlyFail(final String identifier, final LocationType type, final String entranceConnectorIdentifier, final String exitConnectorIdentifier) {
		try {
			return findLocations(identifier, type, entranceConnectorIdentifier, exitConnectorIdentifier);
		} catch (Exception e) {
			logi("got exception trying to findLocations, quietly returning empty List, identifier=" + identifier + ", type=" + type +
						", entrance=" + entranceConnectorIdentifier + ", exit=" + exitConnectorIdentifier + "");
		}
		
		return new ArrayList<Location>();
	}
	
	private List<Location> findLocations(final String identifier, final LocationType type, final String entranceConnectorIdentifier, final String exitConnectorIdentifier) {
		final List<Location> toRet = new LinkedList<Location>();
		final String queryText = identifier;
		
		if (queryText == null || queryText.length() == 0) { // if there's no query text, we can't do a search
			return toRet;
		}
		
		// A missing lat/lon store makes the call throw, which is caught and treated as no matches.
		if (type == LocationType.LAT_LON) {
			List<Location> temp;
			try {
				temp = LocationManager.Instance().getLocationStore(LocationType.LAT_LON.getImplClass()).getLocationsByIdentifier(queryText);
			} catch (Exception e) {
				temp = null;
			}
			
			if (temp != null) { // add the lat/lon matches
				toRet.addAll(temp);
			}
		} else if (type == LocationType.ARRIVAL) {
			// An arrival is qualified by the exit connector and a departure by the entrance
			// connector.
			final Location temp = getLocationByIdentifierAndQualifierOrQuietlyFail(type, queryText, exitConnectorIdentifier);
			
			if (temp != null) { // add the arrival, qualified by the exit connector
				toRet.add(temp);
			}
		} else if (type == LocationType.DEPARTURE) {
			final Location temp = getLocationByIdentifierAndQualifierOrQuietlyFail(type, queryText, entranceConnectorIdentifier);
			
			if (temp != null) { // add the departure, qualified by the entrance connector
				toRet.add(temp);
			}
		} else if (type == LocationType.COMBINED_STAR_SID && queryText != null) {
			try
			{
				// "A.B.C" splits into A, B and C. This gives departure "A.B" and arrival "B.C",
				// which share the middle token. Any other token count adds nothing.
				final String queryVals[] = cssPattern.split(queryText);
				if (queryVals.length == 3) {
					final String depStr = queryVals[0] + "." + queryVals[1];
					final String arrStr = queryVals[1] + "." + queryVals[2];
					final Departure dep = (Departure)getLocationByIdentifierAndQualifierOrQuietlyFail(LocationType.DEPARTURE, depStr, entranceConnectorIdentifier);
					final Arrival arr = (Arrival)getLocationByIdentifierAndQualifierOrQuietlyFail(LocationType.ARRIVAL, arrStr, exitConnectorIdentifier);
					// The combined entry is added only when both halves resolve.
					if (dep != null && arr != null) {
						toRet.add(CombinedStarSidGnavImpl.Create(dep, arr));
					}
				}
			}
			catch (LocationLookupException e) {
				// ignore if we fail to lookup our combined departure/arrival
			}
			catch (LocationException e) {
				// ignore if we fail to lookup our combined departure/arrival
			}
		} else if (type == LocationType.VOR_AND_RADIAL) {
			Vor ref = null;

			// The reference VOR comes from the entrance connector when it matches the VOR pattern;
			// the first match is used.
			if (entranceConnectorIdentifier != null && UlocPattern.VOR.getPattern().matcher(entranceConnectorIdentifier).matches()) {
				// if we have a vor to build vorAndRadial off of
				final List<Location> locs = RouteParsingUtil.findLocationWithLocationType(entranceConnectorIdentifier, LocationType.VOR);
				if (!locs.isEmpty()) {
					ref = (Vor)locs.get(0);
				}
			}

			// Characters at indexes 3 to 5 are read as the radial, so an identifier of at least
			// six characters such as "ABC123" gives radial 123.
			if ((ref != null) && (identifier != null) && (identifier.length() >= 6) && isParseableAsInt(identifier.substring(3, 6))) {
				// if we have a vor from the conn id, and we have enough text for a radial
				// we can create the radial with the vor as the pos2, so this is kinda a special case.
				toRet.add(new VorAndRadial(ref, Integer.parseInt(identifier.substring(3, 6)), new LatLon(ref.getLat(), ref.getLon()), identifier, entranceConnectorIdentifier, exitConnectorIdentifier));
			} else if ((entranceConnectorIdentifier != null) && UlocPattern.VOR_AND_RADIAL.getPattern().matcher(entranceConnectorIdentifier).matches()) {
				final RadialRadialWaypoint rr = RadialRadialWaypoint.fromVorsWithRadials(entranceConnectorIdentifier, identifier);
				if (rr != null) {
					toRet.add(new VorAndRadial(rr.getReferencePoint2(), rr.getRadial2(), rr.getLatLon(), identifier, entranceConnectorIdentifier, exitConnectorIdentifier));
				}
			} else {
				final VorAndRadial vor = RouteParsingUtil.interceptRadial(identifier, entranceConnectorIdentifier, exitConnectorIdentifier); // Search for a match based on the identifier String
				if (vor != null) { // Add a non-null match
					toRet.add(vor);
				}
			}
		} else if (type != null) {
			try
			{
				List<Location> temp;
				
				final LocationStore store = LocationManager.Instance().getLocationStore(type.getImplClass());
				if (store != null) {
					temp = store.getLocationsByIdentifier(queryText);
					if (temp != null) {
						toRet.addAll(temp);
					}
				}
			}
			catch (LocationLookupException e) {
				// ignore if we fail to lookup our type
			}
		}
		
		return toRet;
	}

	/**
	 * Guards Integer.parseInt so a non-numeric radial falls through to the other branches instead
	 * of throwing.
	 */
	private static boolean isParseableAsInt(final String s) {
		try {
			Integer.parseInt(s);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	private void logi(final String format, final Object... args) {
		// The tag carries the instance id padded to width 4, e.g. "LocationPartLookup-1000".
		Log.i(String.format("LocationPartLookup-%4d", id), String.format(format, args));
	}
	
	
	
	
	/**
	 * Waits, for a limited total time, until the location stores have been added to the LocationManager
	 */
	private static class LocationStoreReadyWaiter
	{
		/**
		 * Keep track of the remaining wait time. This has to be volatile because the waiting thread might not always be the same.
		 */
		private volatile long msRemainingWaitTime = 2000;
		
		public LocationStoreReadyWaiter() {}
		
		/**
		 * Wait for location stores to be added if there is wait time left, then report whether they have been added
		 * @throws RuntimeException if the waiting thread is interrupted
		 */
		public boolean waitUntilReadyOrNoMoreWaiting()
		{
			try
			{
				// The 2000 ms budget is shared by all calls on this waiter.
				long msStartTime = System.currentTimeMillis(), msDelta = 0;
				
				// see if we have any remaining wait time to wait for the location stores to be added
				if (this.msRemainingWaitTime > 0)
				{
					// wait a tenth of the remaining time and deduct the time actually spent
					final long minTimeToLeaveUnwaited = this.msRemainingWaitTime / 10;
					// Each call waits at most a tenth of what is left. From 2000 ms the waits go
					// 200, 180, 162 and so on, so the total stays under 2000 ms.
					LocationManager.Instance().waitUntilLocationStoresHaveBeenAdded(minTimeToLeaveUnwaited);
					msDelta = System.currentTimeMillis() - msStartTime;
					// Only the time actually spent is deducted, so a quick return leaves the
					// budget nearly intact. Once it reaches zero or below, only the 1 ms check
					// remains.
					this.msRemainingWaitTime -= msDelta;
				}
				
				// check with a wait of one millisecond whether the location stores have been added
				return LocationManager.Instance().waitUntilLocationStoresHaveBeenAdded(1);
			}
			catch (InterruptedException e)
			{
				// Interruption is rethrown unchecked, so it propagates out of the lookup call.
				throw new RuntimeException(e);
			}
		}
	}
}
