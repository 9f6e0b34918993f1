/*
 * Pairs a location lying on an airway with that waypoint's direction restriction. Every
 * identifier, name, position and rank getter forwards to the wrapped location, so those getters
 * need it to be non-null. Only the location type is the point's own.
 */
package com.dalnetec.dcinavdb.store.airway;

import com.dalnetec.dcinavdb.database.GnavAirwayWaypointCache.AirwayPointDirectionRestriction;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.AirwayPoint;

/**
 * A waypoint of an airway: the airport, intersection or navaid it is (the mapped location) and
 * the direction in which the airway may be flown from it.
 */
public class AirwayPointGnavImpl implements AirwayPoint {

    private final Location mappedLoc;
    private final AirwayPointDirectionRestriction restriction;

    public AirwayPointGnavImpl(Location mappedLoc, AirwayPointDirectionRestriction restriction) {
        this.mappedLoc = mappedLoc;
        this.restriction = restriction;
    }

    public Location getMappedLoc() {
        return mappedLoc;
    }

    public AirwayPointDirectionRestriction getRestriction() {
        return restriction;
    }

    @Override
    public String getIdentifier() {
        return mappedLoc.getIdentifier();
    }

    @Override
    public String getQualifier() {
        return mappedLoc.getQualifier();
    }

    @Override
    public String getName() {
        return mappedLoc.getName();
    }

    @Override
    public String getPreferredIdentifier() {
        return mappedLoc.getPreferredIdentifier();
    }

    @Override
    public LocationType getLocationType() {
        // This differs from the wrapped location's own type. Callers that need the real kind of
        // point use getMappedLoc().
        return LocationType.AIRWAY_POINT;
    }

    @Override
    public float getLat() {
        return mappedLoc.getLat();
    }

    @Override
    public float getLon() {
        return mappedLoc.getLon();
    }

    @Override
    public Integer getPointRank() {
        return mappedLoc.getPointRank();
    }
}
