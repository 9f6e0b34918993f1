package com.dalnetec.dataprovider.incremental;

import com.dalnetec.dataprovider.codec.DataDecoder;

import java.io.InputStream;
import java.util.Map;

/** A store of values by key that is filled from data sources. */
public interface DataStore<K, T> {

    /** Told about an ingest: its transaction and each entry added. */
    interface Observer<K, T> {
        void beginUpdate(boolean replaceAll);

        void entryAddedFromSource(DataSource.Entry entry, DataSource<T> source);

        void commitUpdate();

        void rollbackUpdate();
    }

    void addDataSource(DataSource<T> source, K key);

    void addElement(T element);

    void addEncodedElement(InputStream in);

    void removeElement(T element);

    void removeEncodedElement(InputStream in);

    boolean containsData(K key);

    T getData(K key);

    Map<K, T> getDataBatch(K... keys);

    int getUnexpiredDataCount();

    DataDecoder<T> getDecoder();

    DataStoreStatus getStatus();

    /** Records that an update check was made. */
    void checkedForUpdate();

    void clear();
}
