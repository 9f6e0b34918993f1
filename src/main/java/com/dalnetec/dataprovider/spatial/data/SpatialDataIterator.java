package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.codec.DataDecoder;
import com.dalnetec.dataprovider.incremental.sqlite.SQLiteDataStore;
import com.dalnetec.dataprovider.spatial.store.SpatialDataNodeData;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

/** Iterates found data; each value is read from the store and decoded when first asked for. */
public class SpatialDataIterator<K, T> implements Iterator<SpatialData<T>> {
    final SQLiteDataStore<K, T> store;
    final DataDecoder<T> decoder;
    private final Iterator<SpatialDataNodeData<K, T>> nodes;

    public SpatialDataIterator(SQLiteDataStore<K, T> store, DataDecoder<T> decoder, List<SpatialDataNodeData<K, T>> nodes) {
        this.store = store;
        this.decoder = decoder;
        this.nodes = nodes.iterator();
    }

    static <K, T> Callable<T> loader(final SQLiteDataStore<K, T> store, final DataDecoder<T> decoder, final K key) {
        return new Callable<T>() {
            @Override
            public T call() {
                return store.getData(key, decoder);
            }
        };
    }

    @Override
    public boolean hasNext() {
        return nodes.hasNext();
    }

    @Override
    public SpatialData<T> next() {
        if (!nodes.hasNext()) {
            throw new NoSuchElementException();
        }
        SpatialDataNodeData<K, T> n = nodes.next();
        return new SpatialData<T>(loader(store, decoder, n.getIdentifier()), n.getShapeSet(), n.getLat(), n.getLon());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
