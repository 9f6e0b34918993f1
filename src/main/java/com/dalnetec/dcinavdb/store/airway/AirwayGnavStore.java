/*
 * Serves airways from the navigation database by scanning its primary airway records in index
 * order. find does the scan and yields matching indices. lookup turns those indices into Airway
 * objects through the inherited lookupLocation, and doLookupLocation builds a single airway from
 * its index. Exact match, part search and getAll differ only in the arguments they give find.
 * Prefix search wraps the chosen indices in a GnavCursor. The constructor opens GnavStore before
 * any database call is made.
 */
package com.dalnetec.dcinavdb.store.airway;

import android.database.Cursor;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_prim_type;
import com.dalnetec.dcinavdb.store.CachingLocationStore;
import com.dalnetec.dcinavdb.store.GnavCursor;
import com.dalnetec.dcinavdb.store.GnavLocationBuilder;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.store.FilterSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Airways of the navigation database, by airway index or identifier.
 */
public class AirwayGnavStore extends CachingLocationStore<Airway> implements GnavLocationBuilder<Airway> {

    /**
     * "kind" is always "airway". Column 0 (_id), any column past 3, and a null location all map to
     * null here.
     */
    private static final GnavCursor.GnavCursorMapping<Airway> prefixLookupMapping = new GnavCursor.GnavCursorMapping<Airway>(
            new String[]{"_id", "kind", "identifier", "name"}) {
        @Override
        public Object get(Airway location, int column) {
            if (location == null) {
                return null;
            }
            switch (column) {
                case 1: return "airway";
                case 2: return location.getIdentifier();
                case 3: return location.getName();
                default: return null;
            }
        }
    };

    public AirwayGnavStore() {
        GnavStore.open();
    }

    /**
     * Level ANY makes the airway both high and low.
     */
    @Override
    protected Airway doLookupLocation(long index) {
        // An index out of range, negative ones included, gives null rather than an exception.
        if (index < 0 || index >= DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_awy_count()) {
            return null;
        }
        DCI_NAVDB_ADB_awy_prim_type prim = new DCI_NAVDB_ADB_awy_prim_type();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_awy_prim(index, prim);
        short level = prim.getLevel();
        // ANY sets both the high and low flags; HIGH or LOW sets one; any other level sets
        // neither.
        boolean any = level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_ANY;
        return new AirwayGnavImpl((int) index, prim.getIdent(), prim,
                any || level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_HIGH, any || level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_AWY_LVL_LOW);
    }

    /** Indices of the airways whose identifier equals text (exact) or contains it. */
    private List<Long> find(String text, boolean exact) {
        List<Long> found = new ArrayList<Long>();
        DCI_NAVDB_ADB_awy_prim_type prim = new DCI_NAVDB_ADB_awy_prim_type();
        long count = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_awy_count();
        // Each call reads every airway record, so its cost grows with the size of the database.
        // The single prim object is overwritten on each pass, which is why ident is read before
        // the next call.
        for (long i = 0; i < count; i++) {
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_awy_prim(i, prim);
            String ident = prim.getIdent();
            // An exact match ignores case, so "v4" finds "V4". Otherwise the test is a case-blind
            // substring test, and empty text matches every airway, which getAll relies on.
            if (exact ? ident.equalsIgnoreCase(text) : ident.toUpperCase().contains(text.toUpperCase())) {
                found.add(i);
            }
        }
        return found;
    }

    private List<Airway> lookup(List<Long> indices) {
        List<Airway> airways = new ArrayList<Airway>();
        for (long index : indices) {
            airways.add(lookupLocation(index));
        }
        return airways;
    }

    @Override
    protected List<Airway> doGetLocationsByIdentifier(String identifier) {
        return lookup(find(identifier, true));
    }

    @Override
    public List<? extends Airway> findLocationsLikeIdentiferPart(String identifierPart) {
        return lookup(find(identifierPart, false));
    }

    @Override
    public List<? extends Airway> getAll() {
        return lookup(find("", false));
    }

    @Override
    public List<? extends Airway> getAllInIdentifierSet(Set<String> identifierSet) throws LocationLookupException {
        List<Airway> airways = new ArrayList<Airway>();
        // The results are appended in the set's iteration order.
        for (String identifier : identifierSet) {
            airways.addAll(getLocationsByIdentifier(identifier));
        }
        return airways;
    }

    /** Airways have no filters, so this is every airway. */
    @Override
    public List<? extends Airway> getAllWithFilterSet(FilterSet filterSet) {
        return getAll();
    }

    @Override
    public Cursor getLocationsByIdentifierPrefix(String prefix) {
        List<Long> found = new ArrayList<Long>();
        // Every airway is built only to test its prefix, case-blind. For example, "j1" keeps "J1"
        // and "J14" but not "AJ1".
        for (long index : find("", false)) {
            if (lookupLocation(index).getIdentifier().toUpperCase().startsWith(prefix.toUpperCase())) {
                found.add(index);
            }
        }
        // Cursor rows keep database index order.
        return new GnavCursor<Airway>(found, prefixLookupMapping, this);
    }
}
