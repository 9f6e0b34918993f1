package com.dalnetec.dataprovider.spatial.store;

import com.dalnetec.dataprovider.incremental.DataStore;
import com.dalnetec.dataprovider.spatial.data.SpatialData;
import com.dalnetec.dataprovider.spatial.data.SpatialDataWithDistance;

import java.util.Iterator;
import java.util.List;

/** A data store that finds its data by position: in a box, near a point or along a path. */
public interface SpatialDataStore<K, T> extends DataStore<K, T> {

    /** Whether found values are read when asked for (LAZY) or all at once (EAGER). */
    enum ResultSetLoadStrategy {
        LAZY, EAGER
    }

    /** The lookups that give the stored positions before the values are read. */
    interface Provider<K, T> {
        /** Data in the box given by its north-west and south-east corners. */
        List<SpatialDataNodeData<K, T>> getPointDataWithinBounds(List<SimpleLatLonKey> points);

        List<DistanceComparableSpatialData<K, T>> getPointDataAlongPath(List<SimpleLatLonKey> path);

        List<DistanceComparableSpatialData<K, T>> getPointDataNear(SimpleLatLonKey point, int maxResults, int radiusInMeters);

        Iterator<SpatialData<T>> createUnorderedIterator(List<SpatialDataNodeData<K, T>> nodes);

        Iterator<SpatialDataWithDistance<T>> createDistanceOrderedIterator(List<DistanceComparableSpatialData<K, T>> nodes);
    }

    Iterator<SpatialData<T>> getDataWithinBounds(List<SimpleLatLonKey> pointsToDefineRect);

    Iterator<SpatialDataWithDistance<T>> getDataAlongPath(List<SimpleLatLonKey> path);

    Iterator<SpatialDataWithDistance<T>> getDataNear(SimpleLatLonKey point, int maxResults, int radiusInMeters);

    Provider<K, T> getStoreProvider();
}
