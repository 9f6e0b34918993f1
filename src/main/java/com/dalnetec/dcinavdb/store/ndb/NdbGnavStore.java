/*
 * Builds NDB and marker-beacon records from the Gnav navigation database for lookup and prefix
 * search. doLookupLocation reads the NDB record, its country, name and city through native calls.
 * It then classifies the record by marker descriptor, computes magnetic variation at its position
 * and formats the frequency before building an NdbGnavImpl. Prefix search reads those objects
 * through a six-column mapping, and filtering returns lists unchanged.
 */
package com.dalnetec.dcinavdb.store.ndb;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_ndb_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_sposn_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_float;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.store.GnavCursor;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.dcinavdb.store.fss.FssGnavStore;
import com.dalnetec.location.aviation.Ndb;
import com.dalnetec.location.aviation.store.NdbStore;
import com.dalnetec.location.store.FilterSet;

import java.util.List;

/**
 * NDB lookups backed by the Gnav navigation database
 */
public class NdbGnavStore extends GnavStore<Ndb> implements NdbStore
{
    /**
     * Column indexes follow this array; kind is always "ndb", while _id, a null location or an
     * index past 5 return null.
     */
    private static final GnavCursor.GnavCursorMapping<Ndb> prefixLookupMapping = new GnavCursor.GnavCursorMapping<>(
            new String[] { "_id", "kind", "identifier", "name", "navaid_class", "navaid_type" }
    ) {
        @Override
        public Object get(Ndb location, int column) {
            if (location == null) { return null; }
            switch (column) {
                case 0: return null;
                case 1: return "ndb";
                case 2: return location.getIdentifier();
                case 3: return location.getName();
                case 4: return location.getNavaidClass();
                case 5: return location.getNavaidType();
            }
            return null;
        }
    };

    public NdbGnavStore()
    {
        super((short) DCI_NAVDB_ADB.DCI_NAVDB_ADB_NDB_WPT_CLASS);
    }

    @Override
    public Ndb doLookupLocation(long recordId)
    {
        // get the NDB
        DCI_NAVDB_ADB_ndb_type ndb = new DCI_NAVDB_ADB_ndb_type();
        // The filled record supplies the ident, marker descriptor, position and frequency used
        // below.
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_ndb(recordId, ndb);

        // get the country
        StringBuffer country = new StringBuffer(128);
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_cntry(recordId,
                                              country,
                                              new StringBuffer(128));

        // get the name
        StringBuffer name = new StringBuffer(128);
        // This native byte pointer serves both the name and city calls, so it is freed only after
        // the second one.
        SWIGTYPE_p_unsigned_char length = DCI_NAVDB_ADB.new_uint8p();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_name(recordId, name, length);

        // get the city name
        StringBuffer city = new StringBuffer(128);
        StringBuffer stateCode = new StringBuffer(128);
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_city(recordId, city, length, stateCode);
        DCI_NAVDB_ADB.delete_uint8p(length);

        // marker descriptor: 1 inner, 2 middle, 3 outer
        NdbGnavImpl.GnavType type = switch (ndb.getMarker_desc()) {
            case 1 -> NdbGnavImpl.GnavType.INNER;
            case 2 -> NdbGnavImpl.GnavType.MIDDLE;
            case 3 -> NdbGnavImpl.GnavType.OUTER;
            default -> NdbGnavImpl.GnavType.NDB;
        };

        // Marker names (INNER, MIDDLE, OUTER) are uppercased; plain NDB names keep the database's
        // case.
        String nameString = (type != NdbGnavImpl.GnavType.NDB) ? name.toString().toUpperCase() : name.toString();
        String faaId = null;

        //mag variation
        DCI_NAVDB_sposn_type sposn = new DCI_NAVDB_sposn_type();
        // The record's position is still in radians, as the degree conversion further down shows,
        // and is narrowed to float for the variation call.
        sposn.setLat((float) ndb.getPosn().getLat() );
        sposn.setLon((float) ndb.getPosn().getLon() );
        SWIGTYPE_p_float magvr = DCI_NAVDB_ADB.new_floatp();
        // The pointer is seeded with 2π before the call, so a 2π result means the value was left
        // unchanged; the float is read out before the pointer is freed.
        DCI_NAVDB_ADB.floatp_assign(magvr, 2.0f * (float)Math.PI);
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_calc_mag_var(sposn, magvr);
        float magVRVal = DCI_NAVDB_ADB.floatp_value(magvr);
        DCI_NAVDB_ADB.delete_floatp(magvr);

        Integer magvrToDisplay = null;
        // Zero and positive variation report as E, negative as W.
        String direction = "E" ;

        if(magVRVal < 0) {
            direction = "W";
        }

        // a value of 2*PI means no variation was computed
        if(1e-05 < (2 * Math.PI - Math.abs(magVRVal)) ) {
            // Reached only when the magnitude is more than 1e-05 below 2π; the degree value is
            // truncated by the int cast, so 9.99 degrees shows as 9.
            magvrToDisplay =  (int) (Math.abs(magVRVal) * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);
        }


        float lat = (float) (ndb.getPosn().getLat() * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);
        float lon = (float) (ndb.getPosn().getLon() * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);
        // The stored value is divided by 10 and rounded to no decimals with width 3: 3450 gives
        // "345", 500 gives " 50".
        String frequency = String.format("%3.0f", ndb.getFreq() / 10f);

        NdbGnavImpl ret = new NdbGnavImpl(
                recordId,
                ndb.getIdent(),
                country.toString(),
                nameString,
                -1,
                city.toString(),
                faaId,
                frequency,
                magvrToDisplay, direction,
                Ndb.Type.NDB.toString(),
                lat, lon,
                type);
        return ret;
    }

    @Override
    protected GnavCursor.GnavCursorMapping<Ndb> getPrefixSearchMapping() {
        return prefixLookupMapping;
    }
    @Override
    protected List<? extends Ndb> filterLocations(List<? extends Ndb> list, FilterSet filterSet) {
        // The filter set is ignored and the list comes back as given.
        return list;
    }
}
