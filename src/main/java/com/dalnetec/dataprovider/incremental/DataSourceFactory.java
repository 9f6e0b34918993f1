package com.dalnetec.dataprovider.incremental;

import com.dalnetec.dataprovider.codec.CodecFactory;

import java.io.File;

/** Makes the data sources (files) of one type of data. */
public interface DataSourceFactory<K, V> {
    CodecFactory<V> getCodecFactory();

    DataSource<V> dataSource(Object dataKey, File workingDirectory);

    /** The file name of the source for a key. */
    String path(Object dataKey);
}
