/*
 * Torque units implementing DCIUnit, each mapping to localized name and abbreviation string
 * resources. Every base unit is paired with a _DIV_1000 entry that has its own resource ids. The
 * enum stores only those ids and no numeric scale factor.
 */
package com.dalnetec.units.converters

import android.content.Context

import com.dalnetec.common.R

enum class DCIUnitTorque(val unitNameId: Int, val unitAbbreviationId: Int) : DCIUnit {
    NEWTON_METERS(R.string.newton_meters, R.string.newton_meters_short),
    /**
     * The _DIV_1000 entry uses separate resource ids, so its label can differ from that of
     * NEWTON_METERS.
     */
    NEWTON_METERS_DIV_1000(R.string.newton_meters_1000, R.string.newton_meters_1000_short),

    POUND_INCHES(R.string.pound_inches, R.string.pound_inches_short),
    POUND_INCHES_DIV_1000(R.string.pound_inches_1000, R.string.pound_inches_1000_short),

    KILOGRAM_MILLIMETERS(R.string.kilogram_millimeters, R.string.kilogram_millimeters_short),
    KILOGRAM_MILLIMETERS_DIV_1000(R.string.kilogram_millimeters_1000, R.string.kilogram_millimeters_1000_short),

    POUND_MILLIMETERS(R.string.pound_millimeters, R.string.pound_millimeters_short),
    POUND_MILLIMETERS_DIV_1000(R.string.pound_millimeters_1000, R.string.pound_millimeters_1000_short),

    KILOGRAM_INCHES(R.string.kilogram_inches, R.string.kilogram_inches_short),
    KILOGRAM_INCHES_DIV_1000(R.string.kilogram_inches_1000, R.string.kilogram_inches_1000_short),

    POUND_FOOT(R.string.pound_foot, R.string.pound_foot_short),
    POUND_FOOT_DIV_1000(R.string.pound_foot_1000, R.string.pound_foot_1000_short)
    ;

    /**
     * Both getters resolve through the supplied Context, so the returned text follows that
     * Context's resources and locale.
     */
    override fun getUnitName(context: Context): String = context.getString(unitNameId)

    override fun getUnitAbbreviation(context: Context): String = context.getString(unitAbbreviationId)

}
