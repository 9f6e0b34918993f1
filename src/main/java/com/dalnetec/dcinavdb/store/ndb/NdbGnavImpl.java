package com.dalnetec.dcinavdb.store.ndb;

import com.dalnetec.dcinavdb.store.GnavLocation;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Ndb;

/**
 * NDB or marker beacon read from navigation database record gnavIndex by NdbGnavStore.
 */
public class NdbGnavImpl implements Ndb, GnavLocation {

    /** Kind of beacon, from the record's marker descriptor. */
    public enum GnavType { NDB, INNER, MIDDLE, OUTER }

    private final long gnavIndex;
    private final String identifier;
    private final String qualifier;
    private final String name;
    private final int pointRank;
    private final String faaId;
    private final String frequency;
    private final Integer magvarDegrees;
    private final String magvarDirection;
    private final String navaidType;
    private final float lat;
    private final float lon;
    private final GnavType gnavType;

    public NdbGnavImpl(long gnavIndex, String identifier, String qualifier, String name, int pointRank, String city,
                       String faaId, String frequency, Integer magvarDegrees, String magvarDirection, String navaidType,
                       float lat, float lon, GnavType gnavType) {
        this.gnavIndex = gnavIndex;
        this.identifier = identifier;
        this.qualifier = qualifier;
        this.name = name;
        this.pointRank = pointRank;
        this.faaId = faaId;
        this.frequency = frequency;
        this.magvarDegrees = magvarDegrees;
        this.magvarDirection = magvarDirection;
        this.navaidType = navaidType;
        this.lat = lat;
        this.lon = lon;
        this.gnavType = gnavType;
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

    /** The FAA identifier where there is one, else the database identifier. */
    @Override
    public String getPreferredIdentifier() {
        return faaId != null ? faaId : identifier;
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.NDB;
    }

    @Override
    public float getLat() {
        return lat;
    }

    @Override
    public float getLon() {
        return lon;
    }

    /** Null for a negative rank, which the store gives when the record has none. */
    @Override
    public Integer getPointRank() {
        return pointRank < 0 ? null : pointRank;
    }

    /** The beacon kind: NDB, INNER, MIDDLE or OUTER. */
    @Override
    public String getNavaidClass() {
        return gnavType.name();
    }

    @Override
    public String getNavaidType() {
        return navaidType;
    }

    public GnavType getGnavType() {
        return gnavType;
    }

    /** Frequency in kHz as text, e.g. "345". */
    public String getFrequency() {
        return frequency;
    }

    /** Whole degrees, or null when the database computed none. */
    public Integer getMagvarDegrees() {
        return magvarDegrees;
    }

    public String getMagvarDirection() {
        return magvarDirection;
    }
}
