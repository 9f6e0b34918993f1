package com.dalnetec.pilot.connext.types;

/**
 * Subscription mode of a message type: off or periodic.
 */
public enum CxpModeType {
    CXP_MODE_OFF(0),
    CXP_MODE_PRDC(1),   // periodic
    CXP_MODE_UNKNOWN(255);

    private final int value;

    CxpModeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** CXP_MODE_UNKNOWN for a value no constant carries. */
    public static CxpModeType fromInteger(int value) {
        for (CxpModeType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return CXP_MODE_UNKNOWN;
    }
}
