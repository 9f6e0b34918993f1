/*
 * Pairs a read or write kind with a private copy of the payload bytes, so later changes to the
 * caller's array don't reach it; a null payload stays null.
 */
package com.dalnetec.pilot.connext.connectivity.bt;

public class BLERequest {
    private Type type;
    private byte[] value = null;

    public enum Type {
        READ,
        WRITE
    }

    public BLERequest(Type type, byte[] value) {
        this.type = type;
        if (value != null) {
            this.value = new byte[value.length];
            System.arraycopy(value, 0, this.value, 0, this.value.length);
        }
    }
}
