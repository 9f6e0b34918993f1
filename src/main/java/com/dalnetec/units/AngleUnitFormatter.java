/*
 * Builds plain or span-styled text for an angle by converting it to the output unit, normalizing
 * compass-style types to whole degrees, and appending the unit abbreviation plus an "M" or "T"
 * suffix. The public overloads all funnel into attributedUnitsStringForPrefix or
 * unitsStringForAngle; both call dataValueStringForAngle for the number and
 * angleTypeStringForAngleType for the suffix. Precision lists come from
 * defaultAnglePrecisionsForAngleType unless passed in, and the stored Context is used only to look
 * up unit abbreviations.
 */
package com.dalnetec.units;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dalnetec.units.converters.DCIUnitAngle;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.Arrays;
import java.util.List;

public class AngleUnitFormatter extends UnitFormatter {
    
    private Context mContext = null;
    /* constants */
    public static final UnitPrecisionRange DEFAULT_ALTITUDE_PRECISION = new UnitPrecisionRange(Float.MAX_VALUE, 0);
	
    /**
     * Only MAGNETIC and TRUE set unitName; the rest leave it null, and angleTypeStringForAngleType
     * never reads it for them.
     */
    public enum DCIAngleType {
        MAGNETIC("M"), TRUE("T"), NONE, PITCH_ROLL, SIMPLE_ANGLE;
        public String unitName;
        
        DCIAngleType() {
        }
        
        DCIAngleType(String unitName) {
            this.unitName = unitName;
        }
        
    }
    
    public AngleUnitFormatter(Context ctx) {
        super();
        mContext = ctx;
    }
    
    
    /**
     * The number and its suffix are built separately and handed to the base class with their own
     * fonts.
     */
    public SpannableStringBuilder attributedUnitsStringForPrefix(String iPrefix, Float iAngle, DCIUnitAngle iUnitsOfAngle, List<UnitPrecisionRange> iPrecision, DCIAngleType iType, FormatterFont valueFont, FormatterFont unitsFont)
    {
        String dataString = dataValueStringForAngle(iAngle, iUnitsOfAngle, iPrecision, iType);
        String unitsString = angleTypeStringForAngleType(iType);
        
        return buildAttributedStringForPrefix(iPrefix, dataString, unitsString, valueFont, unitsFont);
    }

    public SpannableStringBuilder attributedUnitsStringForAngle(Float iAngle, DCIUnitAngle iUnitsOfAngle, DCIAngleType iType, FormatterFont valueFont, FormatterFont unitsFont)
    {
    	// A null prefix and the type's default precision list are used.
    	return attributedUnitsStringForPrefix(null, iAngle, iUnitsOfAngle, defaultAnglePrecisionsForAngleType(iType), iType, valueFont, unitsFont);
    }
    
    public SpannableStringBuilder attributedUnitsStringForPrefix(String iPrefix, Float iAngle, DCIAngleType iType, FormatterFont font)
    {
        return attributedUnitsStringForPrefix(iPrefix, iAngle, DCIUnitAngle.DEGREES, defaultAnglePrecisionsForAngleType(iType), iType, font, font);
    }
    
    public SpannableStringBuilder attributedUnitsStringForAngleInDegrees(Float iDegree, DCIAngleType iType, FormatterFont font)
    {
        return attributedUnitsStringForPrefix(null, iDegree, DCIUnitAngle.DEGREES, defaultAnglePrecisionsForAngleType(iType), iType, font, font);
    }

    public SpannableStringBuilder attributedUnitsStringForAngleInDegrees(Float iDegree, DCIAngleType iType)
    {
    	// Passes null as the font for both number and suffix.
    	return attributedUnitsStringForAngleInDegrees(iDegree, iType, null);
    }
    
    public SpannableStringBuilder attributedUnitsStringForAngleInRadians(Float iRadian, DCIAngleType iType, FormatterFont font)
    {
        return attributedUnitsStringForPrefix(null, iRadian, DCIUnitAngle.RADIANS, defaultAnglePrecisionsForAngleType(iType), iType, font, font);
    }

    public SpannableStringBuilder attributedUnitsStringForAngleInRadians(Float iRadian, DCIAngleType iType)
    {
    	return attributedUnitsStringForAngleInRadians(iRadian, iType, null);
    }
    
    public String unitsStringForAngle(Float iAngle, DCIUnitAngle iUnitsOfAngle, List<UnitPrecisionRange> iPrecision, DCIAngleType iType)
    {
        String dataString = dataValueStringForAngle(iAngle, iUnitsOfAngle, iPrecision, iType);
        String unitsString = angleTypeStringForAngleType(iType);
        
        // Plain-text counterpart of attributedUnitsStringForPrefix, joining the same two parts
        // without styling.
        return buildStringForDataValue(dataString, unitsString);
    }
	 
     public String dataValueStringForAngle(Float iAngle, DCIUnitAngle iUnitsOfAngle, List<UnitPrecisionRange> iPrecision, DCIAngleType iType) 
     {
    	 // Conversion must come first, because cleanUpAngle wraps and rounds in degrees.
    	 iAngle = (float)iUnitsOfAngle.convertValueToType(iAngle, unitsForAngle());
    	 iAngle = cleanUpAngle(iAngle, iType);
    	 
    	 String dataString;
         switch (iType){
             // Return three digits for true/magnetic angles
         case MAGNETIC: 
         case TRUE:
         case NONE: 
        	 // Zero-padded to three digits, so 5 becomes "005"; intValue does not truncate
        	 // anything here because cleanUpAngle already rounded.
        	 dataString = String.format("%03d%s", iAngle.intValue(), unitsForAngle().getUnitAbbreviation(mContext));
        	 break;
         default:
        	 // Pitch/roll and simple angles keep their fraction and are formatted by the precision
        	 // list.
        	 dataString = String.format("%s%s", dataValueStringForValue(iAngle, iPrecision), unitsForAngle().getUnitAbbreviation(mContext));
        	 break;
         }
         return dataString;
     }
    
    public String unitsStringForAngleInDegrees(Float iDegree, DCIAngleType iType)
    {
        return unitsStringForAngle(iDegree, DCIUnitAngle.DEGREES, defaultAnglePrecisionsForAngleType(iType), iType);
    }
	
    public String angleTypeStringForAngleType(DCIAngleType iType)
    {
        String angleTypeString;
        
        switch (iType) {
            case MAGNETIC: 
            case TRUE:
                angleTypeString = iType.unitName;
                break;
            default: 
                angleTypeString = "";
                break;
        }
        
        return angleTypeString;
    }
    
    public Float cleanUpAngle(Float value, DCIAngleType type) 
    {
    	Float retVal = value;
    	
    	if (unitsForAngle() == DCIUnitAngle.DEGREES) {
    		switch (type)
    		{
    		case MAGNETIC:
    		case TRUE:
    		case NONE:
    			{
    				// The loop test is strict, so 360.4 is not wrapped and later rounds to 360,
    				// while 360.6 wraps to 0.6 and rounds to 1.
    				while ( value > 360f ) 
    		    	{
    		    		value = value - 360f;
    		    	}
    				
    		    	// Negative angles are lifted into range: -90 becomes 270.
    		    	while ( value < 0 ) 
    		    	{
    		    		value = value + 360f;
    		    	}
    		    	
    				// Round to whole degrees; 0 is reported as 360
    		    	retVal = (float)Math.round(value);
    		    	
    		    	// Rounding can yield 0 (from 0.3, say), which is reported as 360 so
    		    	// three-digit headings run 001..360.
    		    	if ( retVal == 0 ) {
    		    		retVal = 360f;
    		    	}
    		    	
    			    break;
    			}
    		default:
    			break;
    		}
    	}
    	
    	return retVal;
    	
    }

    /**
     * MAGNETIC, TRUE, NONE and SIMPLE_ANGLE share one range; only PITCH_ROLL gets a fresh range
     * built with 1 as the second argument.
     */
    public List<UnitPrecisionRange> defaultAnglePrecisionsForAngleType(DCIAngleType type) {
      List<UnitPrecisionRange> result;
      
      switch (type) {
          case MAGNETIC: 
          case TRUE:
          case NONE: 
          case SIMPLE_ANGLE: {
             result = Arrays.asList(DEFAULT_ALTITUDE_PRECISION);
             break;
          }
          default: {
              result = Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 1));
              break;
          }
      }
      
      return result;
  }
    
    /**
     * Always degrees, so cleanUpAngle's degree branch is always taken and conversions always
     * target degrees.
     */
    public DCIUnitAngle unitsForAngle() 
    {
    	return DCIUnitAngle.DEGREES;
    }
}
