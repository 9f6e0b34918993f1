/*
 * Formats a distance as a styled value-and-unit string, with output units taken from a stored
 * preference. The first overload converts from the given unit into the preference unit. The second
 * converts into an explicitly passed unit. Both build the number text through
 * dataValueStringForDistance and join it with the unit's localized abbreviation using the
 * inherited buildAttributedStringForDataValue.
 */
package com.dalnetec.units

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableStringBuilder

import com.dalnetec.units.converters.DCIUnitDistance
import com.dalnetec.units.util.UnitPrecisionRange

class ArmUnitFormatter(private val context: Context,
                       private val prefs: SharedPreferences)
    : UnitFormatter() {
    companion object {
        val DEFAULT_POSITION_PRECISION = listOf(UnitPrecisionRange(java.lang.Float.MAX_VALUE, 0))
    }

    private val defaultValue = DCIUnitDistance.INCHES

    /**
     * The getter never reads the backing field, so assigning unitType does not change what reading
     * it returns. Each read queries the preference again.
     */
    var unitType: DCIUnitDistance = defaultValue
        get() = unitsForDistance()

    fun attributedUnitsStringForDistance(
        distance: Float?,
        unitType: DCIUnitDistance,
        dataValueFont: FormatterFont,
        unitsFont: FormatterFont,
        downShiftValue: Boolean,
        precisionRanges: List<UnitPrecisionRange>
    ): SpannableStringBuilder {
        // The target unit comes from the preference, while the unitType parameter is the unit that
        // distance is measured in.
        val distanceUnits = unitsForDistance()
        // A null distance throws here, before any conversion or formatting.
        val outputDistance = distance ?: throw NullPointerException()
        val dataValueString = dataValueStringForDistance(
            unitType.convertValueToType(outputDistance.toDouble(), distanceUnits).toFloat(),
            precisionRanges
        )
        return buildAttributedStringForDataValue(
            dataValueString,
            distanceUnits.getUnitAbbreviation(context),
            dataValueFont,
            unitsFont
        )
    }

    fun attributedUnitsStringForDistance(
        distance: Float?,
        unitType: DCIUnitDistance,
        outputUnits: DCIUnitDistance,
        dataValueFont: FormatterFont,
        unitsFont: FormatterFont,
        downShiftValue: Boolean,
        precisionRanges: List<UnitPrecisionRange>
    ): SpannableStringBuilder {
        var distance: Float? = distance
        // Conversion runs only when the units differ. For example, INCHES to INCHES skips it, and
        // the value, even if null, goes straight to formatting.
        if (unitType !== outputUnits) {
            distance = distance ?: throw NullPointerException()
            distance =
                unitType.convertValueToType(distance.toDouble(), outputUnits).toFloat()
        }
        val dataValueString = dataValueStringForDistance(distance, precisionRanges)

        return buildAttributedStringForDataValue(
            dataValueString,
            outputUnits.getUnitAbbreviation(context),
            dataValueFont,
            unitsFont
        )
    }

    fun dataValueStringForDistance(outputDistance: Float?, precisions: List<UnitPrecisionRange>): String {
        return dataValueStringForValue(outputDistance, precisions)
    }

    fun unitsForDistance(): DCIUnitDistance {
        // The stored value "LB/IN" selects inches. Any other stored string, or no stored value,
        // yields meters.
        var distanceUnits = when (prefs.getString("pref_key_unit_wab", null)) {
            "LB/IN" -> DCIUnitDistance.INCHES
            else -> DCIUnitDistance.METERS
        }

        // The returned unit is always INCHES or METERS.
        when (distanceUnits) {
            DCIUnitDistance.INCHES, DCIUnitDistance.METERS -> {}
            else -> distanceUnits = defaultValue
        }
        return distanceUnits
    }
}
