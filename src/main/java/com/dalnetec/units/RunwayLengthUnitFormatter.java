package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;

import com.dalnetec.units.converters.DCIUnitDistance;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * Formats runway dimensions after converting them from the caller's unit to the runway length unit
 * the user prefers.
 */
public class RunwayLengthUnitFormatter extends UnitFormatter 
{
    private Context mContext = null;
    private SharedPreferences prefs = null;
    
    public RunwayLengthUnitFormatter(Context ctx, SharedPreferences p) 
    {
        mContext = ctx;
        prefs = p;
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLength(Float length, Float width, DCIUnitDistance dataUnit, List<UnitPrecisionRange> precision, FormatterFont formatFont, FormatterFont prefixFont)
    {
        // The check below compares in float: width is unboxed and 0x7fffffff becomes 2147483648f.
        // A null width throws NullPointerException.
        boolean widthExists = false;
        // a width of Integer.MAX_VALUE marks a missing width
        if (width != 0x7fffffff)
            widthExists = true;

        // Here the length is passed before the width, while unitsStringForRunwayLength passes the
        // width first. Without a width, the separator, the width and its units are all null.
        return buildAttributedStringForPrefix(dataValueStringForRunwayLength(length, dataUnit, precision),
                unitsForRunwayLength().getUnitAbbreviation(mContext),
                widthExists ? " \u00d7 " : null,
                widthExists ? dataValueStringForRunwayLength(width, dataUnit, precision) : null,
                widthExists ? unitsForRunwayLength().getUnitAbbreviation(mContext) : null,
                null, formatFont, prefixFont);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLength(Float length, DCIUnitDistance dataUnit,
                                                               List<UnitPrecisionRange> precision,
                                                                    FormatterFont formatFont, FormatterFont unitsFont)
    {
        return buildAttributedStringForDataValue(dataValueStringForRunwayLength(length, dataUnit, precision),
                unitsForRunwayLength().getUnitAbbreviation(mContext), formatFont, unitsFont);
    }

    /**
     * Precision 0 for any magnitude. Despite its name it serves runway lengths and is separate
     * from PositionUnitFormatter's constant.
     */
    public static final List<UnitPrecisionRange> DEFAULT_POSITION_PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0));

    /**
     * "InFeet" names the unit of the input; the output still follows the user's preferred unit.
     */
    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInFeet(Float length, Float width, FormatterFont format)
    {
        return attributedUnitsStringForRunwayLength(length, width, DCIUnitDistance.FEET, DEFAULT_POSITION_PRECISION, format, format);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInFeet(Float length, FormatterFont format)
    {
        return attributedUnitsStringForRunwayLength(length, DCIUnitDistance.FEET, DEFAULT_POSITION_PRECISION, format, format);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInFeet(Float length, Float width)
    {
        return attributedUnitsStringForRunwayLengthInFeet(length, width, null);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInFeet(Float length)
    {
        // The cast picks the (Float, FormatterFont) overload, because a bare null would be
        // ambiguous with (Float, Float).
        return attributedUnitsStringForRunwayLengthInFeet(length, (FormatterFont) null);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInMeters(Float length, Float width, FormatterFont format)
    {
        return attributedUnitsStringForRunwayLength(length, width, DCIUnitDistance.METERS, DEFAULT_POSITION_PRECISION, format, format);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInMeters(Float length, FormatterFont format)
    {
        return attributedUnitsStringForRunwayLength(length, DCIUnitDistance.METERS, DEFAULT_POSITION_PRECISION, format, format);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInMeters(Float length, Float width)
    {
        return attributedUnitsStringForRunwayLengthInMeters(length, width, null);
    }

    public SpannableStringBuilder attributedUnitsStringForRunwayLengthInMeters(Float length)
    {
        return attributedUnitsStringForRunwayLengthInMeters(length, (FormatterFont) null);
    }

    /**
     * Produces a String suitable for the derivative task of populating a label including both runway
     * width and length in a format specified by the user's unit preference.
     * 
     * @param availableLength runway length in dataUnit
     * @param effectiveRunwayWidth runway width in dataUnit, shown first
     * @param dataUnit unit of the input values
     * @param precision List of UnitPrecisionRange values defining the precision
     * @return String representation of the runway dimensions in a format specified by the user's unit preference
     */
    public String unitsStringForRunwayLength(Float availableLength, Float effectiveRunwayWidth, DCIUnitDistance dataUnit, List<UnitPrecisionRange> precision)
    {
        return buildStringForPrefix(dataValueStringForRunwayLength(effectiveRunwayWidth, dataUnit, precision),
                unitsForRunwayLength().getUnitAbbreviation(mContext),
                " \u00d7 ",
                dataValueStringForRunwayLength(availableLength, dataUnit, precision),
                unitsForRunwayLength().getUnitAbbreviation(mContext),
                null);
    }
    
    /**
     * Produces a String suitable for the derivative task of populating a label including the runway
     * length in a format specified by the user's unit preference.
     * 
     * @param length runway length in dataUnit
     * @param dataUnit unit of the input value
     * @param precision List of UnitPrecisionRange values defining the precision
     * @return String representation of the runway length in a format specified by the user's unit preference
     */
    public String unitsStringForRunwayLength(Float length, DCIUnitDistance dataUnit, List<UnitPrecisionRange> precision)
    {
        return buildStringForDataValue(dataValueStringForRunwayLength(length, dataUnit, precision), 
                unitsForRunwayLength().getUnitAbbreviation(mContext));
    }

    
    public String dataValueStringForRunwayLength(Float length, DCIUnitDistance dataUnit, List<UnitPrecisionRange> precision)
    {
        // Converts from dataUnit to the preferred unit, then narrows the double result to float.
        return super.dataValueStringForValue((float) dataUnit.convertValueToType(length,                 this.unitsForRunwayLength()), precision);
    }

    
    
    /**
     * Returns the unit abbreviation for the current unit input preference.
     * 
     * @return String for the unit abbreviation
     */
    public String runwayLengthUnitsAbbreviation() 
    {
        return unitsForRunwayLength().getUnitAbbreviation(mContext);
    }

    
    
    public List<DCIUnitDistance> supportedUnitsForRunwayLength() 
    {
        return Arrays.asList(DCIUnitDistance.FEET,
                             DCIUnitDistance.METERS);
    }

    /**
     * The preference is read on every call, so a change shows on the next format.
     */
    public DCIUnitDistance unitsForRunwayLength()
    {
        return getTypeFromStoredValue(prefs.getString("pref_key_unit_runway_length", null), mContext);
    }


    /**
     * Matches the stored text against each unit's abbreviation for this context. It checks all
     * DCIUnitDistance values, not only the supported ones, and the first match wins. Null or
     * unmatched text falls back to FEET.
     */
    public static DCIUnitDistance getTypeFromStoredValue(String storedType, Context context)
    {
        DCIUnitDistance[] allvals = DCIUnitDistance.values();

        for (int i=0; i < allvals.length; i++)
        {
            if (allvals[i].getUnitAbbreviation(context).equals(storedType))
            {
                return allvals[i];
            }
        }
        return DCIUnitDistance.FEET;
    }

}
