package com.dalnetec.dcinavdb.store.fss;

import com.dalnetec.location.LocationType;

/**
 * The location type of flight service stations, whose store is kept under {@link Fss}.
 */
public class FssLocationType extends LocationType {

    public static final LocationType FSS = new FssLocationType();

    private FssLocationType() {
        super("fss", "FSS", Fss.class);
    }
}
