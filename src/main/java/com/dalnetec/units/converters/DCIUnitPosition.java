/*
 * Ways of writing a position, each with a display name and a pattern as its abbreviation.
 * getTypeFromStoredValue maps a stored preference string to one of them through UnitLookup.
 */
package com.dalnetec.units.converters;

import android.content.Context;

/** Ways of writing a latitude or longitude. */
public enum DCIUnitPosition implements DCIUnit {
    DEGREE("Degrees", "ddd.dddd\u00B0"),
    DECIMAL_MINUTES("Degrees Minutes", "ddd\u00B0mm.mmm'"),
    DECIMAL_MINUTES_SECONDS("Degrees Minutes Seconds", "ddd\u00B0mm'ss.s\"");

    /**
     * UnitLookup matches stored values against these names and abbreviations as well as the
     * constant names, so editing one changes which stored preference strings resolve to the
     * constant.
     */
    private final String unitName;
    private final String unitAbbreviation;

    DCIUnitPosition(String unitName, String unitAbbreviation) {
        this.unitName = unitName;
        this.unitAbbreviation = unitAbbreviation;
    }

    @Override
    public String getUnitName(Context context) {
        return unitName;
    }

    @Override
    public String getUnitAbbreviation(Context context) {
        return unitAbbreviation;
    }

    /** The format whose abbreviation or name is stored; decimal minutes when none matches. */
    public static DCIUnitPosition getTypeFromStoredValue(String storedValue, Context context) {
        DCIUnitPosition unit = UnitLookup.find(values(), storedValue, context);
        return unit != null ? unit : DECIMAL_MINUTES;
    }
}
