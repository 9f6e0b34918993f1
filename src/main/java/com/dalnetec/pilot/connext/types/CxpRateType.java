package com.dalnetec.pilot.connext.types;

/**
 * Rate given when a message type is added to a Connext state.
 */
public enum CxpRateType {
    CXP_RATE_NONE(0);

    private final int value;

    CxpRateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a value no constant carries. */
    public static CxpRateType fromInteger(int value) {
        for (CxpRateType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
