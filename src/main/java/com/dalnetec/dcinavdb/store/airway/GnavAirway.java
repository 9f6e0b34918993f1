package com.dalnetec.dcinavdb.store.airway;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_awy_prim_type;
import com.dalnetec.location.Location;

/**
 * An airway read from the navigation database.
 */
public interface GnavAirway extends Location {

    /** The airway's index in the database. */
    int getId();

    /** The airway's primary record. */
    DCI_NAVDB_ADB_awy_prim_type getGnavObject();
}
