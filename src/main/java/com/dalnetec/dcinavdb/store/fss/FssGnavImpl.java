/*
 * Holds one flight service station's values as given. The identifier and qualifier are both the
 * uid as text, and the name and preferred identifier are both the call sign. The position is
 * stored as double and narrowed to float when read.
 */
package com.dalnetec.dcinavdb.store.fss;

import com.dalnetec.dcinavdb.store.FrequencyGnavArtccFssImpl;
import com.dalnetec.location.LocationType;

import java.util.List;

/**
 * Flight service station read from the navigation database; its identifier is its station uid.
 */
public class FssGnavImpl implements Fss {

    private final int uid;
    private final String callSign;
    private final double lat;
    private final double lon;
    private final List<FrequencyGnavArtccFssImpl> frequencies;

    public FssGnavImpl(int uid, String callSign, double lat, double lon, List<FrequencyGnavArtccFssImpl> frequencies) {
        this.uid = uid;
        this.callSign = callSign;
        this.lat = lat;
        this.lon = lon;
        this.frequencies = frequencies;
    }

    @Override
    public List<FrequencyGnavArtccFssImpl> getFrequencies() {
        // Returns the very list given to the constructor, so a change made through either
        // reference is seen through both.
        return frequencies;
    }

    /** The station uid as text, which FssGnavStore.getLocationByIdentifierAndQualifier takes. */
    @Override
    public String getIdentifier() {
        return Integer.toString(uid);
    }

    @Override
    public String getQualifier() {
        // Same value as the identifier: uid 42 gives "42" for both.
        return Integer.toString(uid);
    }

    @Override
    public String getName() {
        return callSign;
    }

    @Override
    public String getPreferredIdentifier() {
        return callSign;
    }

    @Override
    public LocationType getLocationType() {
        return FssLocationType.FSS;
    }

    @Override
    public float getLat() {
        return (float) lat;
    }

    @Override
    public float getLon() {
        return (float) lon;
    }

    @Override
    public Integer getPointRank() {
        // Stations carry no rank.
        return null;
    }
}
