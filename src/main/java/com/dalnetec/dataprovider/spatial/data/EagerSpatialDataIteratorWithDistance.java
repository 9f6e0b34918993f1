package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.sqlite.SQLiteDataStore;
import com.dalnetec.dataprovider.spatial.store.DistanceComparableSpatialData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Iterates found data with distances; all values are read when the iterator is made. */
public class EagerSpatialDataIteratorWithDistance<K, T> implements Iterator<SpatialDataWithDistance<T>> {
    private final Iterator<SpatialDataWithDistance<T>> loaded;

    public EagerSpatialDataIteratorWithDistance(SQLiteDataStore<K, T> store, DataDecoder<T> decoder, List<DistanceComparableSpatialData<K, T>> nodes) {
        List<SpatialDataWithDistance<T>> list = new ArrayList<SpatialDataWithDistance<T>>(nodes.size());
        for (DistanceComparableSpatialData<K, T> n : nodes) {
            list.add(new SpatialDataWithDistance<T>(store.getData(n.getIdentifier(), decoder), n.getShapeSet(), n.getLat(), n.getLon(),
                    n.getAlongTrackDistance(), n.getCrossTrackDistance(), n.getLength()));
        }
        this.loaded = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return loaded.hasNext();
    }

    @Override
    public SpatialDataWithDistance<T> next() {
        return loaded.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
