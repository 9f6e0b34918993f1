/*
 * Maps wire-level emitter category numbers to constants: each constant stores its number, a static
 * table indexed by that number gives direct lookup, and anything out of range maps to UNKNOWN.
 */
package com.dalnetec.gdl39.traffic;

public enum EmitterCategory {
    
    UNKNOWN(-1),
    NA(0),
    LIGHT(1),
    SMALL(2),
    LARGE(3),
    HV_LARGE(4),
    HEAVY(5),
    HIGH_MANUV(6),
    ROTOCRAFT(7),
    UNASSGND8(8),
    GLIDER(9),
    LIGHTER_AIR(10),
    SKY_DIVER(11),
    HANG_GLIDER(12),
    UNASSGND13(13),
    UNMANNED(14),
    SPACE_VEHICLE(15),
    UNASSGND16(16),
    SRFC_EMGCY(17),
    SRFC_SRVC(18),
    POINT_OBS(19),
    CLUSTER_OBS(20),
    LINE_OBS(21),
    NUM(22);
    
    /**
     * Sized by NUM.ordinal(), which is 23 because UNKNOWN's ordinal 0 puts every ordinal one above
     * its number, so it covers the numbers 0 to 22. UNKNOWN is skipped when the table is filled.
     * Example: 9 gives GLIDER, 22 gives NUM, and 23 or -1 gives UNKNOWN.
     */
    private static final EmitterCategory[] gccOrdinalMapping = new EmitterCategory[NUM.ordinal()];
    
    static {
        for (EmitterCategory emitterCategory : EmitterCategory.values()) {
            if (emitterCategory.gccEnumOrdinal >= 0) {
                gccOrdinalMapping[emitterCategory.gccEnumOrdinal] = emitterCategory;
            }
        }
    }
    
    private final int gccEnumOrdinal;
    
    private EmitterCategory(int gccEnumOrdinal) {
        this.gccEnumOrdinal = gccEnumOrdinal;
    }
    
    public static EmitterCategory forGccEnumOrdinal(int gccEnumOrdinal) {
        return (gccEnumOrdinal >= 0 && gccEnumOrdinal < gccOrdinalMapping.length) ? gccOrdinalMapping[gccEnumOrdinal] : EmitterCategory.UNKNOWN;
    }

}
