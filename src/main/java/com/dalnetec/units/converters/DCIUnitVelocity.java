/*
 * Velocity units, each carrying its size in meters per second, so every conversion goes through
 * that common base. getTypeFromStoredValue resolves a stored preference string through UnitLookup.
 */
package com.dalnetec.units.converters;

import android.content.Context;

/** Velocity units; each holds its size in meters per second. */
public enum DCIUnitVelocity implements DCIUnit {
    /**
     * Sizes are meters per hour divided by 3600; a knot is one nautical mile, 1852 m, per hour.
     */
    KNOTS("Knots", "kt", 1852.0 / 3600.0),
    MILES_PER_HOUR("Miles per Hour", "mph", 1609.344 / 3600.0),
    KILOMETERS_PER_HOUR("Kilometers per Hour", "km/h", 1000.0 / 3600.0),
    METERS_PER_SECOND("Meters per Second", "m/s", 1.0);

    private final String unitName;
    private final String unitAbbreviation;
    private final double metersPerSecond;

    DCIUnitVelocity(String unitName, String unitAbbreviation, double metersPerSecond) {
        this.unitName = unitName;
        this.unitAbbreviation = unitAbbreviation;
        this.metersPerSecond = metersPerSecond;
    }

    public double convertValueToType(double value, DCIUnitVelocity target) {
        // Converts through meters per second: 10 kt to km/h is 10 × (1852/3600) / (1000/3600) =
        // 18.52.
        return this == target ? value : value * metersPerSecond / target.metersPerSecond;
    }

    @Override
    public String getUnitName(Context context) {
        return unitName;
    }

    @Override
    public String getUnitAbbreviation(Context context) {
        return unitAbbreviation;
    }

    /** The unit whose abbreviation or name is stored; knots when none matches. */
    public static DCIUnitVelocity getTypeFromStoredValue(String storedValue, Context context) {
        DCIUnitVelocity unit = UnitLookup.find(values(), storedValue, context);
        return unit != null ? unit : KNOTS;
    }
}
