/*
 * Holds one airport's values exactly as the store passed them, in final fields, and adapts them to
 * the Airport getters, for example by boxing elevation or deriving ownership and use from the
 * military and public flags. The one exception is the list of communication frequencies. It is
 * read from the database by gnavIndex the first time a frequency method needs it and is then kept.
 * getTowerFrequency, getInfoFrequrency and displayFrequenciesForLocation all go through the
 * synchronized getFrequencies, so the database is queried at most once per instance.
 */
package com.dalnetec.dcinavdb.store.airport;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_acomm_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_apt_map_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_apt_type;
import com.dalnetec.dcinavdb.store.GnavLocation;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.LatLon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Airport read from navigation database record gnavIndex by AirportGnavStore. The identifier is
 * the domestic one where the converter knows it, else the ICAO one.
 */
public class AirportGnavImpl implements Airport, GnavLocation {

    /**
     * getPointRank derives the rank from the ordinal, so reordering these constants changes every
     * airport's rank.
     */
    public enum Size { LARGE, MEDIUM, SMALL, UNKNOWN }

    private final long gnavIndex;
    private final String identifier;
    private final String qualifier;
    private final String name;
    private final float elevation;
    private final boolean isPublic;
    private final boolean isMilitary;
    private final boolean hasTower;
    private final Type type;
    private final String associatedCity;
    private final Integer magvarDegrees;
    private final String magvarDirection;
    private final int trafficPatternAltitude;
    private final boolean hasJetFuel;
    private final boolean hasAvgasFuel;
    private final String managersName;
    private final String managersPhone;
    private final String ownersName;
    private final String ownersPhone;
    private final String timeZone;
    private final String state;
    private final String icao;
    private final float lat;
    private final float lon;
    private final Size size;
    /**
     * The only mutable field. It stays null until getFrequencies first fills it, and only that
     * synchronized method reads or writes it.
     */
    private List<String[]> frequencies = null;

    /**
     * Nothing is checked or converted here. size must be one of the four constants, because
     * getPointRank calls ordinal() on it.
     */
    public AirportGnavImpl(long gnavIndex, DCI_NAVDB_ADB_apt_type apt, DCI_NAVDB_ADB_apt_map_type aptMap, String identifier,
                           String qualifier, String name, short sizeCode, float elevation, boolean isPublic, boolean isMilitary,
                           boolean hasTower, Type type, String associatedCity, Integer magvarDegrees, String magvarDirection,
                           int trafficPatternAltitude, boolean hasJetFuel, boolean hasAvgasFuel, String managersName,
                           String managersPhone, String ownersName, String ownersPhone, String timeZone, String state,
                           String icao, float lat, float lon, Size size) {
        this.gnavIndex = gnavIndex;
        this.identifier = identifier;
        this.qualifier = qualifier;
        this.name = name;
        this.elevation = elevation;
        this.isPublic = isPublic;
        this.isMilitary = isMilitary;
        this.hasTower = hasTower;
        this.type = type;
        this.associatedCity = associatedCity;
        this.magvarDegrees = magvarDegrees;
        this.magvarDirection = magvarDirection;
        this.trafficPatternAltitude = trafficPatternAltitude;
        this.hasJetFuel = hasJetFuel;
        this.hasAvgasFuel = hasAvgasFuel;
        this.managersName = managersName;
        this.managersPhone = managersPhone;
        this.ownersName = ownersName;
        this.ownersPhone = ownersPhone;
        this.timeZone = timeZone;
        this.state = state;
        this.icao = icao;
        this.lat = lat;
        this.lon = lon;
        this.size = size;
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
        return LocationType.AIRPORT;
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
     * Larger airports rank first: 1 for large, 2 medium, 3 small, null when the size is unknown.
     */
    @Override
    public Integer getPointRank() {
        // MEDIUM has ordinal 1, so it ranks 2.
        return size == Size.UNKNOWN ? null : size.ordinal() + 1;
    }

    @Override
    public Type getAirportType() {
        return type;
    }

    /**
     * The database tells military from civil fields but not the service, so military fields count
     * as AIRFORCE.
     */
    @Override
    public FacilityOwnership getFacilityOwnership() {
        // Military is tested first, so a military field that is also public still reports
        // AIRFORCE.
        if (isMilitary) {
            return FacilityOwnership.AIRFORCE;
        }
        return isPublic ? FacilityOwnership.PUBLIC : FacilityOwnership.PRIVATE;
    }

    @Override
    public String getFacilityUse() {
        // This follows isPublic alone, so a public military field reports "PU" even though its
        // ownership is AIRFORCE.
        return isPublic ? "PU" : "PR";
    }

    @Override
    public String getIcao() {
        return icao;
    }

    @Override
    public String getAssociatedCity() {
        return associatedCity;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public Double getElevation() {
        return (double) elevation;
    }

    @Override
    public Double getMagvarDegrees() {
        // A missing variation stays null instead of being unboxed.
        return magvarDegrees == null ? null : (double) magvarDegrees;
    }

    @Override
    public String getMagvarDirection() {
        return magvarDirection;
    }

    @Override
    public Integer getTrafficPatternAltitude() {
        // These are autoboxed primitives, so unlike magvar they are never null.
        return trafficPatternAltitude;
    }

    @Override
    public Boolean getHasJetFuel() {
        return hasJetFuel;
    }

    @Override
    public String getManagersName() {
        return managersName;
    }

    @Override
    public String getManagersPhone() {
        return managersPhone;
    }

    @Override
    public String getOwnersName() {
        return ownersName;
    }

    @Override
    public String getOwnersPhone() {
        return ownersPhone;
    }

    /** The zone the store chose, e.g. "America/Chicago" or "GMT-5". */
    @Override
    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown zone
        // string quietly becomes GMT.
        return TimeZone.getTimeZone(timeZone);
    }

    @Override
    public boolean hasTower() {
        return hasTower;
    }

    /**
     * An airport has services when it sells fuel.
     */
    @Override
    public boolean hasServices() {
        // Either kind of fuel is enough; a tower alone does not count.
        return hasJetFuel || hasAvgasFuel;
    }

    /**
     * The airport's communication frequencies as {type, "MHz"} pairs, e.g. {"TWR", "120.750"},
     * read from the database on first use.
     */
    private synchronized List<String[]> getFrequencies() {
        // The check and the fill happen under the method's lock, so concurrent first calls cannot
        // both query the database.
        if (frequencies == null) {
            List<String[]> list = new ArrayList<String[]>();
            // Example: a raw value of 120750 divides to 120.75 and formats as "120.750"; 7000
            // formats as "007.000".
            DecimalFormat mhz = new DecimalFormat("000.000");
            // One record object is reused for every row. Each row's values become strings before
            // the next read overwrites the record.
            DCI_NAVDB_ADB_acomm_type comm = new DCI_NAVDB_ADB_acomm_type();
            // A count of zero leaves an empty list. That list is still cached, so the database is
            // not asked again.
            short count = DCI_NAVDB_ADB.DCI_NAVDB_ADB_acomm_count(gnavIndex);
            for (short i = 0; i < count; i++) {
                DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_acomm(gnavIndex, i, comm);
                list.add(new String[]{comm.getType_str(), mhz.format(comm.getFreq() / 1000.0)});
            }
            // The field is assigned only after the list is complete, so no caller sees a partly
            // filled list.
            frequencies = list;
        }
        return frequencies;
    }

    /**
     * The first frequency of one of the given types, or "" when the airport has none.
     */
    private String firstFrequency(String... types) {
        // The outer loop walks frequencies in database order, so that order beats the order of
        // types. For example, with [CTAF 122.800, TWR 118.300], getTowerFrequency returns
        // "122.800".
        for (String[] frequency : getFrequencies()) {
            for (String t : types) {
                if (t.equals(frequency[0])) {
                    return frequency[1];
                }
            }
        }
        // Returns an empty string, not null, when nothing matches.
        return "";
    }

    public String getTowerFrequency() {
        return firstFrequency("TWR", "CTAF");
    }

    public String getInfoFrequrency() {
        return firstFrequency("INFO", "AFIS", "UNIC");
    }

    /**
     * Every frequency of the airport as "TYPE MHz". The database holds no sectors for them, so
     * the list is the same wherever the position lies.
     */
    public List<String> displayFrequenciesForLocation(LatLon location) {
        // The position argument is not used. A new list is built on each call, so changing it does
        // not touch the cache.
        List<String> list = new ArrayList<String>();
        for (String[] frequency : getFrequencies()) {
            list.add(frequency[0] + " " + frequency[1]);
        }
        return list;
    }
}
