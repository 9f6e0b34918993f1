package com.dalnetec.pilot.connext.types;

/**
 * Direction of an open Connext message: READ serves a message this side sends, WRITE takes one the other side sends.
 */
public enum CxpIoType {
    CXP_IO_READ(0),
    CXP_IO_WRITE(1);

    private final int value;

    CxpIoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a value no constant carries. */
    public static CxpIoType fromInteger(int value) {
        for (CxpIoType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
