/*
 * Indexes the navigation database records of one waypoint class and searches them. The first
 * search calls entries(), which reads each record's identifier, name, city, state and position
 * once into a list that every later search scans. Searches yield record indices. These become
 * locations through lookupLocation, cached by CachingLocationStore and built by the subclass, or
 * they feed a GnavCursor that builds locations row by row. open() loads the native library and
 * data once per process and runs at class initialization.
 */
package com.dalnetec.dcinavdb.store;

import android.database.Cursor;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_DBM;
import com.dalnetec.dcinavdb.DCI_NAVDB_DBMConstants;
import com.dalnetec.dcinavdb.DCI_NAVDB_posn_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_long;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.Util;
import com.dalnetec.location.store.FilterSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Store of the navigation database records of one waypoint class. The identifier, name, city,
 * state and position of every record of the class are read once into an index that the searches
 * scan; the locations themselves are built by the subclass.
 */
public abstract class GnavStore<T extends Location> extends CachingLocationStore<T> implements GnavLocationBuilder<T> {

    /** System property naming the navigation data the database opens (a file or its folder). */
    public static final String DATA_PATH_PROPERTY = "dcinavdb.path";
    /**
     * Used when the dcinavdb.path system property is not set.
     */
    private static final String DEFAULT_DATA_PATH = "stubs/native/DCI_NAVDB";
    /**
     * Converts Util.DistanceBetween, taken here as nautical miles, to meters: a record 5 NM away
     * is 9260 m away, so a radius of 9260 still includes it.
     */
    private static final double METERS_PER_NM = 1852.0;
    private static boolean opened = false;

    static {
        // Runs at class initialization, so the data is loaded before any subclass is built; later
        // calls to open() do nothing.
        open();
    }

    /**
     * Loads the navigation database library and the data it reads, once.
     */
    public static synchronized void open() {
        if (!opened) {
            System.loadLibrary("DCI_NAVDB");
            DCI_NAVDB_DBM.load_jepp(System.getProperty(DATA_PATH_PROPERTY, DEFAULT_DATA_PATH));
            // Set only after both steps succeed, so an exception leaves it false and a later call
            // retries.
            opened = true;
        }
    }

    /**
     * One record's row in the search index, with upper-cased strings and degrees.
     */
    private static class Entry {
        long index;
        String identifier;
        String name;
        String city;
        String state;
        double lat;
        double lon;
    }

    private final short wptClass;
    /**
     * Null until the first search, then built once and never changed.
     */
    private List<Entry> entries = null;

    protected GnavStore(short wptClass) {
        this.wptClass = wptClass;
    }

    protected abstract GnavCursor.GnavCursorMapping<T> getPrefixSearchMapping();

    protected abstract List<? extends T> filterLocations(List<? extends T> locations, FilterSet filterSet);

    /**
     * Synchronized so concurrent first searches build the index once; callers scan the returned
     * list without the lock because it is not modified once stored.
     */
    private synchronized List<Entry> entries() {
        if (entries == null) {
            // Count and last offset come back through natively allocated out-parameters; only the
            // count is read, and both are freed at once.
            SWIGTYPE_p_unsigned_long count = DCI_NAVDB_ADB.new_uint32p();
            SWIGTYPE_p_unsigned_long lastOffset = DCI_NAVDB_ADB.new_uint32p();
            DCI_NAVDB_DBM.DCI_NAVDB_DBM_wpt_count(wptClass, count, lastOffset);
            long n = DCI_NAVDB_ADB.uint32p_value(count);
            DCI_NAVDB_ADB.delete_uint32p(count);
            DCI_NAVDB_ADB.delete_uint32p(lastOffset);

            List<Entry> list = new ArrayList<Entry>((int) n);
            // One position struct and one length buffer serve every record.
            DCI_NAVDB_posn_type posn = new DCI_NAVDB_posn_type();
            SWIGTYPE_p_unsigned_char length = DCI_NAVDB_ADB.new_uint8p();
            // Offsets 0..n-1 within the class map to record indices; with n = 0 the index is
            // empty.
            for (long offset = 0; offset < n; offset++) {
                Entry e = new Entry();
                e.index = DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_wpt_idx(wptClass, offset);
                StringBuffer ident = new StringBuffer(16);
                DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_ident(e.index, ident);
                StringBuffer name = new StringBuffer(128);
                DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_name(e.index, name, length);
                StringBuffer city = new StringBuffer(128);
                StringBuffer state = new StringBuffer(16);
                DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_city(e.index, city, length, state);
                DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_posn((short) DCI_NAVDB_DBMConstants.DCI_NAVDB_PREF_WGS84, e.index, posn);
                // Upper-casing here and in find() makes matching case-insensitive: a search for
                // "ksea" becomes "KSEA".
                e.identifier = ident.toString().toUpperCase();
                e.name = name.toString().toUpperCase();
                e.city = city.toString().toUpperCase();
                e.state = state.toString().toUpperCase();
                // The position is treated as radians: 0.7854 becomes about 45.0 degrees.
                e.lat = Math.toDegrees(posn.getLat());
                e.lon = Math.toDegrees(posn.getLon());
                list.add(e);
            }
            DCI_NAVDB_ADB.delete_uint8p(length);
            // Stored only after the loop finishes, so an exception part-way leaves entries null
            // and the next call starts over.
            entries = list;
        }
        return entries;
    }

    /** Kinds of index search: exact identifier, identifier start, or text contained in a field. */
    private enum Match { IDENTIFIER, IDENTIFIER_PREFIX, IDENTIFIER_PART, NAME_PART, CITY_STATE_PART }

    /**
     * Scans every entry in database offset order. An empty text matches every record for the
     * prefix and part kinds; a null text throws at toUpperCase.
     */
    private List<Long> find(Match match, String text) {
        String t = text.toUpperCase();
        List<Long> found = new ArrayList<Long>();
        for (Entry e : entries()) {
            boolean hit;
            switch (match) {
                case IDENTIFIER: hit = e.identifier.equals(t); break;
                case IDENTIFIER_PREFIX: hit = e.identifier.startsWith(t); break;
                case IDENTIFIER_PART: hit = e.identifier.contains(t); break;
                case NAME_PART: hit = e.name.contains(t); break;
                default: hit = e.city.contains(t) || e.state.contains(t);
            }
            if (hit) {
                found.add(e.index);
            }
        }
        return found;
    }

    /**
     * Builds locations through the caching lookupLocation and drops nulls, so the result can be
     * shorter than the indices but keeps their order.
     */
    private List<T> locations(Iterable<Long> indices) {
        List<T> locations = new ArrayList<T>();
        for (Long index : indices) {
            T location = lookupLocation(index);
            if (location != null) {
                locations.add(location);
            }
        }
        return locations;
    }

    private List<T> filtered(List<T> locations, FilterSet filterSet) {
        // A null filter set returns the same list; otherwise the subclass result is copied.
        return filterSet == null ? locations : new ArrayList<T>(filterLocations(locations, filterSet));
    }

    protected List<Long> getIndecesByIdentifier(String identifier) {
        return find(Match.IDENTIFIER, identifier);
    }

    protected List<Long> findLocationIndecesLikeIdentifierPart(String part) {
        return find(Match.IDENTIFIER_PART, part);
    }

    protected List<Long> findLocationIndicesLikeNamePart(String part) {
        return find(Match.NAME_PART, part);
    }

    protected List<Long> findLocationIndecesLikeCityStatePart(String part) {
        return find(Match.CITY_STATE_PART, part);
    }

    public List<T> findLocationsLikeNamePart(String part) {
        return locations(findLocationIndicesLikeNamePart(part));
    }

    public List<T> findLocationsLikeCityPart(String part) {
        return locations(findLocationIndecesLikeCityStatePart(part));
    }

    /**
     * CachingLocationStore calls this once per identifier string and keeps the result under the
     * string as given, so "ksea" and "KSEA" are cached separately.
     */
    @Override
    protected List<T> doGetLocationsByIdentifier(String identifier) {
        return locations(getIndecesByIdentifier(identifier));
    }

    @Override
    public List<? extends T> findLocationsLikeIdentiferPart(String part) throws LocationLookupException {
        return locations(findLocationIndecesLikeIdentifierPart(part));
    }

    /**
     * Builds the location of every record in the class.
     */
    @Override
    public List<? extends T> getAll() throws LocationLookupException {
        List<Long> all = new ArrayList<Long>();
        for (Entry e : entries()) {
            all.add(e.index);
        }
        return locations(all);
    }

    /**
     * Results follow the set's iteration order; identifiers differing only in case add the same
     * locations twice.
     */
    @Override
    public List<? extends T> getAllInIdentifierSet(Set<String> identifierSet) throws LocationLookupException {
        List<T> locations = new ArrayList<T>();
        for (String identifier : identifierSet) {
            locations.addAll(getLocationsByIdentifier(identifier));
        }
        return locations;
    }

    @Override
    public List<? extends T> getAllWithFilterSet(FilterSet filterSet) throws LocationLookupException {
        return filtered(new ArrayList<T>(getAll()), filterSet);
    }

    @Override
    public Cursor getLocationsByIdentifierPrefix(String prefix) throws LocationLookupException {
        return getLocationsByIdentifierPrefix(prefix, getPrefixSearchMapping());
    }

    protected Cursor getLocationsByIdentifierPrefix(String prefix, GnavCursor.GnavCursorMapping<T> mapping) {
        // The cursor holds only indices; locations are built as rows are read.
        return new GnavCursor<T>(find(Match.IDENTIFIER_PREFIX, prefix), mapping, this);
    }

    protected Cursor getLocationCursorLikeIdentifierPart(String part, GnavCursor.GnavCursorMapping<T> mapping) {
        return new GnavCursor<T>(find(Match.IDENTIFIER_PART, part), mapping, this);
    }

    protected Cursor getLocationCursorLikeNamePart(String part, GnavCursor.GnavCursorMapping<T> mapping) {
        return new GnavCursor<T>(find(Match.NAME_PART, part), mapping, this);
    }

    protected Cursor getLocationCursorLikeCityPart(String part, GnavCursor.GnavCursorMapping<T> mapping) {
        return new GnavCursor<T>(find(Match.CITY_STATE_PART, part), mapping, this);
    }

    /**
     * Identifier matches first, then name matches, then city or state matches, each record once.
     */
    protected Cursor getLocationCursorLikeIdentifierNameOrCityPart(String part, GnavCursor.GnavCursorMapping<T> mapping) {
        // The LinkedHashSet keeps first-seen order and drops repeats: a record matching by
        // identifier and by name stays at its identifier position.
        Set<Long> indices = new LinkedHashSet<Long>(find(Match.IDENTIFIER_PART, part));
        indices.addAll(find(Match.NAME_PART, part));
        indices.addAll(find(Match.CITY_STATE_PART, part));
        return new GnavCursor<T>(new ArrayList<Long>(indices), mapping, this);
    }

    /**
     * Locations within radiusMeters of the point, nearest first, that pass
     * the filters, at most limit of them.
     */
    public List<T> getLocationsNear(final float lat, final float lon, int limit, int radiusMeters, FilterSet filterSet) {
        List<Entry> near = new ArrayList<Entry>();
        for (Entry e : entries()) {
            if (Util.DistanceBetween(lat, lon, e.lat, e.lon) * METERS_PER_NM <= radiusMeters) {
                near.add(e);
            }
        }
        // The comparator recomputes both distances at every comparison.
        Collections.sort(near, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Double.compare(Util.DistanceBetween(lat, lon, a.lat, a.lon), Util.DistanceBetween(lat, lon, b.lat, b.lon));
            }
        });
        List<Long> indices = new ArrayList<Long>();
        for (Entry e : near) {
            indices.add(e.index);
        }
        // Filters run after the radius test and the sort but before the limit: with limit 3 and 10
        // passing, the three nearest are returned.
        List<T> locations = filtered(locations(indices), filterSet);
        // A view of the filtered list; limit 0 gives an empty list, and a negative limit makes
        // subList throw.
        return locations.subList(0, Math.min(limit, locations.size()));
    }

    /**
     * Locations inside the box (latitudes south..north, longitudes west..east, in degrees) that
     * pass the filters.
     */
    public List<T> getLocationsWithinBounds(float south, float north, float west, float east, FilterSet filterSet) {
        List<Long> indices = new ArrayList<Long>();
        for (Entry e : entries()) {
            // Edges are inclusive; with west greater than east no longitude passes, so such a box
            // matches nothing.
            if (e.lat >= south && e.lat <= north && e.lon >= west && e.lon <= east) {
                indices.add(e.index);
            }
        }
        return filtered(locations(indices), filterSet);
    }
}
