/*
 * Turns the shared STAR/SID base into a departure by pointing its three native reads (procedure,
 * transition and leg) at the database's SID calls, keyed by the owning airport's record index and
 * this procedure's id. arrangePoints sets the flying order of the collected point lists, runway
 * first. fullIdentifierOmitRunway builds the display text from the chosen endpoints. An endpoint
 * with index -1 is treated as absent in that text.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_leg_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_ss_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_tran_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_long;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.Departure;

import java.util.ArrayList;
import java.util.List;

/**
 * A SID: flown from the runway transition over the common route to its enroute transition.
 */
public class DepartureGnavImpl extends StarSidGnavImpl implements Departure {

    public DepartureGnavImpl(short id, short[] tranCnt, AirportGnavImpl airport, StarSidEndpoint transition, StarSidEndpoint runway,
                           String identifier, String defaultTransitionIdentifier, String originalIdentifierVersion, String name) {
        // Passes every argument through unchanged; the last argument to the superclass is false
        // here, where ArrivalGnavImpl passes true.
        super(id, tranCnt, airport, transition, runway, identifier, defaultTransitionIdentifier, originalIdentifierVersion, name, false);
    }

    @Override
    protected void getStarSid(DCI_NAVDB_ADB_ss_type ss) {
        // The id is narrowed to short because the native SID calls take a short procedure number.
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sid(getAirport().getGnavIndex(), (short) getId(), ss);
    }

    @Override
    protected void getTransition(byte ss_type, byte tran_num, DCI_NAVDB_ADB_tran_type tran) {
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sid_tran(getAirport().getGnavIndex(), (short) getId(), ss_type, tran_num, tran);
    }

    @Override
    protected void getLeg(SWIGTYPE_p_unsigned_long addr, DCI_NAVDB_ADB_leg_type leg) {
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_sid_leg(getAirport().getGnavIndex(), addr, leg);
    }

    /**
     * Departures run the other way from arrivals: runway [4], common [3] and enroute [1, 2] give
     * [4, 3, 1, 2]. A new list is built, so the inputs are not touched.
     */
    @Override
    protected List<Long> arrangePoints(List<Long> runwayPoints, List<Long> commonPoints, List<Long> enrouteTransitions) {
        List<Long> points = new ArrayList<Long>(runwayPoints);
        points.addAll(commonPoints);
        points.addAll(enrouteTransitions);
        return points;
    }

    /**
     * "SID.TRANSITION", then " " and the chosen runway, then " " and the airport, each part
     * unless omitted or absent.
     */
    @Override
    public String fullIdentifierOmitRunway(boolean omitRunway, boolean omitQualifier, boolean omitTransition) {
        StarSidEndpoint transition = getTransition();
        // For a departure the transition follows the dot, so SID "SID1" with transition "TRN"
        // reads "SID1.TRN". Without a valid transition the text is just "SID1".
        String body = getIdentifier() + (!omitTransition && transition != null && transition.getIndex() != -1 ? "." + transition.getIdentifier() : "");
        StarSidEndpoint runway = getRunway();
        // Index -1 marks no usable runway, as with NO_RUNWAY or a runway made by
        // createInvalidRunway, and then nothing is added. Otherwise the runway follows after a
        // space, as in "SID1.TRN RW09".
        if (!omitRunway && runway != null && runway.getIndex() != -1) {
            body += " " + runway.getIdentifier();
        }
        // The airport qualifier comes last, after a space, unless omitQualifier is set.
        return omitQualifier ? body : body + " " + getQualifier();
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.DEPARTURE;
    }
}
