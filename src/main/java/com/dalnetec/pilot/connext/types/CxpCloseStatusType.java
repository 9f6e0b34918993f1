package com.dalnetec.pilot.connext.types;

/**
 * How a Connext message transfer ended.
 */
public enum CxpCloseStatusType {
    CXP_CLOSE_OK(0),
    CXP_CLOSE_CNCL(1),   // cancelled
    CXP_CLOSE_ERR(2);

    private final int value;

    CxpCloseStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a value no constant carries. */
    public static CxpCloseStatusType fromInteger(int value) {
        for (CxpCloseStatusType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
