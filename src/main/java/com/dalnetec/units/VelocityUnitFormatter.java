package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;

import com.dalnetec.units.converters.DCIUnitVelocity;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * This class implements a subset of unit formatting methods present in UnitFormatter that are specifically
 * for formatting velocities (speeds)
 */

public class VelocityUnitFormatter extends UnitFormatter 
{
    private Context mContext = null;
    private SharedPreferences prefs = null;
    
    /**
     * The preferences are stored but not read here. unitsForVelocity reads them on every call, so
     * a changed unit shows on the next format.
     */
    public VelocityUnitFormatter(Context ctx, SharedPreferences p)
    {
        mContext = ctx;
        prefs = p;
    }
    
    /**
     * Precision 0 for any magnitude. Despite its name it is the velocity default and is separate
     * from the position constants.
     */
    public static final List<UnitPrecisionRange> DEFAULT_POSITION_PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0));
    
    /**
     * Produces a SpannableStringBuilder suitable for the derivative task of assigning to a TextView including
     * the velocity in a format specified by the user's velocity unit preference.
     * 
     * 
     * @param velocity Float value that represents the input velocity data
     * @param dataUnit Enum value of the input velocity data
     * @param precision List of UnitPrecisionRange values defining the input precision
     *                  for velocity
     * @param formatterFont FormatterFont to use for the data value
     * @param spacingFont FormatterFont to use for the units
     * @return SpannableStringBuilder suitable for assigning to a TextView
     */
    public SpannableStringBuilder attributedUnitsStringForVelocity(Float velocity, DCIUnitVelocity dataUnit, List<UnitPrecisionRange> precision, FormatterFont formatterFont, FormatterFont spacingFont)  
    {
        // The value is converted to the preferred unit before formatting. The abbreviation comes
        // from the same preference, so the number and its label describe the same unit.
        return buildAttributedStringForDataValue(dataValueStringForVelocity(velocity, dataUnit, precision), unitsForVelocity().getUnitAbbreviation(mContext), formatterFont, spacingFont);
    }

    /**
     * Produces a SpannableStringBuilder suitable for the derivative task of assigning to a TextView.
     * This method is similar to
     * {@link #attributedUnitsStringForVelocity(Float, DCIUnitVelocity, List, FormatterFont, FormatterFont)}
     * but assumes that the input is in knots, rather than presuming to know what units were input,
     * and applies DEFAULT_POSITION_PRECISION.
     *
     *
     * @param velocityInKnots Float value that represents the input velocity data, in knots
     * @param format - font formatter for value and units, may be null.
     * @return SpannableStringBuilder suitable for assigning to a TextView
     */
    public SpannableStringBuilder attributedUnitsStringForVelocityInKnots(Float velocityInKnots, FormatterFont format)
    {
        // The input is taken as knots; the output still follows the user's preferred unit.
        return attributedUnitsStringForVelocity(velocityInKnots, DCIUnitVelocity.KNOTS, DEFAULT_POSITION_PRECISION, format, format);
    }

    /**
     * Same as attributedUnitsStringForVelocityInKnots(Float, FormatterFont) with no font.
     * @param velocityInKnots Float value that represents the input velocity data, in knots
     * @return SpannableStringBuilder suitable for assigning to a TextView
     */
    public SpannableStringBuilder attributedUnitsStringForVelocityInKnots(Float velocityInKnots)
    {
        // Passes no font, so both the value and its units get a null FormatterFont.
        return attributedUnitsStringForVelocityInKnots(velocityInKnots, null);
    }

    /**
     * Meters per second is accepted as input even though supportedUnitsForVelocity does not list
     * it. Input units are not limited to the display choices.
     */
    public SpannableStringBuilder attributedUnitsStringForVelocityInMetersPerSecond(Float velocityInMetersPerSecond, FormatterFont format)
    {
        return attributedUnitsStringForVelocity(velocityInMetersPerSecond, DCIUnitVelocity.METERS_PER_SECOND, DEFAULT_POSITION_PRECISION, format, format);
    }

    /**
     * Same as attributedUnitsStringForVelocityInMetersPerSecond(Float, FormatterFont) with no font.
     * @param velocityInMetersPerSecond Float value that represents the input velocity data, in meters per second
     * @return SpannableStringBuilder suitable for assigning to a TextView
     */
    public SpannableStringBuilder attributedUnitsStringForVelocityInMetersPerSecond(Float velocityInMetersPerSecond)
    {
        return attributedUnitsStringForVelocityInMetersPerSecond(velocityInMetersPerSecond, null);
    }




    
    /**
     * Produces a String suitable for the derivative task of populating a label
     * including velocity in a format specified by the user's unit preference.
     * 
     * @param velocity Float value that represents the input velocity data
     * @param dataUnit Enum value of the input velocity data
     * @param precision List<UnitPrecisionRange> of UnitPrecisionRange values defining the input precision
     *               for velocity
     * @return String representation of the velocity in a format specified by the
     *         user's unit preference
     */
    public String unitsStringForVelocity(Float velocity, DCIUnitVelocity dataUnit, List<UnitPrecisionRange> precision)
    {
        // Same conversion and preference lookup as the spannable version, without fonts.
        return buildStringForDataValue(dataValueStringForVelocity(velocity, dataUnit, precision), 
                unitsForVelocity().getUnitAbbreviation(mContext));
    }

    /**
     * Produces a String representing the data value formatted as requested
     * by the user. This method is very similar to
     * dataValueStringForValue
     * 
     * @param velocity Float value that represents the input velocity data
     * @param dataUnit Enum value of the input velocity data
     * @param precision List of UnitPrecisionRange values defining the input precision for a data value
     * @return String representing data value for velocity formatted as requested
     *         by the user
     */
    public String dataValueStringForVelocity(Float velocity, DCIUnitVelocity dataUnit, List<UnitPrecisionRange> precision)
    {
        // Converts from dataUnit to the preferred unit, then narrows the double result to float.
        return super.dataValueStringForValue((float) dataUnit.convertValueToType(velocity, this.unitsForVelocity()), precision);
    }
    
    /**
     * Returns the unit abbreviation for the current unit input preference.
     * 
     * @return String for the unit abbreviation
     */
    public String velocityUnitsAbbreviation() 
    {
        return unitsForVelocity().getUnitAbbreviation(mContext);
    }

    /**
     * Produces a String suitable for the derivative task of populating a
     * label including velocity in a format specified by the user's unit
     * preference.
     * 
     * This method is similar to
     * {@link #unitsStringForVelocity(Float, DCIUnitVelocity, List)}
     * but assumes that the input is in knots, rather than presuming to know what
     * units were input, and applies DEFAULT_POSITION_PRECISION.
     * 
     * @param velocityInKnots
     *            Float value that represents the input velocity data, in knots
     * @return String representation of the velocity in a format specified by the
     *         user's unit preference
     */
    public String unitsStringForVelocityInKnots(Float velocityInKnots)
    {
        return unitsStringForVelocity(velocityInKnots, DCIUnitVelocity.KNOTS, DEFAULT_POSITION_PRECISION);
    }

    /**
     * Produces a String representing the data velocity value formatted as
     * requested by the user.
     * 
     * This method is very similar to
     * {@link #dataValueStringForVelocity(Float, DCIUnitVelocity, List)}
     * but assumes that the input is in knots, rather than presuming to know what units were
     * input, and applies DEFAULT_POSITION_PRECISION.
     * 
     * @param velocityInKnots
     *            Float value that represents the input velocity data, in knots
     * @return String representing data value for velocity formatted as
     *         requested by the user
     */
    public String dataValueStringForVelocityInKnots(Float velocityInKnots)
    {
        return dataValueStringForVelocity(velocityInKnots, DCIUnitVelocity.KNOTS, DEFAULT_POSITION_PRECISION);
    }

    /**
     * Returns the actual value for a velocity converted to the user's
     * units. This method is very similar to
     * {@link #dataValueStringForVelocity(Float, DCIUnitVelocity, List)}
     * but returns a Float value.
     * 
     * @param velocity Float value that represents the input velocity data
     * @param dataUnit Enum value of the input velocity data
     * @return Float for velocity in the user's units
     */
    public Float dataValueForVelocity(Float velocity, DCIUnitVelocity dataUnit)
    {
        // Same conversion as dataValueStringForVelocity, returned as a number instead of formatted
        // text.
        return (float) dataUnit.convertValueToType(velocity, this.unitsForVelocity());
    }

    /**
     * Converts a value in the user's velocity units to the given units.
     * 
     * @param dataValue
     *            Float value that represents the data value for a velocity
     *            in the user's units
     * @param dataUnit
     *            Enum value of the desired units
     * @return Float for velocity in dataUnit
     */
    public Float velocityForDataValue(Float dataValue, DCIUnitVelocity dataUnit)
    {
        // Runs the opposite direction from dataValueForVelocity: from the preferred unit to
        // dataUnit. This is used for values entered in the user's units.
        return (float) this.unitsForVelocity().convertValueToType(dataValue, dataUnit);
    }

    /**
     * Returns the actual value for a velocity in knots converted to the
     * user's units. This method is very similar to
     * {@link #dataValueForVelocity(Float, DCIUnitVelocity)}
     * but assumes the input is in knots.
     * 
     * @param velocityInKnots
     *            Float value that represents the input velocity data, in knots
     * @return Float for velocity in the user's units
     */
    public Float dataValueForVelocityInKnots(Float velocityInKnots)
    {
        return this.dataValueForVelocity(velocityInKnots, DCIUnitVelocity.KNOTS);
    }

    /**
     * Returns the value of a data value in the user's units converted to knots. This method
     * is very similar to
     * {@link #velocityForDataValue(Float, DCIUnitVelocity)} but
     * converts to knots.
     * 
     * @param dataValue
     *            Float value that represents the data value for a velocity
     *            in the user's units
     * @return velocity in knots
     */
    public Float velocityInKnotsForDataValue(Float dataValue)
    {
        // Converts an entered value back to knots, mirroring dataValueForVelocityInKnots.
        return this.velocityForDataValue(dataValue, DCIUnitVelocity.KNOTS);
    }

    /**
     * Returns the input precision to use when user input is to be validated
     *
     * @return Integer value for the allowable precision
     */
    public Integer unitInputPrecisionForVelocity()
    {
        // Reports the precision of the first default range, which is 0. The 0 fallback covers an
        // empty list.
        return DEFAULT_POSITION_PRECISION.size() > 0 ? DEFAULT_POSITION_PRECISION.get(0).precision : 0;
    }

    /**
     * Returns the units supported for this unit
     * 
     * @return List of supported unit values
     */
    public List<DCIUnitVelocity> supportedUnitsForVelocity()
    {
        // These are the display units offered to the user.
        return Arrays.asList(DCIUnitVelocity.KNOTS,
                DCIUnitVelocity.MILES_PER_HOUR,
                DCIUnitVelocity.KILOMETERS_PER_HOUR);
    }
    
    /**
	 * Returns the velocity unit preference for the user.
	 * 
	 * @return Enum value of the chosen velocity unit
	 */
    public DCIUnitVelocity unitsForVelocity() 
	{
		// Reads "pref_key_unit_velocity" on every call. An unset preference passes null, and
		// DCIUnitVelocity.getTypeFromStoredValue decides the result.
		return DCIUnitVelocity.getTypeFromStoredValue(
				prefs.getString("pref_key_unit_velocity", null), mContext);
	}

}
