package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;

/** A data source whose entries have a position and, optionally, shapes. */
public interface SpatialDataSource {
    SimpleLatLonKey latLonFor(DataSource.Cookie cookie);

    /** The key the entry is stored under. */
    Object spatialKeyFor(DataSource.Cookie cookie);

    /** The entry's shapes, or null for point data. */
    ShapeSet shapeSetFor(DataSource.Cookie cookie);
}
