package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;

import com.dalnetec.units.converters.DCIUnitDistance;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

/**
 * Formats distances in the unit stored in preferences, optionally downshifting small values to
 * feet or meters.
 */
public class DistanceUnitFormatter extends UnitFormatter {
    
    private Context mContext = null;
    private SharedPreferences prefs = null;

    /* constants */
    public static final List<UnitPrecisionRange> DEFAULT_POSITION_PRECISION = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0));
    
    // Threshold for downshifting to feet/meters
    public static final float MILES_DOWNSHIFT_CUTOFF = 0.1f;
    /**
     * 0.2 km is 200 m.
     */
    public static final float KILOMETER_DOWNSHIFT_CUTOFF = 0.2f;
    
    /**
     * prefs must be non-null. The unit preference is read on every call, so a changed setting
     * applies without a new formatter.
     */
    public DistanceUnitFormatter(Context ctx, SharedPreferences prefs) {
        super();
        this.mContext = ctx;
        this.prefs = prefs;
    }

    /**
     * Constructs an attributed string from a distance in meters.
     * 
     * @param rhs Distance in meters
     * @param font Font to attribute the data value and the unit with
     * @param autoScale Auto-convert to smaller units for small values
     * @return the attributed string
     */
    public SpannableStringBuilder attributedUnitsStringForDistanceInMeters(Float rhs, FormatterFont font, boolean autoScale) {
    	return attributedUnitsStringForDistance(rhs, DCIUnitDistance.METERS, font, font, autoScale, DEFAULT_POSITION_PRECISION);
    } 
	
    /**
     * Constructs an attributed string from a distance in nautical miles.
     * 
     * @param rhs Distance in nautical miles
     * @param font Font to attribute the data value with 
     * @param autoScale Auto-convert to smaller units for small values
     * @return the attributed string
     */
    
    public SpannableStringBuilder attributedUnitsStringForDistanceInNauticalMiles(Float rhs, FormatterFont font, boolean autoScale) {
       return attributedUnitsStringForDistanceInNauticalMiles(rhs, font, autoScale, DEFAULT_POSITION_PRECISION);
    }
    		
    public SpannableStringBuilder attributedUnitsStringForDistanceInNauticalMiles(Float rhs, FormatterFont font, boolean autoScale, List<UnitPrecisionRange> pr) {
    	return attributedUnitsStringForDistance(rhs, DCIUnitDistance.NAUTICAL_MILES, font, font, autoScale, pr);
     }
    /**
     * Constructs an attributed value and units string from a distance, in the user's preferred distance units.
     * 
     * NOTE: If 'autoScale' is enabled and the value is low enough, the formatter switches
     * from miles/nautical miles to feet and from kilometers to meters.
     * @param iValue Data value in 'iUnits' 
     * @param iUnits The unit system of iValue
     * @param dataFont Font to attribute the data value with 
     * @param unitFont Font to attribute the unit with
     * @param autoScale Autoscale distances down to smaller units.
     * @param pr Precision ranges for the data value
     * @return the attributed string
     */
	public SpannableStringBuilder attributedUnitsStringForDistance(Float iValue, DCIUnitDistance iUnits, FormatterFont dataFont, FormatterFont unitFont, boolean autoScale, List<UnitPrecisionRange> pr) {
        
        DCIUnitDistance targetUnit = unitsForDistance();
        // Converting into the preferred unit first means the cutoff is tested in that unit.
        float dataValue = (float)iUnits.convertValueToType(iValue, targetUnit);
		
		if (autoScale) {
            DCIUnitDistance effectiveUnit = unitsForDistance(dataValue, targetUnit);
			if (targetUnit != effectiveUnit) {
				targetUnit = effectiveUnit;
				// The downshifted value is reconverted from the original input rather than from
				// dataValue, so two float conversions do not compound.
				dataValue = (float)iUnits.convertValueToType(iValue, targetUnit);
			}
		}
		
        String unitsString = targetUnit.getUnitAbbreviation(mContext);
		String dataString = dataValueStringForDistance(dataValue, pr);

		return buildAttributedStringForDataValue(dataString, unitsString, dataFont, unitFont);
	}

	public Float dataValueForDistance(Float iValue, DCIUnitDistance iUnits) {
		DCIUnitDistance targetUnit = unitsForDistance();
		return (float)iUnits.convertValueToType(iValue, targetUnit);
		
	}
	
	
    /**
     * Constructs an attributed value and units string from a distance, in the given override units.
     * 
     * NOTE: If 'autoScale' is enabled and the value is low enough, the formatter switches
     * from miles/nautical miles to feet and from kilometers to meters.
     * @param iValue Data value in 'iUnits'
     * @param iUnits The unit system of iValue 
     * @param overrideUnits Override to use these desired units (note autoScaling may still apply to convert to a smaller unit system.
     * @param dataFont Font to attribute the data value with 
     * @param unitFont Font to attribute the unit with
     * @param autoScale Autoscale distances down to smaller units.
     * @param pr Precision ranges for the data value
     * @return A SpannableStringBuilder in the specified overrideUnits, unless autoScale results in a smaller unit.
     */
	public SpannableStringBuilder attributedUnitsStringForDistance(Float iValue, DCIUnitDistance iUnits, DCIUnitDistance overrideUnits, FormatterFont dataFont, FormatterFont unitFont, boolean autoScale, List<UnitPrecisionRange> pr) {
        
        float dataValue = iValue;
		DCIUnitDistance targetUnit = overrideUnits;
		// When the units already match, the value is used as given with no float round trip.
		if (iUnits != overrideUnits) {
			dataValue = (float)iUnits.convertValueToType(iValue, overrideUnits);
		}
		if (autoScale) {
			// unitsForDistance picks its base unit from the stored preference, not from
			// overrideUnits. Only a downshift to feet or meters replaces overrideUnits.
			DCIUnitDistance effectiveUnit = unitsForDistance(dataValue, overrideUnits);
			if (overrideUnits != effectiveUnit && (effectiveUnit == DCIUnitDistance.FEET || effectiveUnit == DCIUnitDistance.METERS)) {
				targetUnit = effectiveUnit;
				dataValue = (float)iUnits.convertValueToType(iValue, targetUnit);
			}
		}

        String unitsString = targetUnit.getUnitAbbreviation(mContext);
		String dataString = dataValueStringForDistance(dataValue, pr);

		return buildAttributedStringForDataValue(dataString, unitsString, dataFont, unitFont);
    }
    
    
    
    /**
     * Constructs an attributed value and units string from a distance in NM. 
     * 
     * @param iValue Data value in NM
     * @param dataFont Font to attribute the data value with 
     * @param unitFont Font to attribute the unit with
     * @param autoScale Autoscale distances down to smaller units.
     * @return the attributed string
     */
    public SpannableStringBuilder attributedUnitsStringForDistanceInNauticalMiles(Float iValue, FormatterFont dataFont, FormatterFont unitFont, boolean autoScale) {
		return attributedUnitsStringForDistance(iValue,DCIUnitDistance.NAUTICAL_MILES,dataFont,unitFont,autoScale, DEFAULT_POSITION_PRECISION);
	}
    
    
    
    /**
     * Returns only the number. The caller must obtain the matching unit separately, because a
     * downshift here is not reported.
     */
    public String dataValueStringForDistanceInNauticalMiles(Float iValue, boolean autoScale, List<UnitPrecisionRange> pr) {
    	DCIUnitDistance dataUnits = unitsForDistance();
        DCIUnitDistance targetUnit = dataUnits;
        float dataValue = (float)DCIUnitDistance.NAUTICAL_MILES.convertValueToType(iValue, targetUnit);
        
        if (autoScale) {
            DCIUnitDistance effectiveUnit = unitsForDistance(dataValue, targetUnit);
            if (targetUnit != effectiveUnit) {
                dataValue = (float)DCIUnitDistance.NAUTICAL_MILES.convertValueToType(iValue, effectiveUnit);
            }
        }
        
        return dataValueStringForDistance(dataValue, pr);
    }

    
	public String dataValueStringForDistance(Float iValue, List<UnitPrecisionRange> pr) {
		return dataValueStringForValue(iValue, pr);
	}
	
    /**
     * Returns the adjusted DCIUnitDistance unit system used by the receiver to report distance values for a specified measurement. 
     * Below the downshift cutoffs, miles and nautical miles become feet and kilometers become meters;
     * any other unit system is reported in nautical miles or feet.
     * 
     * @param iValue measurement in 'iUnits' for which unit adjustments will be made
     * @param iUnits The unit system of iValue
     * @return Unit system used to report 'distance' values
     */
    public DCIUnitDistance unitsForDistance(Float iValue, DCIUnitDistance iUnits) {
    	
    	// See what the local units are, then change it if necessary
    	DCIUnitDistance result = unitsForDistance();
    	// Negative distances downshift exactly as positive ones do.
    	float value = Math.abs(iValue);
    	
    	// The value in the local units of distance
    	value = (float) iUnits.convertValueToType(value, result);
    	
		switch (result) { // Downshift to smaller units below the thresholds
		case KILOMETERS:
            // value > 0 keeps zero in the larger unit, so zero shows as 0 km rather than 0 m.
            if ((Math.abs(value) < KILOMETER_DOWNSHIFT_CUTOFF) && (value > 0)) {
                result = DCIUnitDistance.METERS;
            } else {
                result = DCIUnitDistance.KILOMETERS;
            }
            break;
		case NAUTICAL_MILES:
            if ((Math.abs(value) < MILES_DOWNSHIFT_CUTOFF) && (value > 0)) {
                result = DCIUnitDistance.FEET;
            } else {
                result = DCIUnitDistance.NAUTICAL_MILES;
            }
            break;
		case MILES:
            if ((Math.abs(value) < MILES_DOWNSHIFT_CUTOFF) && (value > 0)) {
                result = DCIUnitDistance.FEET;
            } else {
                result = DCIUnitDistance.MILES;
            }
            break;
		default:
		    // Any other preferred unit is reported in feet or nautical miles. Here the cutoff is
		    // compared against the value in that preferred unit.
		    if ((Math.abs(value) < MILES_DOWNSHIFT_CUTOFF) && (value > 0)) {
                result = DCIUnitDistance.FEET;
            } else {
                result = DCIUnitDistance.NAUTICAL_MILES;
		    }
			break;
		}
		
    	return result;
    }

	/**
	 * Returns DCIUnitDistance unit system used by the receiver to report distance values. 
	 * @return Unit used for reporting distances.
	 */
    public DCIUnitDistance unitsForDistance() {
    	// When the preference was never stored, null is handed to getTypeFromStoredValue.
    	String unitsKey = prefs.getString("pref_key_unit_distance", null);
    	return DCIUnitDistance.getTypeFromStoredValue(unitsKey, mContext);
    }
}
