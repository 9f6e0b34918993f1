/*
 * Looks up VORs in the navigation database's VOR waypoint class. doLookupLocation reads the VOR
 * record, its country and its name through native calls, converts position and variation from
 * radians to degrees, formats the frequency, and wraps it all in a VorGnavImpl. The prefix-search
 * mapping turns each found VOR into one row of five columns for the shared cursor. filterLocations
 * leaves every result in place.
 */
package com.dalnetec.dcinavdb.store.vor;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_vor_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.store.GnavCursor;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.dcinavdb.store.fss.FssGnavStore;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.store.FilterSet;

import java.util.List;
import java.util.Locale;

/**
 * VOR lookups backed by the Gnav navigation database
 */
public class VorGnavStore extends GnavStore<Vor>
{
    /**
     * Column values follow the order of the names array; "_id" is always null and "kind" is always
     * "vor".
     */
    private static final GnavCursor.GnavCursorMapping<Vor> prefixLookupMapping = new GnavCursor.GnavCursorMapping<>(
            new String[] { "_id", "kind", "identifier", "name", "navaid_type" }
    ) {
        @Override
        public Object get(Vor location, int column) {
            // A null location, and any column number outside 0 to 4, gives a null cell instead of
            // an exception.
            if (location == null) { return null; }
            switch (column) {
                case 0: return null;
                case 1: return "vor";
                case 2: return location.getIdentifier();
                case 3: return location.getName();
                // The cast assumes every VOR in a row is a VorGnavImpl, which doLookupLocation
                // always returns.
                case 4: return ((VorGnavImpl) location).getNavaidType();
            }
            return null;
        }
    };

    public VorGnavStore()
    {
        // The waypoint class passed up selects which records of the database the base store
        // searches.
        super((short) DCI_NAVDB_ADB.DCI_NAVDB_ADB_VOR_WPT_CLASS);
    }

    @Override
    public Vor doLookupLocation(long recordId)
    {
        // get the VOR
        DCI_NAVDB_ADB_vor_type vor = new DCI_NAVDB_ADB_vor_type();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_vor(recordId, vor);

        // get the country
        StringBuffer country = new StringBuffer(128);
        // Only the first buffer, the country, is used, as the qualifier; the second buffer is
        // dropped.
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_cntry(recordId, country, new StringBuffer(128));

        // get the name
        StringBuffer name = new StringBuffer(128);
        // The length holder is native memory that is freed right after the name call; the length
        // it received is not used.
        SWIGTYPE_p_unsigned_char length = DCI_NAVDB_ADB.new_uint8p();
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_name(recordId, name, length);
        DCI_NAVDB_ADB.delete_uint8p(length);

        // the station's own magnetic variation (radians, east positive), to a tenth of a degree
        float magVar = vor.getMag_var();
        String direction = magVar < 0 ? "W" : "E";
        // For magVar = -0.1 rad the direction is "W", and 0.1 * 57.2958 * 10 = 57.2958 rounds to
        // 57, which gives 5.7 degrees.
        Double magvarDegrees = Math.round(Math.abs(magVar) * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG * 10) / 10.0;

        // The position is scaled by the same radians-to-degrees factor as the variation, then
        // narrowed to float.
        float lat = (float) (vor.getPosn().getLat() * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);
        float lon = (float) (vor.getPosn().getLon() * FssGnavStore.DCI_NAVDB_UTL_RAD_TO_DEG);
        // frequency in units of 10 kHz: 11390 gives "113.90"
        String frequency = String.format(Locale.US, "%.2f", vor.getFreq() / 100.0);

        // Point rank -1 means none, so getPointRank on the result gives null.
        return new VorGnavImpl(
                recordId,
                vor.getIdent(),
                country.toString(),
                name.toString(),
                -1,
                frequency,
                magvarDegrees, direction,
                vor.getVor_desc_str(),
                lat, lon);
    }

    @Override
    protected GnavCursor.GnavCursorMapping<Vor> getPrefixSearchMapping() {
        return prefixLookupMapping;
    }

    @Override
    protected List<? extends Vor> filterLocations(List<? extends Vor> list, FilterSet filterSet) {
        // The filter set is ignored, so the list is returned unchanged.
        return list;
    }
}
