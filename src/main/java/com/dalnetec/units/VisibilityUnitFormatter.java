/*
 * Turns a visibility given in statute miles into text in the user's chosen unit.
 * unitsForVisibility reads the stored preference and narrows it to kilometers or statute miles.
 * The value is then converted, formatted by PRECISION and joined with the unit abbreviation.
 */
package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.units.converters.DCIUnitDistance;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * Formats visibilities in the unit stored under "pref_key_unit_visibility": statute miles (the
 * default) or kilometers.
 */
public class VisibilityUnitFormatter extends UnitFormatter {
    /**
     * Magnitudes up to 3 get one decimal and all larger ones none, so 2.5 gives "2.5" and 10 gives
     * "10".
     */
    private static final List<UnitPrecisionRange> PRECISION = Arrays.asList(new UnitPrecisionRange(3f, 1), new UnitPrecisionRange(Float.MAX_VALUE, 0));

    private final Context mContext;
    private final SharedPreferences prefs;

    public VisibilityUnitFormatter(Context ctx, SharedPreferences prefs) {
        this.mContext = ctx;
        this.prefs = prefs;
    }

    public DCIUnitDistance unitsForVisibility() {
        DCIUnitDistance unit = DCIUnitDistance.getTypeFromStoredValue(prefs.getString("pref_key_unit_visibility", null), mContext);
        // The distance lookup falls back to nautical miles for a missing or unknown preference;
        // this line maps that, and every unit other than kilometers, to statute miles.
        return unit == DCIUnitDistance.KILOMETERS ? DCIUnitDistance.KILOMETERS : DCIUnitDistance.MILES;
    }

    /** A visibility given in statute miles, in the preferred unit with its abbreviation. */
    public String unitsStringForVisibilityInStatuteMiles(Float miles) {
        DCIUnitDistance unit = unitsForVisibility();
        // For example, 10 SM in kilometers is 10 × 1609.344 / 1000 = 16.09344, which is above 3
        // and so is shown as "16km".
        float value = (float) DCIUnitDistance.MILES.convertValueToType(miles, unit);
        return buildStringForDataValue(dataValueStringForValue(value, PRECISION), unit.getUnitAbbreviation(mContext));
    }
}
