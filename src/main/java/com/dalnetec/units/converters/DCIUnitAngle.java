/*
 * Angle units with fixed names and symbols; convertValueToType converts between degrees and
 * radians.
 */
package com.dalnetec.units.converters;

import android.content.Context;

/** Angle units. */
public enum DCIUnitAngle implements DCIUnit {
    DEGREES("Degrees", "\u00B0"),
    RADIANS("Radians", "rad");

    private final String unitName;
    private final String unitAbbreviation;

    DCIUnitAngle(String unitName, String unitAbbreviation) {
        this.unitName = unitName;
        this.unitAbbreviation = unitAbbreviation;
    }

    public double convertValueToType(double value, DCIUnitAngle target) {
        if (this == target) {
            return value;
        }
        // There are only two constants, so a target that differs from this unit is the other one;
        // for example, 180 from DEGREES to RADIANS gives π.
        return target == RADIANS ? Math.toRadians(value) : Math.toDegrees(value);
    }

    @Override
    public String getUnitName(Context context) {
        return unitName;
    }

    @Override
    public String getUnitAbbreviation(Context context) {
        return unitAbbreviation;
    }
}
