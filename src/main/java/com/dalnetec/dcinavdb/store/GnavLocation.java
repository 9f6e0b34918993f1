package com.dalnetec.dcinavdb.store;

import com.dalnetec.location.Location;

/**
 * A location read from the navigation database, which knows its record index there.
 */
public interface GnavLocation extends Location {
    long getGnavIndex();
}
