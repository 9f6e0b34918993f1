/*
 * Serves NOTAMs by delegating to a wrapped provider and adds a lookup by each NOTAM's location
 * field. All spatial, keyed, status and clear calls go straight to the wrapped provider. The
 * location lookup asks that provider for everything inside bounds spanning the whole globe and
 * filters the results in memory, so its cost grows with the number of stored NOTAMs. The wrapped
 * provider is the only state.
 */
package com.dalnetec.pilot.data.incremental;

import com.dalnetec.dataprovider.FetchException;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.dataprovider.spatial.data.SpatialData;
import com.dalnetec.dataprovider.spatial.data.SpatialDataWithDistance;
import com.dalnetec.dataprovider.spatial.filter.Filter;
import com.dalnetec.dataprovider.spatial.filter.FilterConfig;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.pilot.data.notam.Notam;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves NOTAMs from a spatial store and adds lookups by NOTAM location (the identifier a NOTAM
 * is filed under, e.g. "KJFK").
 */
public class NotamLocalDataProviderImpl implements NotamLocalDataProvider {

    /**
     * Every method except the two location lookups returns this provider's result unchanged.
     */
    private final PilotLocalDataProvider<String, Notam> mStore;

    /**
     * The store is not checked, so a null store surfaces as a NullPointerException on the first
     * call.
     */
    public NotamLocalDataProviderImpl(PilotLocalDataProvider<String, Notam> store) {
        mStore = store;
    }

    @Override
    public Set<Notam> getDataByNotamLocation(String location) {
        // Wrapping the value in an array means a null location becomes one null element, which the
        // varargs method skips, giving an empty set.
        return getDataByNotamLocation(new String[]{location});
    }

    /**
     * Scans every stored NOTAM and keeps those whose location equals one of the given ones,
     * ignoring case. Null locations match nothing.
     */
    @Override
    public Set<Notam> getDataByNotamLocation(String... locations) {
        final Set<String> wanted = new HashSet<>();
        for (String location : locations) {
            if (location != null) {
                // Upper-casing both sides makes the match ignore case; for example "kjfk" and
                // "KJFK" both become "KJFK" and collapse into one set entry.
                wanted.add(location.toUpperCase());
            }
        }
        final Set<Notam> result = new HashSet<>();
        // When every input was null or none were given, the method returns before touching the
        // store.
        if (wanted.isEmpty()) {
            return result;
        }
        // The corners 90,-180 and -90,180 cover every latitude and longitude, so the store returns
        // all of its spatial entries.
        final Iterator<SpatialData<Notam>> all = mStore.getDataWithinBounds(Arrays.asList(
                SimpleLatLonKey.Create(90.0, -180.0), SimpleLatLonKey.Create(-90.0, 180.0)));
        // A null iterator from the store is treated as having no data.
        while (all != null && all.hasNext()) {
            final Notam notam = all.next().getData();
            // NOTAMs with a null location are skipped instead of being upper-cased.
            if (notam != null && notam.notamLocation != null && wanted.contains(notam.notamLocation.toUpperCase())) {
                result.add(notam);
            }
        }
        return result;
    }

    @Override
    public Iterator<SpatialData<Notam>> getDataWithinBounds(List<SimpleLatLonKey> bounds, Filter<String, Notam> filter, FilterConfig config) {
        // Passes the bounds, filter and config through untouched, with no location matching
        // involved.
        return mStore.getDataWithinBounds(bounds, filter, config);
    }

    @Override
    public Iterator<SpatialDataWithDistance<Notam>> getDataNear(SimpleLatLonKey center, int maxRadius, int maxResults, Filter<String, Notam> filter, FilterConfig config) {
        return mStore.getDataNear(center, maxRadius, maxResults, filter, config);
    }

    @Override
    public Iterator<SpatialDataWithDistance<Notam>> getDataAlongPath(List<SimpleLatLonKey> path, Filter<String, Notam> filter, FilterConfig config) {
        return mStore.getDataAlongPath(path, filter, config);
    }

    @Override
    public Iterator<SpatialData<Notam>> getDataWithinBounds(List<SimpleLatLonKey> bounds) {
        return mStore.getDataWithinBounds(bounds);
    }

    @Override
    public Iterator<SpatialDataWithDistance<Notam>> getDataNear(SimpleLatLonKey center, int maxRadius, int maxResults) {
        return mStore.getDataNear(center, maxRadius, maxResults);
    }

    @Override
    public Iterator<SpatialDataWithDistance<Notam>> getDataAlongPath(List<SimpleLatLonKey> path) {
        return mStore.getDataAlongPath(path);
    }

    @Override
    public DataStoreStatus getStatus() {
        return mStore.getStatus();
    }

    @Override
    public Map<String, Notam> get(Set<String> keys) {
        return mStore.get(keys);
    }

    @Override
    public Notam get(String key) throws FetchException {
        return mStore.get(key);
    }

    @Override
    public void clear() {
        // Clears the wrapped store itself, not a copy held by this class.
        mStore.clear();
    }
}
