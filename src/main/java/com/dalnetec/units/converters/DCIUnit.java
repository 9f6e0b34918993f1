package com.dalnetec.units.converters;

import android.content.Context;

/** A unit with a display name and abbreviation. */
public interface DCIUnit {
    String getUnitName(Context context);

    String getUnitAbbreviation(Context context);
}
