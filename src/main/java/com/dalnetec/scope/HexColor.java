package com.dalnetec.scope;

/** A colour given as a hexadecimal RGB(A) number. */
public class HexColor {
    private final Integer value;

    public HexColor(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /** Six (or eight) upper-case hex digits without prefix. */
    public String toHexString() {
        return value == null ? null : String.format("%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HexColor && java.util.Objects.equals(value, ((HexColor) o).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
