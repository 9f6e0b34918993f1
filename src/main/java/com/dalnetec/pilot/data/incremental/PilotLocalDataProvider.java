/*
 * Declares a local weather data store that answers three kinds of spatial query, each returning an
 * iterator: inside a bounds outline, near a centre point, and along a path. Each query has a form
 * that takes a Filter with its FilterConfig and a plain form without them. The store also reports
 * its status, looks up values for a set of keys and can be cleared.
 */
package com.dalnetec.pilot.data.incremental;

import com.dalnetec.dataprovider.Provider;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.dataprovider.spatial.data.SpatialData;
import com.dalnetec.dataprovider.spatial.data.SpatialDataWithDistance;
import com.dalnetec.dataprovider.spatial.filter.Filter;
import com.dalnetec.dataprovider.spatial.filter.FilterConfig;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A provider of locally stored weather data that also answers spatial queries.
 */
public interface PilotLocalDataProvider<K, V> extends Provider<K, V> {

    Iterator<SpatialData<V>> getDataWithinBounds(List<SimpleLatLonKey> bounds, Filter<K, V> filter, FilterConfig config);

    Iterator<SpatialDataWithDistance<V>> getDataNear(SimpleLatLonKey center, int maxRadius, int maxResults, Filter<K, V> filter, FilterConfig config);

    Iterator<SpatialDataWithDistance<V>> getDataAlongPath(List<SimpleLatLonKey> path, Filter<K, V> filter, FilterConfig config);

    Iterator<SpatialData<V>> getDataWithinBounds(List<SimpleLatLonKey> bounds);

    Iterator<SpatialDataWithDistance<V>> getDataNear(SimpleLatLonKey center, int maxRadius, int maxResults);

    Iterator<SpatialDataWithDistance<V>> getDataAlongPath(List<SimpleLatLonKey> path);

    DataStoreStatus getStatus();

    /**
     * Looks up several keys in one call and returns the values in a key-to-value map.
     */
    Map<K, V> get(Set<K> keys);

    void clear();
}
