package com.dalnetec.units.util;

/**
 * A precision for values up to a magnitude: values whose magnitude is at most {@code maxValue}
 * are shown with {@code precision} decimal places. Lists of ranges are tried in order.
 */
public class UnitPrecisionRange {
    public final float maxValue;
    public final int precision;

    public UnitPrecisionRange(float maxValue, int precision) {
        this.maxValue = maxValue;
        this.precision = precision;
    }

    public boolean contains(float value) {
        return Math.abs(value) <= maxValue;
    }
}
