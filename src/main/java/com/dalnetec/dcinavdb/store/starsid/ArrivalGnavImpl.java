/*
 * Turns the shared STAR/SID base into an arrival by pointing its three native reads (procedure,
 * transition and leg) at the database's STAR calls, keyed by the owning airport's record index and
 * this procedure's id. arrangePoints sets the flying order of the point lists that the base
 * collects. fullIdentifierOmitRunway builds the display text from the transition and runway
 * endpoints chosen at construction. An endpoint with index -1 counts as absent in that text.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_leg_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_ss_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_tran_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_long;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Arrival;

import java.util.ArrayList;
import java.util.List;

/**
 * A STAR: flown from its enroute transition over the common route to the runway transition.
 */
public class ArrivalGnavImpl extends StarSidGnavImpl implements Arrival {

    /**
     * Passes every argument through unchanged; the last argument to the superclass is true here,
     * where DepartureGnavImpl passes false.
     */
    public ArrivalGnavImpl(short id, short[] tranCnt, AirportGnavImpl airport, StarSidEndpoint transition, StarSidEndpoint runway,
                           String identifier, String defaultTransitionIdentifier, String originalIdentifierVersion, String name) {
        super(id, tranCnt, airport, transition, runway, identifier, defaultTransitionIdentifier, originalIdentifierVersion, name, true);
    }

    @Override
    protected void getStarSid(DCI_NAVDB_ADB_ss_type ss) {
        // The id is narrowed to short because the native STAR calls take a short procedure number;
        // the same cast appears in each read below.
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_star(getAirport().getGnavIndex(), (short) getId(), ss);
    }

    @Override
    protected void getTransition(byte ss_type, byte tran_num, DCI_NAVDB_ADB_tran_type tran) {
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_star_tran(getAirport().getGnavIndex(), (short) getId(), ss_type, tran_num, tran);
    }

    @Override
    protected void getLeg(SWIGTYPE_p_unsigned_long addr, DCI_NAVDB_ADB_leg_type leg) {
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_star_leg(getAirport().getGnavIndex(), addr, leg);
    }

    /**
     * Arrivals are flown enroute transition first and runway last: enroute [1, 2], common [3] and
     * runway [4] give [1, 2, 3, 4]. A new list is built, so the three input lists are left
     * unchanged.
     */
    @Override
    protected List<Long> arrangePoints(List<Long> runwayPoints, List<Long> commonPoints, List<Long> enrouteTransitions) {
        List<Long> points = new ArrayList<Long>(enrouteTransitions);
        points.addAll(commonPoints);
        points.addAll(runwayPoints);
        return points;
    }

    /**
     * "TRANSITION.STAR", then " " and the chosen runway, then " " and the airport, each part
     * unless omitted or absent.
     */
    @Override
    public String fullIdentifierOmitRunway(boolean omitRunway, boolean omitQualifier, boolean omitTransition) {
        StarSidEndpoint transition = getTransition();
        // For an arrival the transition goes in front of the dot. With transition "TRN" and STAR
        // "STAR1" the text is "TRN.STAR1", and with no valid transition it is just "STAR1".
        String body = (!omitTransition && transition != null && transition.getIndex() != -1 ? transition.getIdentifier() + "." : "") + getIdentifier();
        StarSidEndpoint runway = getRunway();
        // A runway endpoint with index -1, such as NO_RUNWAY or a runway made by
        // createInvalidRunway, adds nothing. For example, "TRN.STAR1" with runway "RW27" becomes
        // "TRN.STAR1 RW27".
        if (!omitRunway && runway != null && runway.getIndex() != -1) {
            body += " " + runway.getIdentifier();
        }
        // The qualifier, the airport, is appended last, separated by a space, unless it is
        // omitted.
        return omitQualifier ? body : body + " " + getQualifier();
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.ARRIVAL;
    }
}
