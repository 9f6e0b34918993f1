package com.dalnetec.dcinavdb.store.artcc;

import com.dalnetec.location.LocationType;

/**
 * The location type of air route traffic control centres.
 */
public class ArtccLocationType extends LocationType {

    public static final LocationType ARTCC = new ArtccLocationType();

    private ArtccLocationType() {
        super("artcc", "ARTCC", null);
    }
}
