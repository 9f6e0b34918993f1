package com.dalnetec.dcinavdb.store;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.store.LocationStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location store that keeps every location it has built, by record index and by identifier, so a
 * record is read from the database once. Subclasses build the locations.
 */
public abstract class CachingLocationStore<T extends Location> implements LocationStore<T> {

    private final Map<Long, T> byIndex = new HashMap<Long, T>();
    private final Map<String, List<T>> byIdentifier = new HashMap<String, List<T>>();

    protected abstract T doLookupLocation(long index);

    protected abstract List<T> doGetLocationsByIdentifier(String identifier) throws LocationLookupException;

    /**
     * The location of record index, built on first use. A null result is not kept, so it is tried
     * again next time.
     */
    public T lookupLocation(long index) {
        synchronized (byIndex) {
            T location = byIndex.get(index);
            if (location == null) {
                location = doLookupLocation(index);
                if (location != null) {
                    byIndex.put(index, location);
                }
            }
            return location;
        }
    }

    @Override
    public List<? extends T> getLocationsByIdentifier(String identifier) throws LocationLookupException {
        synchronized (byIdentifier) {
            List<T> locations = byIdentifier.get(identifier);
            if (locations == null) {
                locations = new ArrayList<T>(doGetLocationsByIdentifier(identifier));
                byIdentifier.put(identifier, locations);
            }
            return locations;
        }
    }

    /**
     * The first location with the identifier whose qualifier equals the given one; with a null
     * qualifier, the first location with the identifier. Null when none matches.
     */
    @Override
    public T getLocationByIdentifierAndQualifier(String identifier, String qualifier) throws LocationLookupException {
        for (T location : getLocationsByIdentifier(identifier)) {
            if (qualifier == null || qualifier.equals(location.getQualifier())) {
                return location;
            }
        }
        return null;
    }
}
