package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.sqlite.SQLiteDataStore;
import com.dalnetec.dataprovider.spatial.store.DistanceComparableSpatialData;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Iterates found data with distances; each value is read and decoded when first asked for. */
public class SpatialDataIteratorWithDistance<K, T> implements Iterator<SpatialDataWithDistance<T>> {
    private final SQLiteDataStore<K, T> store;
    private final DataDecoder<T> decoder;
    private final Iterator<DistanceComparableSpatialData<K, T>> nodes;

    public SpatialDataIteratorWithDistance(SQLiteDataStore<K, T> store, DataDecoder<T> decoder, List<DistanceComparableSpatialData<K, T>> nodes) {
        this.store = store;
        this.decoder = decoder;
        this.nodes = nodes.iterator();
    }

    @Override
    public boolean hasNext() {
        return nodes.hasNext();
    }

    @Override
    public SpatialDataWithDistance<T> next() {
        if (!nodes.hasNext()) {
            throw new NoSuchElementException();
        }
        DistanceComparableSpatialData<K, T> n = nodes.next();
        return new SpatialDataWithDistance<T>(SpatialDataIterator.loader(store, decoder, n.getIdentifier()), n.getShapeSet(),
                n.getLat(), n.getLon(), n.getAlongTrackDistance(), n.getCrossTrackDistance(), n.getLength());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
