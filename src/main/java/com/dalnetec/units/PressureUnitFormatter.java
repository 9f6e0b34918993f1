package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * Formats barometric pressures in the unit stored under "pref_key_unit_pressure": inches of
 * mercury ("inHg", the default) or hectopascals ("hPa").
 */
public class PressureUnitFormatter extends UnitFormatter {
    public static final float HPA_PER_INHG = 33.8639f;
    private static final List<UnitPrecisionRange> INHG_PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 2));
    private static final List<UnitPrecisionRange> HPA_PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0));

    private final Context mContext;
    private final SharedPreferences prefs;

    public PressureUnitFormatter(Context ctx, SharedPreferences prefs) {
        this.mContext = ctx;
        this.prefs = prefs;
    }

    public boolean usesHectopascals() {
        return "hPa".equals(prefs.getString("pref_key_unit_pressure", null));
    }

    /** A pressure given in inches of mercury, in the preferred unit with its abbreviation. */
    public String unitsStringForPressureInInchesHg(Float inchesHg) {
        if (usesHectopascals()) {
            return buildStringForDataValue(dataValueStringForValue(inchesHg * HPA_PER_INHG, HPA_PRECISION), "hPa");
        }
        return buildStringForDataValue(dataValueStringForValue(inchesHg, INHG_PRECISION), "inHg");
    }
}
