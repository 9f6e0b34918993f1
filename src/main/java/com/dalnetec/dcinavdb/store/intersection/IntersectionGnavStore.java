/*
 * Turns intersection waypoint records of the Gnav navigation database into Intersection objects
 * for lookup and prefix search. The constructor binds the base store to the intersection waypoint
 * class. doLookupLocation reads the ident, country, airway references, an optional name and the
 * WGS84 position through native DCI_NAVDB calls, then packs them into an IntersectionGnavImpl.
 * Prefix-search results are read through a fixed column mapping, and filtering passes lists
 * through unchanged.
 */
package com.dalnetec.dcinavdb.store.intersection;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_ref_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_wpt_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_DBM;
import com.dalnetec.dcinavdb.DCI_NAVDB_DBMConstants;
import com.dalnetec.dcinavdb.DCI_NAVDB_posn_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.store.GnavCursor;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.dcinavdb.store.fss.FssGnavStore;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.store.IntersectionStore;
import com.dalnetec.location.store.FilterSet;

import java.util.List;

/**
 * Intersection lookups backed by the Gnav navigation database
 */
public class IntersectionGnavStore extends GnavStore<Intersection> implements IntersectionStore
{
    /**
     * Column indexes follow this array, so the switch below must stay in step with it; kind is
     * always "intersection", while _id, a null location and any index past 3 all give null.
     */
    private static final GnavCursor.GnavCursorMapping<Intersection> prefixLookupMapping = new GnavCursor.GnavCursorMapping<>(
            new String[] { "_id", "kind", "identifier", "name" }
    ) {
        @Override
        public Object get(Intersection location, int column) {
            if (location == null) { return null; }
            switch (column) {
                case 0: return null;
                case 1: return "intersection";
                case 2: return location.getIdentifier();
                case 3: return location.getName();
            }
            return null;
        }
    };

    public IntersectionGnavStore()
    {
        super((short) DCI_NAVDB_ADB.DCI_NAVDB_ADB_INT_WPT_CLASS);
    }

    @Override
    public Intersection doLookupLocation(long recordId) {

        // get the ident
        StringBuffer ident = new StringBuffer(128);
        DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_ident(recordId, ident);

        // get the country
        StringBuffer country = new StringBuffer(128);
        // Only the first buffer's text is kept; the second is filled by the call and then dropped.
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_cntry(recordId,
                country,
                new StringBuffer(128));

        // determine rnav waypoint status
        DCI_NAVDB_ADB_awy_ref_type  ref = new DCI_NAVDB_ADB_awy_ref_type();
        // Index of the record's first airway reference; when it is already
        // DCI_NAVDB_ADB_INV_AWY_REF_IDX the loop below never runs and rnav stays false.
        long                        idx = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_wpt_awy_ref_idx(recordId);
        DCI_NAVDB_ADB_awy_wpt_type  wpt = new DCI_NAVDB_ADB_awy_wpt_type();
        short                       vrp = DCI_NAVDB_ADB.DCI_NAVDB_ADB_wpt_is_vrp(recordId);

        StringBuffer                identList = new StringBuffer();
        boolean                     rnav      = false;
        // True only for a return value of exactly 1; any other value counts as not a VRP.
        boolean                     vfrpoint  = (vrp == 1) ? true : false;
        // References sit at consecutive indexes: a nonzero more_flag moves on to idx + 1, and a
        // zero flag ends the walk by setting the sentinel. Both loops stop at the first
        // RNAV-flagged waypoint found on any referenced airway.
        while (DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_AWY_REF_IDX != idx) {
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_awy_ref(idx, ref);


            // scan the waypoints of this airway for an rnav flag
            long    pos = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_base_awy_wpt_idx(
                    ref.getAwy_wpt_idx(), wpt);
            // The base and next calls fill wpt for the index they return, so each flag check reads
            // the waypoint at pos.
            while (DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_WPT_IDX != pos) {

                rnav |= (wpt.getAwy_rec().getWpt().getRnav_fl() != 0);
                if (rnav) { // one rnav waypoint is enough
                    break;
                }
                pos = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_next_base_awy_wpt_idx(pos,
                        (short) 0, wpt);
            }
            if (rnav) {
                break;
            }
            if (0 != ref.getMore_flag()) {
                idx++;
            } else {
                idx = DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_AWY_REF_IDX;
            }
        }

        // get a name
        StringBuffer name = new StringBuffer(128);
        // Only VRPs fetch a stored name; other intersections reuse the ident as their name.
        if (vrp == 1) {
            SWIGTYPE_p_unsigned_char length = DCI_NAVDB_ADB.new_uint8p();
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_name(recordId, name, length);
            DCI_NAVDB_ADB.delete_uint8p(length);
        }
        else {
            name.setLength(0);
            name.append(ident.toString());
        }

        // get the lat/lon from the database
        DCI_NAVDB_posn_type position = new DCI_NAVDB_posn_type();
        DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_posn(
                (short) DCI_NAVDB_DBMConstants.DCI_NAVDB_PREF_WGS84, recordId, position);
        // The database position is in radians; it is converted to degrees and narrowed to float.
        float lat = (float) (position.getLat() * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);
        float lon = (float) (position.getLon() * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);

        return new IntersectionGnavImpl(
                recordId,
                ident.toString(),
                country.toString(),
                name.toString(),
                0,
                lat,
                lon,
                rnav, vfrpoint,
                identList.toString());
    }

    @Override
    protected GnavCursor.GnavCursorMapping<Intersection> getPrefixSearchMapping() {
        return prefixLookupMapping;
    }
    @Override
    protected List<? extends Intersection> filterLocations(List<? extends Intersection> list, FilterSet filterSet) {
        // The filter set is ignored and the list is returned as given.
        return list;
    }
}
