package com.dalnetec.pilot.map.base.structures;

import com.dalnetec.map.provider.cache.SqliteTileStore;

/**
 * The tile store of one downloaded chart region: the SQLite file at path, sorted by sortString
 * among the regions of its kind.
 */
public class SqliteTileStoreWrapper extends SqliteTileStore {

    public SqliteTileStoreWrapper(String path, String sortString, String featureSubType) {
        super(path, sortString, featureSubType);
    }
}
