/*
 * Fuel quantity units, with pounds as the only entry, each resolving its name and short label from
 * localized string resources.
 */
package com.dalnetec.units.converters

import android.content.Context

import com.dalnetec.common.R

enum class DCIUnitFuel(val unitNameId: Int, val unitAbbreviationId: Int) : DCIUnit {
    POUNDS(R.string.pounds, R.string.pounds_short);


    override fun getUnitName(context: Context): String = context.getString(unitNameId)

    override fun getUnitAbbreviation(context: Context): String = context.getString(unitAbbreviationId)
}
