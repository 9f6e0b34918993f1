/*
 * Immutable value object for one intersection, built from values that a store has already read out
 * of a navigation database record. Each getter returns a field set once in the constructor, except
 * getLocationType, which always returns INTERSECTION. Nothing here goes back to the database after
 * construction, so an instance stays valid without any open database state.
 */
package com.dalnetec.dcinavdb.store.intersection;

import com.dalnetec.dcinavdb.store.GnavLocation;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Intersection;

/**
 * Intersection (fix) read from navigation database record gnavIndex by IntersectionGnavStore.
 */
public class IntersectionGnavImpl implements Intersection, GnavLocation {

    /**
     * The record index the values were read from; getGnavIndex returns it for the GnavLocation
     * interface.
     */
    private final long gnavIndex;
    private final String identifier;
    private final String qualifier;
    private final String name;
    private final int pointRank;
    private final float lat;
    private final float lon;
    private final boolean rnav;
    private final boolean vfrPoint;

    /**
     * Copies each argument into its field as given, with no checks, so a null string passes
     * straight through to its getter.
     */
    public IntersectionGnavImpl(long gnavIndex, String identifier, String qualifier, String name, int pointRank,
                                float lat, float lon, boolean rnav, boolean vfrPoint, String identList) {
        this.gnavIndex = gnavIndex;
        this.identifier = identifier;
        this.qualifier = qualifier;
        this.name = name;
        this.pointRank = pointRank;
        this.lat = lat;
        this.lon = lon;
        this.rnav = rnav;
        this.vfrPoint = vfrPoint;
    }

    @Override
    public long getGnavIndex() {
        return gnavIndex;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The preferred identifier is the plain database identifier, because this class holds no
     * second identifier to prefer.
     */
    @Override
    public String getPreferredIdentifier() {
        return identifier;
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.INTERSECTION;
    }

    @Override
    public float getLat() {
        return lat;
    }

    @Override
    public float getLon() {
        return lon;
    }

    /**
     * Boxes the stored rank as it is, so a negative rank comes back as a negative Integer and
     * never as null.
     */
    @Override
    public Integer getPointRank() {
        return pointRank;
    }

    /** True when a waypoint of one of the airways through this fix is an RNAV waypoint. */
    public boolean isRnav() {
        return rnav;
    }

    /** True for a VFR reporting point. */
    public boolean isVfrPoint() {
        return vfrPoint;
    }
}
