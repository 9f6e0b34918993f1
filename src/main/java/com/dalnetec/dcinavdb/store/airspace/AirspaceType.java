package com.dalnetec.dcinavdb.store.airspace;

/**
 * Kinds of airspace, in the order of the navigation database's airspace class codes (the code is
 * the ordinal). Controlled airspace comes first; every kind from Alert on is special-use airspace.
 */
public enum AirspaceType {
    ClassA,
    ClassB,
    ClassC,
    ClassD,
    ClassE,
    TerminalRadarServiceArea,
    Alert,
    Caution,
    Danger,
    MilitaryOperationsArea,
    Prohibited,
    Restricted,
    Training,
    Warning;

    /** The kind of a database class code, or null for an unknown code. */
    public static AirspaceType fromClassCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
