/*
 * Density units, each resolving its display name and abbreviation from localized string resources
 * through a Context.
 */
package com.dalnetec.units.converters

import android.content.Context

import com.dalnetec.common.R

enum class DCIUnitDensity(val unitNameId: Int, val unitAbbreviationId: Int) : DCIUnit {
    POUNDS_PER_GALLON(R.string.pounds_per_gallon, R.string.pounds_per_gallon_short);

    override fun getUnitName(context: Context): String = context.getString(unitNameId)

    override fun getUnitAbbreviation(context: Context): String = context.getString(unitAbbreviationId)
}
