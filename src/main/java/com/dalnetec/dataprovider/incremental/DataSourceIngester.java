package com.dalnetec.dataprovider.incremental;

import java.util.Set;

/** Puts the entries of data sources into a store. */
public interface DataSourceIngester<K, T, S extends DataSource<T>> {
    void ingest(S dataSource, DataStoreStatus.Builder statusBuilder);

    void ingestWithObservers(S dataSource, Set<DataStore.Observer<K, T>> observers, DataStoreStatus.Builder statusBuilder);
}
