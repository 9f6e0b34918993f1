/*
 * Resolves "procedure[.transition]" plus an airport qualifier into a STAR or SID object. It finds
 * the airport through the airport store, scans that airport's procedures by id for an exact
 * identifier match, and falls back to the first procedure whose identifier matches apart from
 * version. It then builds the object with the requested enroute transition and the first runway
 * transition. Subclasses decide which native calls are made and how an identifier splits; this
 * class owns the search order.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_ss_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_tran_type;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.StarSid;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the STARs or SIDs of the navigation database's airports. A procedure is found by its
 * identifier, which may carry an enroute transition, and the airport as qualifier.
 */
public abstract class ProcedureGnavStore<T extends StarSid> extends StarSidGnavLocationStore<T> {

    protected abstract short procedureCount(long airportIndex);

    protected abstract void readProcedure(long airportIndex, short id, DCI_NAVDB_ADB_ss_type ss);

    protected abstract void readTransition(long airportIndex, short id, byte indexType, byte tranNum, DCI_NAVDB_ADB_tran_type tran);

    /** Splits an identifier into the procedure name and the transition name (null when absent). */
    protected abstract String[] splitIdentifier(String identifier);

    protected abstract T create(short id, short[] tranCount, AirportGnavImpl airport, StarSidEndpoint transition, StarSidEndpoint runway,
                                String identifier, String defaultTransitionIdentifier, String originalIdentifierVersion);

    @Override
    protected List<StarSidEndpoint> transitionsForStarSid(byte indexType, short[] tranCount, String alphaIdentifier, short starSid_id, AirportGnavImpl airport) {
        List<StarSidEndpoint> endpoints = new ArrayList<StarSidEndpoint>();
        DCI_NAVDB_ADB_tran_type tran = new DCI_NAVDB_ADB_tran_type();
        // tranCount holds one count per transition kind, indexed by the kind byte. The index t
        // within that kind is what the native read takes and what the endpoint keeps as its index.
        for (byte t = 0; t < tranCount[indexType]; t++) {
            // One record object is reused for every read, so only the identifier string copied
            // into each endpoint survives the loop.
            readTransition(airport.getGnavIndex(), starSid_id, indexType, t, tran);
            endpoints.add(new StarSidEndpoint(tran.getIdent(), t));
        }
        return endpoints;
    }

    @Override
    protected List<StarSidEndpoint> runwaysForStarSid(short starSid_id, short[] tranCount, AirportGnavImpl airport) {
        // The runway kind is one index into the same count array, so runways are read just like
        // enroute transitions.
        return transitionsForStarSid((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_RNWY_TRAN, tranCount, "", starSid_id, airport);
    }

    /**
     * Copies the first three entries of the record's native count array into Java shorts, so later
     * reads need no native array access.
     */
    private short[] tranCount(DCI_NAVDB_ADB_ss_type ss) {
        short[] counts = new short[3];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = DCI_NAVDB_ADB.uint8Array_getitem(ss.getTran_cnt(), i);
        }
        return counts;
    }

    /**
     * The procedure with the given enroute transition (none for a null name) and its default
     * runway; null when it has no such transition.
     */
    private T build(AirportGnavImpl airport, short id, String asked, String transitionName) {
        DCI_NAVDB_ADB_ss_type ss = new DCI_NAVDB_ADB_ss_type();
        readProcedure(airport.getGnavIndex(), id, ss);
        short[] counts = tranCount(ss);
        String name = ss.getIdent();
        // Index -1 marks "no transition", which is what a lookup without ".TRANSITION" gets.
        StarSidEndpoint transition = new StarSidEndpoint("", -1);
        if (transitionName != null) {
            transition = null;
            // The loop does not stop at a match, so if two transitions share a name the last one
            // wins. If none matches, the method returns null and the whole lookup fails.
            for (StarSidEndpoint e : getEnrouteTransitionsForStarSid(id, counts, name, airport)) {
                if (e.getIdentifier().equals(transitionName)) {
                    transition = e;
                }
            }
            if (transition == null) {
                return null;
            }
        }
        List<StarSidEndpoint> runways = getRunwayTransitionsForStarSid(id, counts, name, airport);
        // The first runway transition is used as the default; a procedure with none gets
        // NO_RUNWAY, which the identifier builders then leave out.
        StarSidEndpoint runway = runways.isEmpty() ? StarSidEndpoint.NO_RUNWAY : runways.get(0);
        // The database identifier becomes the identifier, the asked transition name becomes the
        // default transition, and the text the caller asked for is kept as the original identifier
        // version.
        return create(id, counts, airport, transition, runway, name, transitionName, asked);
    }

    /**
     * The qualifier names the airport. A procedure of another version ("ORD3" for "ORD4") is taken
     * when the airport has no exact match.
     */
    @Override
    public T getLocationByIdentifierAndQualifier(String identifier, String qualifier) throws LocationLookupException {
        AirportGnavImpl airport = null;
        // Only the first AirportGnavImpl among the qualifier's matches is used; airports from any
        // other store are skipped.
        for (Object l : LocationManager.Instance().getLocationStore(LocationType.AIRPORT.getImplClass()).getLocationsByIdentifier(qualifier)) {
            if (airport == null && l instanceof AirportGnavImpl) {
                airport = (AirportGnavImpl) l;
            }
        }
        if (airport == null) {
            return null;
        }
        String[] parts = splitIdentifier(identifier);
        short versionMatch = -1;
        DCI_NAVDB_ADB_ss_type ss = new DCI_NAVDB_ADB_ss_type();
        // The count is read again on each pass, and one record object is reused for every
        // procedure read.
        for (short id = 0; id < procedureCount(airport.getGnavIndex()); id++) {
            readProcedure(airport.getGnavIndex(), id, ss);
            if (ss.getIdent().equals(parts[0])) {
                // An exact match returns at once, even if an earlier id already matched by
                // version.
                return build(airport, id, parts[0], parts[1]);
            }
            // The first version match, with the lowest id, is kept. "ORD3" is only used when no
            // procedure is literally "ORD4" and both have the same starSidIdentifierSubstring.
            if (versionMatch < 0 && starSidIdentifierSubstring(ss.getIdent()).equals(starSidIdentifierSubstring(parts[0]))) {
                versionMatch = id;
            }
        }
        // A version match can still give null when it lacks the asked transition, since build
        // returns null then.
        return versionMatch < 0 ? null : build(airport, versionMatch, parts[0], parts[1]);
    }

    /** The base procedure with each of its enroute transitions. */
    public List<T> transitionsOf(StarSidGnavImpl base) {
        List<T> list = new ArrayList<T>();
        for (StarSidEndpoint e : getEnrouteTransitionsForStarSid((short) base.getId(), base.getTranCount(), base.getIdentifier(), base.getAirport())) {
            // The base's original identifier version is kept for each entry, so every copy
            // remembers what was first asked for.
            list.add(build(base.getAirport(), (short) base.getId(), base.getOriginalIdentifierVersion(), e.getIdentifier()));
        }
        return list;
    }
}
