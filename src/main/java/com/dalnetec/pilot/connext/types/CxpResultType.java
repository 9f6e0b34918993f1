package com.dalnetec.pilot.connext.types;

/**
 * Result of a read or write step of a Connext message transfer, by the value the native library DCI_CONNEXT uses.
 */
public enum CxpResultType {
    CXP_RSLT_OK(0),   // step done, more to come
    CXP_RSLT_END(1),   // step done, message complete
    CXP_RSLT_ERR(2);   // step failed

    private final int value;

    CxpResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a value no constant carries. */
    public static CxpResultType fromInteger(int value) {
        for (CxpResultType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
