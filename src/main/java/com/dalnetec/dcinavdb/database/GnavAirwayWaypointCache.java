package com.dalnetec.dcinavdb.database;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_base_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_prim_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_wpt_type;
import com.dalnetec.dcinavdb.store.GnavLocationBuilder;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.store.LocationStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The waypoints of each airway, in airway order, read from the navigation database once per airway.
 */
public class GnavAirwayWaypointCache {

    /** Direction in which an airway may be flown from a waypoint (database codes 0, 1, 2). */
    public enum AirwayPointDirectionRestriction { ANY, FORWARD, BACKWARD }

    /** The waypoint record indices of one airway and their direction restrictions. */
    public static class AirwayWaypoints {
        private final List<Long> waypoints = new ArrayList<Long>();
        private final List<AirwayPointDirectionRestriction> restrictions = new ArrayList<AirwayPointDirectionRestriction>();

        public int getCount() {
            return waypoints.size();
        }

        public long getWaypointAtIndex(int i) {
            return waypoints.get(i);
        }

        public AirwayPointDirectionRestriction getRestrictionAtIndex(int i) {
            return restrictions.get(i);
        }
    }

    private static GnavAirwayWaypointCache sharedInstance = null;
    private final Map<Integer, AirwayWaypoints> airways = new HashMap<Integer, AirwayWaypoints>();

    public static synchronized GnavAirwayWaypointCache getSharedInstance() {
        if (sharedInstance == null) {
            GnavStore.open();
            sharedInstance = new GnavAirwayWaypointCache();
        }
        return sharedInstance;
    }

    /**
     * Walks the airway from its first waypoint to its last. A restriction code the enum does not
     * know counts as ANY.
     */
    public synchronized AirwayWaypoints waypointListForAirwayWithIndex(int airwayIndex) {
        AirwayWaypoints list = airways.get(airwayIndex);
        if (list == null) {
            list = new AirwayWaypoints();
            DCI_NAVDB_ADB_awy_prim_type prim = new DCI_NAVDB_ADB_awy_prim_type();
            DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_awy_prim(airwayIndex, prim);
            DCI_NAVDB_ADB_awy_wpt_type wpt = new DCI_NAVDB_ADB_awy_wpt_type();
            long pos = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_base_awy_wpt_idx(prim.getAwy_wpt_idx(), wpt);
            while (DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_WPT_IDX != pos) {
                DCI_NAVDB_ADB_awy_base_type base = wpt.getAwy_rec().getWpt();
                list.waypoints.add(base.getWpt_idx());
                short code = base.getDir_restrict();
                AirwayPointDirectionRestriction[] all = AirwayPointDirectionRestriction.values();
                list.restrictions.add(code > 0 && code < all.length ? all[code] : AirwayPointDirectionRestriction.ANY);
                pos = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_next_base_awy_wpt_idx(pos, (short) 0, wpt);
            }
            airways.put(airwayIndex, list);
        }
        return list;
    }

    /**
     * The location of a waypoint record, from the store registered for its waypoint class; null
     * when the class has no such store.
     */
    public Location getLocationForGnavId(long gnavId) {
        short wptClass = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_wpt_class(gnavId);
        LocationType type;
        if (wptClass == DCI_NAVDB_ADB.DCI_NAVDB_ADB_APT_WPT_CLASS) {
            type = LocationType.AIRPORT;
        } else if (wptClass == DCI_NAVDB_ADB.DCI_NAVDB_ADB_INT_WPT_CLASS) {
            type = LocationType.INTERSECTION;
        } else if (wptClass == DCI_NAVDB_ADB.DCI_NAVDB_ADB_NDB_WPT_CLASS) {
            type = LocationType.NDB;
        } else if (wptClass == DCI_NAVDB_ADB.DCI_NAVDB_ADB_VOR_WPT_CLASS) {
            type = LocationType.VOR;
        } else {
            return null;
        }
        LocationStore<?> store = LocationManager.Instance().getLocationStore(type.getImplClass());
        return store instanceof GnavLocationBuilder ? ((GnavLocationBuilder<?>) store).lookupLocation(gnavId) : null;
    }
}
