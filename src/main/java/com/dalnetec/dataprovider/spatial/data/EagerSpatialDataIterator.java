package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.sqlite.SQLiteDataStore;
import com.dalnetec.dataprovider.spatial.store.SpatialDataNodeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Iterates found data whose values are all read and decoded when the iterator is made. */
public class EagerSpatialDataIterator<K, T> implements Iterator<SpatialData<T>> {
    private final Iterator<SpatialData<T>> loaded;

    public EagerSpatialDataIterator(SQLiteDataStore<K, T> store, DataDecoder<T> decoder, List<SpatialDataNodeData<K, T>> nodes) {
        List<SpatialData<T>> list = new ArrayList<SpatialData<T>>(nodes.size());
        for (SpatialDataNodeData<K, T> n : nodes) {
            list.add(new SpatialData<T>(store.getData(n.getIdentifier(), decoder), n.getShapeSet(), n.getLat(), n.getLon()));
        }
        this.loaded = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return loaded.hasNext();
    }

    @Override
    public SpatialData<T> next() {
        return loaded.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
