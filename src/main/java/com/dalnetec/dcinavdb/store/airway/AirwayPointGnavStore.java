/*
 * Builds an airway's waypoint list from the shared GnavAirwayWaypointCache, pairing each
 * waypoint's location with the restriction at the same position. Only getPointsForAirway answers.
 * Every other store method throws a LocationLookupException made by unsupported, whose message
 * names the method. The store keeps no state of its own.
 */
package com.dalnetec.dcinavdb.store.airway;

import android.database.Cursor;

import com.dalnetec.dcinavdb.database.GnavAirwayWaypointCache;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.aviation.store.AirwayPointStore;
import com.dalnetec.location.store.FilterSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The waypoints of navigation database airways. Points are only reached through their airway:
 * the lookups by identifier throw.
 */
public class AirwayPointGnavStore implements AirwayPointStore {

    /**
     * The airway's waypoints in order; a waypoint whose location no store builds is mapped to null.
     */
    @Override
    public List<? extends AirwayPoint> getPointsForAirway(Airway airway) throws LocationLookupException {
        // Only a GnavAirway supplies the database index the cache is keyed by. Any other airway,
        // and null, fails here.
        if (!(airway instanceof GnavAirway)) {
            throw new LocationLookupException("Not a navigation database airway: " + airway);
        }
        GnavAirwayWaypointCache cache = GnavAirwayWaypointCache.getSharedInstance();
        // getId is the airway's index in the database.
        GnavAirwayWaypointCache.AirwayWaypoints waypoints = cache.waypointListForAirwayWithIndex(((GnavAirway) airway).getId());
        // The list is sized to the waypoint count. Position i holds the i-th waypoint together
        // with the i-th restriction, in the cache's order.
        List<AirwayPoint> points = new ArrayList<AirwayPoint>(waypoints.getCount());
        for (int i = 0; i < waypoints.getCount(); i++) {
            Location location = cache.getLocationForGnavId(waypoints.getWaypointAtIndex(i));
            points.add(new AirwayPointGnavImpl(location, waypoints.getRestrictionAtIndex(i)));
        }
        return points;
    }

    /**
     * The exception is returned rather than thrown, so callers write "throw unsupported(...)",
     * which the compiler accepts as ending the method.
     */
    private static LocationLookupException unsupported(String method) {
        return new LocationLookupException("Method " + method + " not supported by AirwayPointGnavStore");
    }

    @Override
    public List<? extends AirwayPoint> getAll() throws LocationLookupException {
        throw unsupported("getAll");
    }

    @Override
    public List<? extends AirwayPoint> getLocationsByIdentifier(String identifier) throws LocationLookupException {
        throw unsupported("getLocationsByIdentifier");
    }

    @Override
    public Cursor getLocationsByIdentifierPrefix(String prefix) throws LocationLookupException {
        throw unsupported("getLocationsByIdentifierPrefix");
    }

    @Override
    public AirwayPoint getLocationByIdentifierAndQualifier(String identifier, String qualifier) throws LocationLookupException {
        throw unsupported("getLocationByIdentifierAndQualifier");
    }

    @Override
    public List<? extends AirwayPoint> findLocationsLikeIdentiferPart(String identifierPart) throws LocationLookupException {
        throw unsupported("findLocationsLikeIdentiferPart");
    }

    @Override
    public List<? extends AirwayPoint> getAllInIdentifierSet(Set<String> identifierSet) throws LocationLookupException {
        throw unsupported("getAllInIdentifierSet");
    }

    @Override
    public List<? extends AirwayPoint> getAllWithFilterSet(FilterSet filterSet) throws LocationLookupException {
        throw unsupported("getAllWithFilterSet");
    }
}
