package com.dalnetec.dcinavdb.store;

import com.dalnetec.location.Location;

/**
 * A store that builds the location of a navigation database record from its record index.
 */
public interface GnavLocationBuilder<T extends Location> {
    T lookupLocation(long index);
}
