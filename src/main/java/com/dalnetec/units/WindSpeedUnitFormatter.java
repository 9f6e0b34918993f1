package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.units.converters.DCIUnitVelocity;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * Formats wind speeds in the velocity unit stored under "pref_key_unit_wind_speed" (knots when
 * unset).
 */
public class WindSpeedUnitFormatter extends UnitFormatter {
    private static final List<UnitPrecisionRange> PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0));

    private final Context mContext;
    private final SharedPreferences prefs;

    public WindSpeedUnitFormatter(Context ctx, SharedPreferences prefs) {
        this.mContext = ctx;
        this.prefs = prefs;
    }

    public DCIUnitVelocity unitsForWindSpeed() {
        return DCIUnitVelocity.getTypeFromStoredValue(prefs.getString("pref_key_unit_wind_speed", null), mContext);
    }

    /** A wind speed given in knots, in the preferred unit with its abbreviation. */
    public String unitsStringForWindSpeedInKnots(Float knots) {
        DCIUnitVelocity unit = unitsForWindSpeed();
        float value = (float) DCIUnitVelocity.KNOTS.convertValueToType(knots, unit);
        return buildStringForDataValue(dataValueStringForValue(value, PRECISION), unit.getUnitAbbreviation(mContext));
    }
}
