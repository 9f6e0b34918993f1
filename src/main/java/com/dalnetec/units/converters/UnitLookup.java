package com.dalnetec.units.converters;

import android.content.Context;

/** Finds the unit a stored preference value names (abbreviation, name or constant name). */
final class UnitLookup {
    private UnitLookup() {
    }

    static <T extends Enum<T> & DCIUnit> T find(T[] units, String storedValue, Context context) {
        if (storedValue == null) {
            return null;
        }
        for (T unit : units) {
            if (storedValue.equals(unit.getUnitAbbreviation(context)) || storedValue.equals(unit.getUnitName(context))
                    || storedValue.equals(unit.name())) {
                return unit;
            }
        }
        return null;
    }
}
