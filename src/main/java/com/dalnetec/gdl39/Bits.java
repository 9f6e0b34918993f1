package com.dalnetec.gdl39;

/**
 * Byte tests for the DLE framing of the GDL 39 link: a frame opens with DLE, ends with DLE ETX,
 * and a DLE inside it is sent twice.
 */
public final class Bits {
    public static final int DLE = 0x10;
    public static final int ETX = 0x03;

    private Bits() {
    }

    public static boolean isDle(byte b) {
        return (b & 0xFF) == DLE;
    }

    public static boolean isDle(int b) {
        return (b & 0xFF) == DLE;
    }
}
