/*
 * Serves airport records from the native navigation database through the GnavStore base class. It
 * turns index entries into Airport objects and exposes them as cursors for search, prefix lookup
 * and per-state listings. Each cursor query upper-cases its text, calls a base-class search, and
 * pairs the resulting indices with one of four column mappings that read fields from Airport
 * objects built by doLookupLocation. doLookupLocation reads the apt and apt_map records plus
 * several strings through native calls, borrowing scratch StringBuffers from a shared blocking
 * pool and returning them in a finally block. filterLocations then drops airports that the
 * FilterSet's airport filter excludes.
 */
package com.dalnetec.dcinavdb.store.airport;

import android.database.Cursor;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_apt_map_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_apt_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_UTL;
import com.dalnetec.dcinavdb.DCI_NAVDB_sposn_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_float;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.store.GnavCursor;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.filters.AirportFilter;
import com.dalnetec.location.aviation.filters.NearestAirportFilter;
import com.dalnetec.location.aviation.store.AirportStore;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Specializes the generic store for airports; the base class owns index searching and cursor
 * building, and calls back into doLookupLocation, filterLocations and getPrefixSearchMapping.
 */
public class AirportGnavStore extends GnavStore<Airport> implements AirportStore {

    public static final String TAG = AirportGnavStore.class.getSimpleName();

    /**
     * One pool per store, shared by every lookup thread; each doLookupLocation call holds five
     * buffers at once, so 40 overlapping lookups empty the 200-buffer pool and later callers block
     * in checkout.
     */
    private final StringBufferStore stringBufferStore = new StringBufferStore();
    /**
     * Used in both directions: domestic to ICAO as a fallback when an identifier lookup finds
     * nothing, and ICAO to domestic for the identifier shown on each Airport.
     */
    private final AirportIdentifierConverter mAirportIdentifierConverter;

    /**
     * Constants are compared by ordinal against the native category code, so their order is the
     * mapping: reordering or inserting a constant changes which codes count as public, military or
     * heliport.
     */
    public enum AirportCatagory {
        UNKNOWN,
        PUBLIC,
        MILITARY,
        PRIVATE,
        HELIPORT;

        private static boolean isMilitary(short catagory) {
            if (MILITARY.ordinal() == catagory) {
                return true;
            } else {
                return false;
            }
        }

        private static boolean isPublic(short catagory) {
            if (PUBLIC.ordinal() == catagory) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * True only for the PUBLIC, MILITARY and PRIVATE ordinals; UNKNOWN and HELIPORT codes
         * return false, and so does any code outside the enum's range.
         */
        private static boolean isAirport(short catagory) {
            if (PUBLIC.ordinal() == catagory || MILITARY.ordinal() == catagory || PRIVATE.ordinal() == catagory) {
                return true;
            } else {
                return false;
            }
        }

        private static boolean isHeliport(short catagory) {
            if (HELIPORT.ordinal() == catagory) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The position of each name in the array is the column index passed to get, so the array and
     * the switch must change together; any index without a case falls to default and yields null.
     */
    private static GnavCursor.GnavCursorMapping<Airport> mapping = new GnavCursor.GnavCursorMapping<Airport>(new String[]{"_id", "identifier", "qualifier", "name", "elevation", "facility_use", "has_tower", "has_services", "apt_type", "associated_city", "magvar_degrees", "magvar_direction", "trafic_pattern_altitude", "has_jet_fuel", "has_av_fuel", "managers_name", "managers_phone", "owners_name", "owners_phone", "icao", "lat", "lon", "facility_ownership", "state", "lighting_schedule", "point_rank", "timezone", "geom"}) {
        @Override
        public Object get(Airport location, int column) {

            // A null Airport yields null for every column instead of throwing.
            if (location == null) {
                return null;
            }

            switch (column) {

                // The _id column is left null here in every mapping.
                case 0:
                    return null;
                case 1:
                    return location.getIdentifier();
                case 2:
                    return location.getQualifier();
                case 3:
                    return location.getName();
                case 4:
                    return location.getElevation();
                case 5:
                    return location.getFacilityUse();
                case 6:
                    return location.hasTower();
                case 7:
                    return location.hasServices();
                case 8:
                    return location.getAirportType();
                case 9:
                    return location.getAssociatedCity();
                case 10:
                    return location.getMagvarDegrees();
                case 11:
                    return location.getMagvarDirection();
                case 12:
                    return location.getTrafficPatternAltitude();
                case 13:
                    return location.getHasJetFuel();
                case 15:
                    return location.getManagersName();
                case 16:
                    return location.getManagersPhone();
                case 17:
                    return location.getOwnersName();
                case 18:
                    return location.getOwnersPhone();
                case 19:
                    return location.getIcao();
                case 20:
                    return location.getLat();
                case 21:
                    return location.getLon();
                case 22:
                    return location.getFacilityOwnership();
                case 23:
                    return location.getState();
                case 25:
                    return location.getPointRank();
                case 26:
                    return location.getTimeZone();
                default:
                    return null;
            }
        }
    };

    /**
     * Column layout used by the free-text search cursor from getAllAirportsContainingSearchText.
     */
    private static GnavCursor.GnavCursorMapping<Airport> searchMapping = new GnavCursor.GnavCursorMapping<Airport>(new String[]{"_id", "airport_identifier", "airport_qualifier", "airport_icao", "airport_name", "airport_city", "airport_state_code", "search_value"}) {
        @Override
        public Object get(Airport location, int column) {

            if (location == null) {
                return null;
            }

            switch (column) {

                case 0:
                    return null;
                case 1:
                    return location.getIdentifier();
                case 2:
                    return location.getQualifier();
                case 3:
                    return location.getIcao();
                case 4:
                    return location.getName();
                case 5:
                    return location.getAssociatedCity();
                case 6:
                    return location.getState();
                // search_value repeats the identifier, so this column and airport_identifier
                // always hold the same text.
                case 7:
                    return location.getIdentifier();
                default:
                    return null;
            }
        }
    };

    /**
     * Also returned by getPrefixSearchMapping, so base-class prefix searches produce these
     * columns; every row is tagged with the constant kind "airport".
     */
    private static GnavCursor.GnavCursorMapping<Airport> prefixLookupMapping = new GnavCursor.GnavCursorMapping<Airport>(new String[]{"_id", "kind", "identifier", "icao", "name", "associated_city", "state", "has_tower"}) {
        @Override
        public Object get(Airport location, int column) {

            if (location == null) {
                return null;
            }

            switch (column) {
                case 0:
                    return null;
                case 1:
                    return "airport";
                case 2:
                    return location.getIdentifier();
                case 3:
                    return location.getIcao();
                case 4:
                    return location.getName();
                case 5:
                    return location.getAssociatedCity();
                case 6:
                    return location.getState();
                case 7:
                    return location.hasTower();
                default:
                    return null;
            }

        }
    };

    /**
     * Shared by the code, name and city matchers and by the per-state listing, so all of them
     * produce the same six columns.
     */
    private static GnavCursor.GnavCursorMapping<Airport> matchingByLookupMapping = new GnavCursor.GnavCursorMapping<Airport>(new String[]{"_id", "identifier", "icao", "name", "associated_city", "state"}) {
        @Override
        public Object get(Airport location, int column) {
            if (location == null) {
                return null;
            }

            switch (column) {
                case 0:
                    return null;
                case 1:
                    return location.getIdentifier();
                case 2:
                    return location.getIcao();
                case 3:
                    return location.getName();
                case 4:
                    return location.getAssociatedCity();
                case 5:
                    return location.getState();
                default:
                    return null;
            }

        }
    };

    /**
     * Passes the native airport waypoint class code to the base store; the converter is kept for
     * identifier translation.
     */
    public AirportGnavStore(AirportIdentifierConverter airportIdentifierConverter) {
        super((short) DCI_NAVDB_ADB.DCI_NAVDB_ADB_APT_WPT_CLASS);
        mAirportIdentifierConverter = airportIdentifierConverter;
    }

    @Override
    protected List<Long> getIndecesByIdentifier(String s) {
        // Tries the identifier exactly as given first; the converted form is searched only when
        // that returns null or an empty list, and the second result is returned even if it is also
        // empty.
        List<Long> indeces = super.getIndecesByIdentifier(s);

        if (indeces == null || indeces.isEmpty()) {
            String domestic = mAirportIdentifierConverter.convertDomesticToICAO(s);
            if (domestic != null) {
                indeces = super.getIndecesByIdentifier(domestic);
            }
        }

        return indeces;
    }

    /**
     * Upper-casing makes the search ignore the case of the input, since "ksea" and "KSEA" reach
     * the base search as the same text; a null argument throws here.
     */
    public Cursor getAllAirportsContainingSearchText(String s) throws LocationLookupException {
        s = s.toUpperCase();
        return super.getLocationCursorLikeIdentifierNameOrCityPart(s, searchMapping);
    }

    @Override
    public Cursor getLocationsByIdentifierPrefix(String s) throws LocationLookupException {
        s = s.toUpperCase();
        return super.getLocationsByIdentifierPrefix(s, prefixLookupMapping);
    }

    public Cursor getMatchingByCode(String s) {
        s = s.toUpperCase();
        return super.getLocationCursorLikeIdentifierPart(s, matchingByLookupMapping);
    }

    public Cursor getMatchingByName(String s) {
        s = s.toUpperCase();
        return super.getLocationCursorLikeNamePart(s, matchingByLookupMapping);
    }

    public Cursor getMatchingByCity(String s) {
        s = s.toUpperCase();
        return super.getLocationCursorLikeCityPart(s, matchingByLookupMapping);
    }

    /**
     * An empty filter text means the candidate set comes from the identifier-part search on ""
     * alone.
     */
    public Cursor getAllPublicAirportsInState(String state) {
        return getAllPublicAirportsInState(state, "");
    }

    /**
     * Candidates are gathered into a Set so an airport matched by identifier, name and city at
     * once is examined only once. Name and city/state searches run only for non-empty text.
     */
    public Cursor getAllPublicAirportsInState(String state, String text) {
        Set<Long> indeces = new HashSet<Long>();
        // Keyed by the first string get_city fills, so the resulting cursor is ordered by that
        // text; airports with the same key text keep only the last one put.
        SortedMap<String, Long> filteredAirportIndeces = new TreeMap<String, Long>();
        DCI_NAVDB_ADB_apt_type apt = new DCI_NAVDB_ADB_apt_type();
        // Native uint8 pointer allocated once for the whole loop and released after it; it must be
        // deleted because it is native memory.
        SWIGTYPE_p_unsigned_char present = DCI_NAVDB_ADB.new_uint8p();

        indeces.addAll(findLocationIndecesLikeIdentifierPart(text));
        if (text.length() > 0) {
            indeces.addAll(findLocationIndicesLikeNamePart(text));
            indeces.addAll(findLocationIndecesLikeCityStatePart(text));
        }

        Iterator<Long> it = indeces.iterator();
        while (it.hasNext()) {
            long index = it.next().longValue();
            // Fresh buffers per candidate rather than pool buffers, so this method never blocks on
            // the shared pool.
            StringBuffer title = new StringBuffer(128);
            StringBuffer stateString = new StringBuffer(128);

            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_city(index, title, present, stateString);

            // Exact, case-sensitive comparison; the state argument must be in the same form the
            // native call writes, or nothing matches.
            if (state.equals(stateString.toString())) {
                DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_apt(index, apt);

                // The apt record is read only for airports already in the requested state, and
                // only the PUBLIC category is kept.
                if (AirportCatagory.isPublic(apt.getCategory())) {
                    filteredAirportIndeces.put(title.toString(), index);
                }
            }
        }
        DCI_NAVDB_ADB.delete_uint8p(present);

        // The index list follows the TreeMap's sorted key order.
        return new GnavCursor<Airport>(new ArrayList<Long>(filteredAirportIndeces.values()), matchingByLookupMapping, this);
    }

    /**
     * Builds one Airport from native records for the given index, or returns null if a buffer
     * checkout is interrupted.
     */
    @Override
    public Airport doLookupLocation(long index) {
        DCI_NAVDB_ADB_apt_type apt = new DCI_NAVDB_ADB_apt_type();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_apt(index, apt);

        DCI_NAVDB_ADB_apt_map_type apt_map = new DCI_NAVDB_ADB_apt_map_type();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_apt_map(index, apt_map);

        String icaoIdent = apt.getIdent();

        // Falls back to the ICAO identifier when there is no converter or when it returns null for
        // this identifier.
        String domesticIdent = icaoIdent;
        if (mAirportIdentifierConverter != null) {
            String tmpDomesticIdent = mAirportIdentifierConverter.convertICAOIdentifierToDomestic(icaoIdent);
            if (tmpDomesticIdent != null) {
                domesticIdent = tmpDomesticIdent;
            }
        }
        // Wrappers start null so the finally block returns only the buffers actually checked out
        // if an interrupt stops the sequence partway.
        StringBufferStore.StringBufferWrapper ident_wrapper = null;
        StringBufferStore.StringBufferWrapper qual_wrapper = null;
        StringBufferStore.StringBufferWrapper tower_wrapper = null;
        StringBufferStore.StringBufferWrapper city_wrapper = null;
        StringBufferStore.StringBufferWrapper state_wrapper = null;

        try {
            ident_wrapper = stringBufferStore.checkout();
            StringBuffer ident = ident_wrapper.getStringBuffer();
            // The length pointer is only an output slot for the name call and is freed right after
            // it.
            SWIGTYPE_p_unsigned_char length = DCI_NAVDB_ADB.new_uint8p();
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_name(index, ident, length);
            DCI_NAVDB_ADB.delete_uint8p(length);
            // Native positions are in radians; for example 0.5 rad becomes 0.5 × 180/π ≈ 28.65
            // degrees.
            final double latInDegrees = apt.getPosn().getLat() * (180.0 / Math.PI);
            final double lonInDegrees = apt.getPosn().getLon() * (180.0 / Math.PI);
            qual_wrapper = stringBufferStore.checkout();
            StringBuffer qual = qual_wrapper.getStringBuffer();
            city_wrapper = stringBufferStore.checkout();
            StringBuffer cityString = city_wrapper.getStringBuffer();
            // Fills the qualifier, later used to choose the time zone, and a second string buffer.
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_cntry(index, qual, cityString);

            // Any size code other than the three checked constants leaves UNKNOWN; the raw code is
            // also passed on separately as sizeCode.
            AirportGnavImpl.Size size = AirportGnavImpl.Size.UNKNOWN;
            if (apt_map.getSz() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_LARGE_APT) {
                size = AirportGnavImpl.Size.LARGE;
            }
            if (apt_map.getSz() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_MEDIUM_APT) {
                size = AirportGnavImpl.Size.MEDIUM;
            }
            if (apt_map.getSz() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_SMALL_APT) {
                size = AirportGnavImpl.Size.SMALL;
            }

            short sizeCode = apt_map.getSz();

            boolean isPublic = AirportCatagory.isPublic(apt.getCategory());
            boolean isMilitary = AirportCatagory.isMilitary(apt.getCategory());
            // Starts as UNVERIFIED; the airport categories give AIRPORT and the heliport category
            // gives HELIPORT, then a water surface overrides either result because it is checked
            // last.
            Airport.Type type = Airport.Type.UNVERIFIED;
            if (AirportCatagory.isAirport(apt.getCategory())) {
                type = Airport.Type.AIRPORT;
            } else if (AirportCatagory.isHeliport(apt.getCategory())) {
                type = Airport.Type.HELIPORT;
            }
            if (DCI_NAVDB_ADB.getDCI_NAVDB_ADB_water_rwy() == apt_map.getSurface()) {
                type = Airport.Type.SEAPLANE_BASE;
            }

            int trafficPatternAltitude = apt.getPattern_alt();
            // The native elevation is scaled by the metres-to-feet constant before being stored as
            // a float.
            double elevation = apt.getElev() * DCI_NAVDB_UTL.DCI_NAVDB_UTL_MT_TO_FT;

            boolean hasTower = false;
            if (DCI_NAVDB_ADB.DCI_NAVDB_ADB_TWRD_APT == apt_map.getTwr()) {
                hasTower = true;
            }

            boolean hasJetFuel = false;
            // The combined avgas-and-jet code sets both this flag and hasAvgasFuel below.
            if ((apt.getFuel() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_JET_FUEL) || (apt.getFuel() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AVGAS_JET_FUEL)) {
                hasJetFuel = true;
            }

            boolean hasAvgasFuel = false;
            if ((apt.getFuel() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AVGAS) || (apt.getFuel() == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AVGAS_JET_FUEL)) {
                hasAvgasFuel = true;
            }

            tower_wrapper = stringBufferStore.checkout();
            StringBuffer towerStr = tower_wrapper.getStringBuffer();
            SWIGTYPE_p_unsigned_char tpresent = DCI_NAVDB_ADB.new_uint8p();
            state_wrapper = stringBufferStore.checkout();
            StringBuffer stateStr = state_wrapper.getStringBuffer();
            // towerStr receives the first string get_city fills, the same field the state listing
            // sorts on, and stateStr receives the state.
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_city(index, towerStr, tpresent, stateStr);
            DCI_NAVDB_ADB.delete_uint8p(tpresent);

            // The magnetic variation call takes a float position in radians, so the double
            // coordinates are narrowed here.
            DCI_NAVDB_sposn_type posn = new DCI_NAVDB_sposn_type();
            posn.setLat((float) apt.getPosn().getLat());
            posn.setLon((float) apt.getPosn().getLon());
            SWIGTYPE_p_float magvar = DCI_NAVDB_ADB.new_floatp();
            // Seeds the output with 2π so that value stays if the native call does not write a
            // variation.
            DCI_NAVDB_ADB.floatp_assign(magvar, (float) (2.0 * Math.PI));
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_calc_mag_var(posn, magvar);
            float mv = DCI_NAVDB_ADB.floatp_value(magvar);
            DCI_NAVDB_ADB.delete_floatp(magvar);
            // a value of 2*PI means no magnetic variation was calculated
            Double magvarDegrees = (Math.PI * 2) - 0.00001 > Math.abs(mv) ? Math.abs(mv) * (180 / Math.PI) : null;
            // Negative values mean west; zero, positive and the 2π seed all give "E".
            String magvarDirection = mv < 0 ? "W" : "E";

            // Daylight saving is judged from the current instant using Chicago's rules for every
            // airport, and applies only when the airport's observe flag is non-zero.
            boolean isDaylightSavings = apt.getDst_observe() != 0 && TimeZone.getTimeZone("America/Chicago").inDaylightTime(new Date());
            String timezone = null;

            // map US ICAO qualifiers and UTC offsets to time zone ids
            if (qual.length() == 0) {
                Log.e(TAG, "icao apt=" + icaoIdent + " has null or empty qualifier");
            } else {
                String qualString = qual.toString();
                // A leading 'K' qualifier marks the airport as using the US mainland zones below.
                boolean usTimezone = 'K' == qualString.charAt(0) ? true : false;
                boolean isAlaska = qualString.equals("PA");
                boolean isHawaii = qualString.equals("PH");
                int apt_offset = apt.getHours_from_utc();
                // Offsets are the airport's hours from UTC as stored, compared against
                // standard-time values.
                if (usTimezone && -5 == apt_offset) {
                    timezone = "America/New_York";
                } else if (usTimezone && -6 == apt_offset) {
                    timezone = "America/Chicago";
                } else if (usTimezone && -7 == apt_offset) {
                    // At offset -7, Denver is chosen only while DST is in effect and observed;
                    // otherwise Phoenix, which has the same -7 offset when no daylight time
                    // applies.
                    if (isDaylightSavings) {
                        timezone = "America/Denver";
                    } else {
                        timezone = "America/Phoenix";
                    }
                } else if (usTimezone && -8 == apt_offset) {
                    timezone = "America/Los_Angeles";
                } else if (isHawaii && -10 == apt_offset || isAlaska && -10 == apt_offset) {
                    timezone = "Pacific/Honolulu";
                } else if (isAlaska && -9 == apt_offset) {
                    timezone = "America/Juneau";
                }
            }

            if (timezone == null) {
                // Fallback when no zone id matched: the stored offset plus one hour under DST,
                // with "+" only for positive sums; offset -3 with DST gives "GMT-2", offset 2
                // without gives "GMT+2", and 0 gives "GMT0".
                timezone = "GMT" + (apt.getHours_from_utc() + (isDaylightSavings ? 1 : 0) > 0 ? "+" : "") + (apt.getHours_from_utc() + (isDaylightSavings ? 1 : 0));
            }

            // Magnetic variation is truncated to whole degrees, or stays null when no variation
            // was calculated; four fields are passed as null.
            return new AirportGnavImpl(index, apt, apt_map, domesticIdent, qual.toString(), ident.toString(), sizeCode, (float) elevation, isPublic, isMilitary, hasTower, type, towerStr.toString(), magvarDegrees == null ? null : magvarDegrees.intValue(), magvarDirection, trafficPatternAltitude, hasJetFuel, hasAvgasFuel, null, null, null, null, timezone, stateStr.toString(), icaoIdent, (float) latInDegrees, (float) lonInDegrees, size);
        } catch (InterruptedException e) {
            Log.e(TAG, "doLookupLocation interuppted and returns null airport");
        } finally {
            // Runs on every exit path, including the normal return; a buffer left checked out is
            // lost to the pool, and once all 200 are gone every later checkout blocks forever.
            if (ident_wrapper != null) {
                ident_wrapper.checkin();
            }
            if (qual_wrapper != null) {
                qual_wrapper.checkin();
            }
            if (city_wrapper != null) {
                city_wrapper.checkin();
            }
            if (state_wrapper != null) {
                state_wrapper.checkin();
            }
            if (tower_wrapper != null) {
                tower_wrapper.checkin();
            }
        }

        return null;
    }

    @Override
    protected GnavCursor.GnavCursorMapping<Airport> getPrefixSearchMapping() {
        return prefixLookupMapping;
    }

    /**
     * Returns a new list and leaves the input list unchanged; with no airport filter in the set,
     * every location is kept.
     */
    @Override
    protected List<? extends Airport> filterLocations(List<? extends Airport> locations, FilterSet filterSet) {
        List<Airport> airports = new ArrayList<Airport>(locations.size());

        AirportFilter airportFilter = (AirportFilter) filterSet.getFilterForLocationType(LocationType.AIRPORT);

        // Turns on large, medium and small display on the caller's filter object itself before any
        // airport is tested.
        if (airportFilter != null && airportFilter instanceof AirportGnavFilter) {
            AirportGnavFilter gnavFilter = (AirportGnavFilter) airportFilter;
            gnavFilter.showLarge();
            gnavFilter.showMed();
            gnavFilter.showSmall();
        }

        for (Airport airport : locations) {
            boolean includeAirport = true;
            if (airportFilter != null) {
                // Ownership sets the starting verdict; values not listed in the switch leave it
                // true.
                switch (airport.getFacilityOwnership()) {
                    case AIRFORCE:
                    case ARMY:
                    case NAVY:
                        // Military-owned fields are dropped under civilian-only or public-only,
                        // unless a nearest-airport filter asks to include military.
                        includeAirport = !(airportFilter.civilianOnly() || airportFilter.publicOnly());
                        if (airportFilter instanceof NearestAirportFilter) {
                            if (((NearestAirportFilter) airportFilter).includeMilitary()) {
                                includeAirport = true;
                            }
                        }
                        break;
                    case PRIVATE:
                        // Private fields are dropped under military-only or public-only, unless a
                        // nearest-airport filter asks to include private.
                        includeAirport = !(airportFilter.militaryOnly() || airportFilter.publicOnly());
                        if (airportFilter instanceof NearestAirportFilter) {
                            if (((NearestAirportFilter) airportFilter).includePrivate()) {
                                includeAirport = true;
                            }
                        }
                        break;
                    case PUBLIC:
                        // Public fields are dropped only under military-only; as the last case it
                        // needs no break.
                        includeAirport = !airportFilter.militaryOnly();
                }

                // Tower and services requirements can only turn the verdict off, after ownership
                // has been judged.
                if (!(airport.hasTower()) && airportFilter.hasControlTowerOnly()) {
                    includeAirport = false;
                }
                if (!(airport.hasServices()) && airportFilter.hasServicesOnly()) {
                    includeAirport = false;
                }

                // The airport's type must be one of the selected types or it is excluded.
                if (!(airportFilter.getSelectedAirportTypes().contains(airport.getAirportType()))) {
                    includeAirport = false;
                }

                // For nearest-airport filters, selected heliports and seaplane bases are put back
                // in and override earlier exclusions; for example a towerless private heliport
                // dropped by a tower-only rule is included again.
                if (airportFilter instanceof NearestAirportFilter) {
                    if (airportFilter.getSelectedAirportTypes().contains(airport.getAirportType()) && airport.getAirportType() == Airport.Type.HELIPORT) {
                        includeAirport = true;
                    }
                    if (airportFilter.getSelectedAirportTypes().contains(airport.getAirportType()) && airport.getAirportType() == Airport.Type.SEAPLANE_BASE) {
                        includeAirport = true;
                    }
                }
            }

            if (includeAirport) {
                airports.add(airport);
            }
        }
        return airports;
    }

    /**
     * Fixed-size pool of reusable buffers kept as a singly linked stack; head and every next link
     * are changed only while holding lockObject.
     */
    private static class StringBufferStore {
        private class StringBufferWrapper {
            private final StringBuffer stringBuffer = new StringBuffer(128);
            private StringBufferWrapper next;

            public StringBuffer getStringBuffer() {
                return this.stringBuffer;
            }

            /**
             * Clears the buffer so the next borrower starts empty, pushes this wrapper back on top
             * and wakes all waiters; each checkout must be matched by exactly one checkin.
             */
            public void checkin() {
                synchronized (StringBufferStore.this.lockObject) {
                    this.stringBuffer.setLength(0);
                    StringBufferWrapper temp = head;
                    head = this;
                    head.next = temp;
                    StringBufferStore.this.lockObject.notifyAll();
                }
            }
        }

        /**
         * Read only while the constructor fills the pool, so the size is fixed once the store
         * exists.
         */
        private int numBuffers = 200;

        private StringBufferWrapper head = null;
        private final Object lockObject = new Object();

        /**
         * Pushes numBuffers new wrappers, leaving head on the last one created.
         */
        public StringBufferStore() {
            for (int ii = 0; ii < numBuffers; ii++) {
                StringBufferWrapper temp = head;
                head = new StringBufferWrapper();
                head.next = temp;
            }
        }

        /**
         * Pops the top wrapper, waiting while the stack is empty; the while loop re-checks head
         * after each wake-up because another thread may have taken the returned buffer first, and
         * an interrupt while waiting throws to the caller.
         */
        public StringBufferWrapper checkout() throws InterruptedException {
            synchronized (lockObject) {
                while (null == head) {
                    Log.i(TAG, "checkout: waiting for a StringBuffer.......................................");
                    lockObject.wait();
                }
                StringBufferWrapper rval = head;
                head = head.next;
                return rval;
            }
        }
    }
}
