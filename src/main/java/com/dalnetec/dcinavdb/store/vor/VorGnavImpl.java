/*
 * Immutable VOR record whose values are filled in once by the store. The getters return those
 * values unchanged, except that a negative point rank is reported as null. Frequency, magnetic
 * variation and navaid type are kept as the store formatted them, so any change in units belongs
 * in the store.
 */
package com.dalnetec.dcinavdb.store.vor;

import com.dalnetec.dcinavdb.store.GnavLocation;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Vor;

/**
 * VOR station read from navigation database record gnavIndex by VorGnavStore.
 */
public class VorGnavImpl implements Vor, GnavLocation {

    private final long gnavIndex;
    private final String identifier;
    private final String qualifier;
    private final String name;
    /**
     * The store passes -1 here, which getPointRank turns into null.
     */
    private final int pointRank;
    private final String frequency;
    /**
     * Magnetic variation as an unsigned number of degrees; the sign is carried by magvarDirection,
     * "E" or "W".
     */
    private final Double magvarDegrees;
    private final String magvarDirection;
    private final String navaidType;
    /**
     * Degrees, already converted and narrowed to float by the store.
     */
    private final float lat;
    private final float lon;

    /**
     * Each argument is stored as given, with no checks or copies.
     */
    public VorGnavImpl(long gnavIndex, String identifier, String qualifier, String name, int pointRank,
                       String frequency, Double magvarDegrees, String magvarDirection, String navaidType,
                       float lat, float lon) {
        this.gnavIndex = gnavIndex;
        this.identifier = identifier;
        this.qualifier = qualifier;
        this.name = name;
        this.pointRank = pointRank;
        this.frequency = frequency;
        this.magvarDegrees = magvarDegrees;
        this.magvarDirection = magvarDirection;
        this.navaidType = navaidType;
        this.lat = lat;
        this.lon = lon;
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

    @Override
    public String getPreferredIdentifier() {
        return identifier;
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.VOR;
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
        // With a stored rank of -1 this returns null, and with 3 it returns 3; negative values
        // never leave this method.
        return pointRank < 0 ? null : pointRank;
    }

    /** The station's magnetic variation in degrees, without sign (see the direction). */
    @Override
    public Double getMagvarDegrees() {
        // Rounded to a tenth of a degree by the store, so 5.7 together with "W" means 5.7 degrees
        // west.
        return magvarDegrees;
    }

    @Override
    public String getMagvarDirection() {
        return magvarDirection;
    }

    /** Frequency in MHz as text, e.g. "113.90". */
    public String getFrequency() {
        return frequency;
    }

    /** The station kind, e.g. "VOR", "VOR/DME" or "VORTAC". */
    public String getNavaidType() {
        return navaidType;
    }
}
