package com.dalnetec.dcinavdb.store.starsid;

/**
 * A runway or enroute transition of a STAR or SID: its identifier and its transition index in the
 * navigation database, -1 for an endpoint that is no valid transition.
 */
public class StarSidEndpoint {

    /** No runway chosen. */
    public static final StarSidEndpoint NO_RUNWAY = new StarSidEndpoint("", -1);

    private final String identifier;
    private final long index;

    public StarSidEndpoint(String identifier, long index) {
        this.identifier = identifier;
        this.index = index;
    }

    /**
     * Stands for several runways at once, which the user still has to choose from, e.g. "RW10".
     */
    public static StarSidEndpoint createInvalidRunway(String identifier) {
        return new StarSidEndpoint(identifier, -1);
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getIndex() {
        return index;
    }

    /**
     * Endpoints are equal when their indices are, so every invalid endpoint equals NO_RUNWAY.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StarSidEndpoint && ((StarSidEndpoint) o).index == index;
    }

    @Override
    public int hashCode() {
        return (int) index;
    }
}
