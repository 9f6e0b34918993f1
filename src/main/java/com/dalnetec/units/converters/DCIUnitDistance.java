package com.dalnetec.units.converters;

import android.content.Context;

/** Distance units; each holds its size in meters. */
public enum DCIUnitDistance implements DCIUnit {
    FEET("Feet", "ft", 0.3048),
    METERS("Meters", "m", 1.0),
    KILOMETERS("Kilometers", "km", 1000.0),
    MILES("Statute Miles", "SM", 1609.344),
    NAUTICAL_MILES("Nautical Miles", "NM", 1852.0),
    INCHES("Inches", "in", 0.0254);

    private final String unitName;
    private final String unitAbbreviation;
    private final double meters;

    DCIUnitDistance(String unitName, String unitAbbreviation, double meters) {
        this.unitName = unitName;
        this.unitAbbreviation = unitAbbreviation;
        this.meters = meters;
    }

    /** The value, given in this unit, in the target unit. */
    public double convertValueToType(double value, DCIUnitDistance target) {
        return this == target ? value : value * meters / target.meters;
    }

    @Override
    public String getUnitName(Context context) {
        return unitName;
    }

    @Override
    public String getUnitAbbreviation(Context context) {
        return unitAbbreviation;
    }

    /** The unit whose abbreviation or name is stored; nautical miles when none matches. */
    public static DCIUnitDistance getTypeFromStoredValue(String storedValue, Context context) {
        DCIUnitDistance unit = UnitLookup.find(values(), storedValue, context);
        return unit != null ? unit : NAUTICAL_MILES;
    }
}
