/*
 * Holds three enums for capability fields that all follow the same pattern. Each constant carries
 * a wire number: 0 for invalid, 1 for valid and -1 for UNKNOWN. A static table maps the number
 * back to the constant, and out-of-range numbers yield UNKNOWN.
 */
package com.dalnetec.gdl39.traffic;

/**
 * Field values of the traffic application capability message.
 */
public final class TrafficApplicationCapability {
    
    public enum Csa {
        
        UNKNOWN(-1),
        INVALID(0),
        VALID(1);
        
        /**
         * VALID.ordinal() is 2 because UNKNOWN takes ordinal 0, so the table holds entries for the
         * numbers 0 and 1; UNKNOWN is left out when it is filled.
         */
        private static final Csa[] gccOrdinalMapping = new Csa[VALID.ordinal()];
        
        static {
            // Runs once at class initialization, after all constants exist, so the table is
            // complete before the first lookup.
            for (Csa csa : Csa.values()) {
                if (csa.gccEnumOrdinal >= 0) {
                    gccOrdinalMapping[csa.gccEnumOrdinal] = csa;
                }
            }
        }
        
        private final int gccEnumOrdinal;
        
        private Csa(int gccEnumOrdinal) {
            this.gccEnumOrdinal = gccEnumOrdinal;
        }
        
        /**
         * Example: 1 gives VALID, 0 gives INVALID, and 2 or -1 gives UNKNOWN.
         */
        public static Csa forGccEnumOrdinal(int gccEnumOrdinal) {
            return (gccEnumOrdinal >= 0 && gccEnumOrdinal < gccOrdinalMapping.length) ? gccOrdinalMapping[gccEnumOrdinal] : Csa.UNKNOWN;
        }
    }
    
    public enum Airborne {
        
        UNKNOWN(-1),
        INVALID(0),
        VALID(1);
        
        /**
         * Sized like Csa's table: two entries, for the numbers 0 and 1.
         */
        private static final Airborne[] gccOrdinalMapping = new Airborne[VALID.ordinal()];
        
        static {
            for (Airborne airborne : Airborne.values()) {
                if (airborne.gccEnumOrdinal >= 0) {
                    gccOrdinalMapping[airborne.gccEnumOrdinal] = airborne;
                }
            }
        }
        
        private final int gccEnumOrdinal;
        
        private Airborne(int gccEnumOrdinal) {
            this.gccEnumOrdinal = gccEnumOrdinal;
        }
        
        /**
         * Works the same way as Csa.forGccEnumOrdinal, returning UNKNOWN for negative or
         * over-range input.
         */
        public static Airborne forGccEnumOrdinal(int gccEnumOrdinal) {
            return (gccEnumOrdinal >= 0 && gccEnumOrdinal < gccOrdinalMapping.length) ? gccOrdinalMapping[gccEnumOrdinal] : Airborne.UNKNOWN;
        }
    }
    
    public enum SurfaceIa {
        
        UNKNOWN(-1),
        INVALID(0),
        VALID(1);
        
        /**
         * Same two-entry table, filled only from INVALID and VALID.
         */
        private static final SurfaceIa[] gccOrdinalMapping = new SurfaceIa[VALID.ordinal()];
        
        static {
            for (SurfaceIa surfaceIa : SurfaceIa.values()) {
                if (surfaceIa.gccEnumOrdinal >= 0) {
                    gccOrdinalMapping[surfaceIa.gccEnumOrdinal] = surfaceIa;
                }
            }
        }
        
        private final int gccEnumOrdinal;
        
        private SurfaceIa(int gccEnumOrdinal) {
            this.gccEnumOrdinal = gccEnumOrdinal;
        }
        
        /**
         * Example: 0 gives INVALID; any value above 1 gives UNKNOWN.
         */
        public static SurfaceIa forGccEnumOrdinal(int gccEnumOrdinal) {
            return (gccEnumOrdinal >= 0 && gccEnumOrdinal < gccOrdinalMapping.length) ? gccOrdinalMapping[gccEnumOrdinal] : SurfaceIa.UNKNOWN;
        }
    }
    
}
