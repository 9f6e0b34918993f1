package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * Formats temperatures in the unit stored under "pref_key_unit_temperature": Celsius ("°C", the
 * default) or Fahrenheit ("°F").
 */
public class TemperatureUnitFormatter extends UnitFormatter {
    private static final List<UnitPrecisionRange> PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0));

    private final Context mContext;
    private final SharedPreferences prefs;

    public TemperatureUnitFormatter(Context ctx, SharedPreferences prefs) {
        this.mContext = ctx;
        this.prefs = prefs;
    }

    public boolean usesFahrenheit() {
        return "\u00B0F".equals(prefs.getString("pref_key_unit_temperature", null));
    }

    /** A temperature given in degrees Celsius, in the preferred unit with its abbreviation. */
    public String unitsStringForTemperatureInCelsius(Float celsius) {
        if (usesFahrenheit()) {
            return buildStringForDataValue(dataValueStringForValue(celsius * 9f / 5f + 32f, PRECISION), "\u00B0F");
        }
        return buildStringForDataValue(dataValueStringForValue(celsius, PRECISION), "\u00B0C");
    }
}
