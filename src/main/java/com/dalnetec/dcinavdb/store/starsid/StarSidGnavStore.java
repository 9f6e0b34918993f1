/*
 * Serves the STAR_SID location type by forwarding each request to an arrival or a departure store.
 * A known procedure goes by its isArrival flag, and a lookup by text tries arrivals first, then
 * departures. The two transition hooks of the base class always throw here, because without
 * knowing the kind they cannot choose the STAR or SID native calls.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.StarSid;
import com.dalnetec.location.aviation.store.StarSidStore;

import java.util.List;

/**
 * The store registered for STAR_SID: it hands each procedure to the arrival or departure store of
 * its kind.
 */
public class StarSidGnavStore extends StarSidGnavLocationStore<StarSid> implements StarSidStore {

    private final ArrivalGnavStore arrivals;
    private final DepartureGnavStore departures;

    public StarSidGnavStore(ArrivalGnavStore arrivals, DepartureGnavStore departures) {
        this.arrivals = arrivals;
        this.departures = departures;
    }

    /**
     * A procedure is sent to the arrival store when isArrival() is true, and otherwise to the
     * departure store.
     */
    private ProcedureGnavStore<?> storeFor(StarSid starSid) {
        return starSid.isArrival() ? arrivals : departures;
    }

    @Override
    public List<StarSidEndpoint> getRunways(StarSidGnavImpl starSid) {
        return storeFor(starSid).getRunways(starSid);
    }

    @Override
    public List<? extends StarSid> getTransitionsForBaseStarSid(StarSid baseStarSid) throws LocationLookupException {
        // Only navigation-database procedures carry the id, transition counts and airport that
        // transitionsOf needs, so any other StarSid is refused.
        if (!(baseStarSid instanceof StarSidGnavImpl)) {
            throw new LocationLookupException("Not a navigation database STAR/SID: " + baseStarSid);
        }
        return storeFor(baseStarSid).transitionsOf((StarSidGnavImpl) baseStarSid);
    }

    /**
     * Unknown here, as the kind of procedure (arrival or departure) is not given: use getRunways.
     */
    @Override
    protected List<StarSidEndpoint> transitionsForStarSid(byte indexType, short[] tranCount, String alphaIdentifier, short starSid_id, AirportGnavImpl airport) {
        // This always throws, so any code reaching it through this store fails; callers must go
        // through the arrival or departure store instead.
        throw new UnsupportedOperationException("transitionsForStarSid needs the arrival or departure store");
    }

    @Override
    protected List<StarSidEndpoint> runwaysForStarSid(short starSid_id, short[] tranCount, AirportGnavImpl airport) {
        throw new UnsupportedOperationException("runwaysForStarSid needs the arrival or departure store");
    }

    @Override
    public StarSid getLocationByIdentifierAndQualifier(String identifier, String qualifier) throws LocationLookupException {
        // The two stores split "A.B" differently: arrivals read it as transition A with STAR B,
        // departures as SID A with transition B. When both would match, the arrival is returned.
        StarSid found = arrivals.getLocationByIdentifierAndQualifier(identifier, qualifier);
        return found != null ? found : departures.getLocationByIdentifierAndQualifier(identifier, qualifier);
    }
}
