package com.dalnetec.dcinavdb.store.airspace;

import com.dalnetec.location.LocationType;

/**
 * The location type of airspaces, whose store is kept under {@link Airspace}.
 */
public class AirspaceLocationType extends LocationType {

    public static final LocationType AIRSPACE = new AirspaceLocationType();

    private AirspaceLocationType() {
        super("airspace", "AS", Airspace.class);
    }
}
