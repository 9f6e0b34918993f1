/*
 * Supplies the arrival-specific pieces that ProcedureGnavStore needs to look up STARs: the native
 * count and read calls, the rule for splitting an identifier, and the factory for ArrivalGnavImpl.
 * The shared search and build logic lives in the base class and calls these hooks.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_ss_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_tran_type;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.store.ArrivalStore;

/**
 * STARs of the navigation database; identifiers read "TRANSITION.STAR" or "STAR".
 */
public class ArrivalGnavStore extends ProcedureGnavStore<Arrival> implements ArrivalStore {

    @Override
    protected short procedureCount(long airportIndex) {
        return DCI_NAVDB_ADB.DCI_NAVDB_ADB_star_count(airportIndex);
    }

    @Override
    protected void readProcedure(long airportIndex, short id, DCI_NAVDB_ADB_ss_type ss) {
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_star(airportIndex, id, ss);
    }

    @Override
    protected void readTransition(long airportIndex, short id, byte indexType, byte tranNum, DCI_NAVDB_ADB_tran_type tran) {
        DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_star_tran(airportIndex, id, indexType, tranNum, tran);
    }

    @Override
    protected String[] splitIdentifier(String identifier) {
        // Only the first dot splits the text, and the result is ordered as {procedure,
        // transition}. So "TRN.STAR1" gives {"STAR1", "TRN"}, and "STAR1" gives {"STAR1", null}.
        int dot = identifier.indexOf('.');
        return dot < 0 ? new String[]{identifier, null} : new String[]{identifier.substring(dot + 1), identifier.substring(0, dot)};
    }

    @Override
    protected Arrival create(short id, short[] tranCount, AirportGnavImpl airport, StarSidEndpoint transition, StarSidEndpoint runway,
                             String identifier, String defaultTransitionIdentifier, String originalIdentifierVersion) {
        // The database identifier is passed twice, once as the identifier and once as the name,
        // because the store has no separate name to give.
        return new ArrivalGnavImpl(id, tranCount, airport, transition, runway, identifier, defaultTransitionIdentifier, originalIdentifierVersion, identifier);
    }
}
