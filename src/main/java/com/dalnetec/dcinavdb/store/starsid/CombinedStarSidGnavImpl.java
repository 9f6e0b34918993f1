/*
 * Pairs an existing SID and STAR whose routes meet at one point, so they can be treated as one
 * location. Create checks the meeting point once. getLocations joins the two point lists on every
 * call, and the identifier, qualifier and name are built from the two parts when asked. The class
 * has no position of its own.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.CombinedStarSid;
import com.dalnetec.location.aviation.Departure;

import java.util.ArrayList;
import java.util.List;

/**
 * A SID joined to a STAR at a shared transition point, written "SID.TRANSITION.STAR".
 */
public class CombinedStarSidGnavImpl implements CombinedStarSid {

    /**
     * Both parts are fixed at construction; every derived value is computed from them on demand.
     */
    private final Departure departure;
    private final Arrival arrival;

    private CombinedStarSidGnavImpl(Departure departure, Arrival arrival) {
        this.departure = departure;
        this.arrival = arrival;
    }

    /** Fails when the SID does not end where the STAR begins. */
    public static CombinedStarSidGnavImpl Create(Departure departure, Arrival arrival) throws LocationLookupException {
        // Both point lists are fetched here just for the check; any LocationLookupException from
        // either fetch passes to the caller.
        List<? extends Location> sid = departure.getLocations();
        List<? extends Location> star = arrival.getLocations();
        // The check compares only identifiers. A SID ending at "ABC" and a STAR starting at "ABC"
        // pass, while an empty list on either side always fails.
        if (sid.isEmpty() || star.isEmpty()
                || !sid.get(sid.size() - 1).getIdentifier().equals(star.get(0).getIdentifier())) {
            throw new LocationLookupException("no shared transition between " + departure.getIdentifier()
                    + " and " + arrival.getIdentifier());
        }
        return new CombinedStarSidGnavImpl(departure, arrival);
    }

    @Override
    public Departure getDeparture() {
        return departure;
    }

    @Override
    public Arrival getArrival() {
        return arrival;
    }

    /**
     * The SID's points, then the STAR's; the STAR's first point is left out when it is the SID's
     * last.
     */
    @Override
    public List<? extends Location> getLocations() throws LocationLookupException {
        // The SID's list is copied first, so adding the STAR's points never changes the list that
        // the departure returned.
        List<Location> points = new ArrayList<Location>(departure.getLocations());
        List<? extends Location> star = arrival.getLocations();
        for (int i = 0; i < star.size(); i++) {
            Location p = star.get(i);
            // Only the STAR's first point can be dropped, and only when it matches the last point
            // so far in both location type and identifier. A same-named point of another type is
            // kept, so it would appear twice.
            boolean shared = i == 0 && !points.isEmpty() && points.get(points.size() - 1).getLocationType() == p.getLocationType()
                    && points.get(points.size() - 1).getIdentifier().equals(p.getIdentifier());
            if (!shared) {
                points.add(p);
            }
        }
        return points;
    }

    /** The SID and transition ("SID.TRANSITION" when the departure has one) then the STAR. */
    @Override
    public String getIdentifier() {
        // A DepartureGnavImpl contributes "SID.TRANSITION" without runway or airport, which gives,
        // for example, "SID1.TRN" followed by "." and the arrival's identifier. Any other
        // Departure contributes its plain identifier.
        String dep = departure instanceof DepartureGnavImpl ? ((DepartureGnavImpl) departure).fullIdentifierOmitRunway(true, true, false) : departure.getIdentifier();
        return dep + "." + arrival.getIdentifier();
    }

    /** The departure airport, then the arrival airport. */
    @Override
    public String getQualifier() {
        return departure.getQualifier() + "-" + arrival.getQualifier();
    }

    @Override
    public String getName() {
        return departure.getName() + " / " + arrival.getName();
    }

    @Override
    public String getPreferredIdentifier() {
        return getIdentifier();
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.COMBINED_STAR_SID;
    }

    @Override
    public float getLat() {
        // NaN stands for "no single position", since the combined route has no one point; getLon
        // does the same.
        return Float.NaN;
    }

    @Override
    public float getLon() {
        return Float.NaN;
    }

    @Override
    public Integer getPointRank() {
        return null;
    }
}
