package com.dalnetec.units;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.text.SpannableStringBuilder;

import com.dalnetec.units.converters.DCIUnitPosition;
import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class implements a subset of unit formatting methods present in UnitFormatter that are specifically
 * for formatting positions (latitude and longitude)
 */

public class PositionUnitFormatter extends UnitFormatter 
{
    /**
     * This enum is used to indicate whether latitude or longitude is being formatted
     */
    public enum PositionComponent {LATITUDE, LONGITUDE}
    
    private Context mContext = null;
    private SharedPreferences prefs = null;
    /**
     * A single range whose bound is Float.MAX_VALUE, so it covers any magnitude, with precision 4.
     * Every overload without a precision argument falls back to it.
     */
    public static final UnitPrecisionRange DEFAULT_POSITION_PRECISION = new UnitPrecisionRange(Float.MAX_VALUE, 4);
    
    /**
     * The preferences are stored here but not read. unitsForPosition reads them on every call, so
     * a changed unit preference shows on the next format.
     */
    public PositionUnitFormatter(Context ctx, SharedPreferences p) 
    {
        mContext = ctx;
        prefs = p;
    }

    /**
     * Produces an SpannableStringBuilder suitable for the derivative task of assigning to a
     * TextView including both latitude and longitude in a format specified by the user's unit
     * preference. Latitude and longitude are separated by a space.
     *
     * @param position PointF containing latitude in the x coordinate and longitude
     *                              in the y coordinate
     * @param precision List of precision ranges to specify precision for the overall position
     * @param format FormatterFont to use for data value and units
     * @return SpannableStringBuilder suitable for assigning to a TextView
     */
    public SpannableStringBuilder attributedUnitsStringForPosition(PointF position, List<UnitPrecisionRange> precision, FormatterFont format) 
    {
		// Latitude comes from x and longitude from y. A null position throws NullPointerException
		// before anything is built.
		SpannableStringBuilder latSpannable = this.attributedUnitsStringForPosition(Float.valueOf(position.x), PositionComponent.LATITUDE, precision, format);
		SpannableStringBuilder lonSpannable = this.attributedUnitsStringForPosition(Float.valueOf(position.y), PositionComponent.LONGITUDE, precision, format);
		SpannableStringBuilder returnString = new SpannableStringBuilder();
		returnString.append(latSpannable);
		returnString.append(" ");
		returnString.append(lonSpannable);
		return returnString;
	}
    
    /**
     * Produces an SpannableStringBuilder suitable for the derivative task of assigning to a
     * TextView including both latitude and longitude in a format specified by the user's unit
     * preference.
     *
     * This method is similar to (PointF pos, List<UnitPrecisionRange>, FormatterFont) but applies
     * the default PositionUnitFormatter.DEFAULT_POSITION_PRECISION precision to the position.
     *
     * @param position PointF containing latitude in the x coordinate and longitude
     *                              in the y coordinate
     * @param format FormatterFont to use for data value and units
     * @return SpannableStringBuilder suitable for assigning to a TextView
     */
    public SpannableStringBuilder attributedUnitsStringForPosition(PointF position, FormatterFont format)
    {
        return attributedUnitsStringForPosition(position,
                Arrays.asList(DEFAULT_POSITION_PRECISION), format);
    }
    
    /**
     * Produces an SpannableStringBuilder suitable for the derivative task of assigning to a
     * TextView including latitude or longitude in a format specified by the user's unit preference.
     *
     * @param position Float value that represents the input position data, with positive values
     *                 for north and east, and negative values for south and west
     * @param component Enum indicator as to whether latitude or longitude is being formatted
     * @param precision List of UnitPrecisionRange values defining the input precision for positions
     * @param format FormatterFont to use for data value and units
     * @return String representation of the position in a format specified by the user's unit
     *         preference
     */
    public SpannableStringBuilder 
        attributedUnitsStringForPosition(Float position, PositionComponent component, List<UnitPrecisionRange> precision, FormatterFont format) 
    {
        // No units string is passed because the hemisphere letter and the degree, minute and
        // second marks are already inside the value string. The same font fills both slots.
        return buildAttributedStringForDataValue(
                dataValueStringForPosition(position, component, precision),
                null, format, format);
    }
    
    /**
     * Produces an SpannableStringBuilder suitable for the derivative task of assigning to a
     * TextView including latitude or longitude in a format specified by the user's unit preference.
     *
     * This method is similar to (Float, PositionComponent, List<UnitPrecisionRange>, FormatterFont)
     * but applies the default PositionUnitFormatter.DEFAULT_POSITION_PRECISION precision to the
     * position.
     *
     * @param position Float value that represents the input position data, with positive values
     *                 for north and east, and negative values for south and west
     * @param component Enum indicator as to whether latitude or longitude is being formatted
     * @param format FormatterFont to use for data value and units
     * @return String representation of the position in a format specified by the user's unit
     *         preference
     */
    public SpannableStringBuilder attributedUnitsStringForPosition(Float position, PositionComponent component, FormatterFont format)
    {
        return attributedUnitsStringForPosition(position, component,
                Arrays.asList(DEFAULT_POSITION_PRECISION), format);
    }

    /**
     * Produces an SpannableStringBuilder suitable for the derivative task of assigning to a
     * TextView including latitude or longitude in a format specified by the user's unit preference.
     *
     * This method is similar to (Float, PositionComponent, List<UnitPrecisionRange>, FormatterFont)
     * but applies the default PositionUnitFormatter.DEFAULT_POSITION_PRECISION precision to the
     * position and passes no font.
     *
     * @param position Float value that represents the input position data, with positive values
     *                 for north and east, and negative values for south and west
     * @param component Enum indicator as to whether latitude or longitude is being formatted
     * @return String representation of the position in a format specified by the user's unit
     *         preference
     */
    public SpannableStringBuilder attributedUnitsStringForPosition(Float position, PositionComponent component)
    {
        // Passes no font, so the value is built with a null FormatterFont.
        return attributedUnitsStringForPosition(position, component,
                Arrays.asList(DEFAULT_POSITION_PRECISION), null);
    }
    
    /**
     * Produces a String suitable for the derivative task of populating a label including both latitude and 
     * longitude in a format specified by the user's unit preference.
     * 
     * @param position PointF carrying the latitude in x and the longitude in y
     * @param precision List of UnitPrecisionRange values defining the input precision for the overall position
     * @param separator String that will be appended to separate each component
     * @return String representation of the position in a format specified by the user's unit preference
     */
    public String unitsStringForPosition(PointF position, List<UnitPrecisionRange> precision, String separator) 
    {
		String latString = this.unitsStringForPosition(Float.valueOf(position.x), PositionComponent.LATITUDE, precision);
		String lonString = this.unitsStringForPosition(Float.valueOf(position.y), PositionComponent.LONGITUDE, precision);
		
		// The separator goes through %s, so a null separator appears as the text "null".
		return String.format("%s%s%s", latString, separator, lonString);
	}
    
	/**
     * Produces a String suitable for the derivative task of populating a label including both latitude and 
     * longitude in a format specified by the user's unit preference.
     * 
     * This method is similar to unitsStringForPosition(PointF, List, String) but applies
     * DEFAULT_POSITION_PRECISION.
     * 
     * @param position PointF carrying the latitude in x and the longitude in y
     * @param separator String that will be appended to separate each component
     * @return String representation of the position in a format specified by the user's unit preference
     */
    public String unitsStringForPosition(PointF position, String separator)
    {
        return unitsStringForPosition(position, Arrays.asList(DEFAULT_POSITION_PRECISION), separator);
    }
    
    /**
     * Produces a String suitable for the derivative task of populating a label including both latitude and 
     * longitude in a format specified by the user's unit preference.
     * 
     * This method is similar to unitsStringForPosition(PointF, List, String) but applies
     * DEFAULT_POSITION_PRECISION and a separator of "/". 
     * 
     * @param position PointF carrying the latitude in x and the longitude in y
     *                
     * @return String representation of the position in a format specified by the user's unit preference
     */
    public String unitsStringForPosition(PointF position) 
    {
   	    // Uses "/" between latitude and longitude, matching labelStringForPosition.
   	    return unitsStringForPosition(position, Arrays.asList(DEFAULT_POSITION_PRECISION), "/");
	}
    
    /**
     * Produces a String suitable for the derivative task of populating a label including both latitude and 
     * longitude in whole degrees, regardless of the user's chosen units format.
     * 
     * 
     * @param position PointF carrying the latitude in x and the longitude in y
     *                
     * @return String representation of the position in whole degrees
     */
    public String labelStringForPosition(PointF position) 
    {
    	// The magnitudes drop the sign because the hemisphere letter carries it, while
    	// positionPrefix still gets the signed value. For (-33.9, 151.2) the parts are "S" with
    	// 33.9 and "E" with 151.2, each formatted with precision 0 and followed by a degree sign.
    	float latPos = Math.abs(position.x);
    	float lonPos = Math.abs(position.y);
    	return String.format("%s%s%s", String.format("%s%s%s",positionPrefix(Float.valueOf(position.x), PositionComponent.LATITUDE), dataValueStringForValue(latPos, Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE,0))), "°"), "/", String.format("%s%s%s", positionPrefix(Float.valueOf(position.y), PositionComponent.LONGITUDE), dataValueStringForValue(lonPos, Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE,0))), "°"));
    }
    
    
    /**
     * Produces a String suitable for the derivative task of populating a
     * label including latitude or longitude in a format specified by the
     * user's unit preference.
     * 
     * @param position Float value that represents the input position data, with
     *            positive values for north and east, and negative values for
     *            south and west
     * @param component Enum indicator as to whether latitude or longitude is
     *            being formatted
     * @param precision List of UnitPrecisionRange values defining the input precision for positions
     * @return String representation of the position in a format specified by the
     *         user's unit preference
     */
	
	public String unitsStringForPosition(Float position, PositionComponent component, List<UnitPrecisionRange> precision) 
	{
		// Units are null for the same reason as in the spannable version: the marks are part of
		// the value string.
		return buildStringForDataValue(
				dataValueStringForPosition(position, component, precision), null);
	}
	
	/**
	 * Produces a String suitable for the derivative task of populating a
	 * label including latitude or longitude in a format specified by the
	 * user's unit preference.
	 * 
	 * This method is similar to unitsStringForPosition(Float, PositionComponent, List)
	 * but applies DEFAULT_POSITION_PRECISION.
	 * 
	 * 
	 * @param position position Float value that represents the input position
	 *            data, with positive values for north and east, and negative
	 *            values for south and west
	 * @param component Enum indicator as to whether latitude or longitude is
	 *            being formatted
	 * @return String representation of the position data value in a format
	 *         specified by the user's unit preference
	 */
	public String unitsStringForPosition(Float position, PositionComponent component) 
	{
		return unitsStringForPosition(position, component,
				Arrays.asList(DEFAULT_POSITION_PRECISION));
	}

	/**
     * Produces a String representing the data value for latitude or longitude formatted as requested
     * by the user.  This method is very similar to dataValueStringForValue, but returns
     * strings that prepend the N/S/E/W prefix for the sign of the value.
     * 
     * @param position Float value that represents the input position data, with positive values
     *                 for north and east, and negative values for south and west
     * @param component Enum indicator as to whether latitude or longitude is being formatted
     * @param precision List of UnitPrecisionRange values used when the unit preference is degrees
     * @return String representing data value for a position formatted as requested by the user
     */
    public String dataValueStringForPosition(Float position, PositionComponent component,
                                           List<UnitPrecisionRange> precision)
    {
        // Taking the magnitude first keeps floor from moving negative values away from zero.
        // Math.floor(-33.5) is -34, while floor(33.5) is 33 and the S or W prefix restores the
        // sign. A null position throws NullPointerException here.
        float absPosition = Math.abs(position);
        
        String dataValueString;
        // The precision argument is used only in the default decimal-degrees branch. The minute
        // formats always use precision 3 for minutes and 1 for seconds.
        switch (unitsForPosition()) 
        {
            case DECIMAL_MINUTES: 
            {
                // Example: 33.5125 gives 33 degrees and 0.5125 * 60 = 30.75 minutes, within float
                // rounding.
                Float degrees = (float) Math.floor(absPosition);
                Float decimalMinutes = (absPosition - degrees) * 60;
                java.lang.String format = null;
                // Latitude degrees are zero-padded to two digits and longitude degrees to three,
                // so 5 degrees prints as 05 or 005.
                if (component == PositionComponent.LATITUDE)
                {
                    format = "%s%02.0f%s%s%s";
                }
                else
                {
                    format = "%s%03.0f%s%s%s";
                }
                    
                dataValueString = String.format(format, positionPrefix(position, component),
                        degrees,
                        "\u00B0",
                        dataValueStringForValue(decimalMinutes,
                                Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 3))),
                        "'");
                break;
            }
                
            case DECIMAL_MINUTES_SECONDS: 
            {
                // Example: 33.5125 gives 33 degrees, 30.75 decimal minutes, 30 whole minutes and
                // 0.75 * 60 = 45 seconds, within float rounding.
                Float degrees = (float) Math.floor(absPosition);
                Float decimalMinutes = (absPosition - degrees) * 60;
                
                Float minutes = (float) Math.floor(decimalMinutes);
                Float decimalSeconds = (decimalMinutes - minutes) * 60;
                // Seconds that would print as 60.0 at precision 1 carry into the next minute.
                if (decimalSeconds >= 59.95f)
                {
                    decimalSeconds = 0f;
                    minutes += 1;
                    if (minutes >= 60)
                    {
                        minutes = 0f;
                        degrees += 1;
                    }
                }
                
                String format = null;
                if (component == PositionComponent.LATITUDE)
                {
                    // Whole minutes are zero-padded to two digits. The seconds text comes from
                    // dataValueStringForValue with precision 1.
                    format = "%s%02.0f%s%02.0f%s%s%s";
                }
                else
                {
                    format = "%s%03.0f%s%02.0f%s%s%s";
                }
                
                dataValueString = String.format(format, positionPrefix(position, component),
                    degrees,
                    "\u00B0",
                    minutes,
                    "'",
                        dataValueStringForValue(decimalSeconds,
                            Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 1))),
                "\"");
                break;
            }
                    
            // Any unit other than the two minute formats, including DEGREE, prints decimal degrees
            // with the caller's precision.
            default: 
            {
                dataValueString = String.format("%s%s%s", positionPrefix(position, component),
                    dataValueStringForValue(absPosition, precision),
                    "\u00B0");
                break;
            }

		}

		return dataValueString;
	}
	
	/**
     * Produces a String representing the data value for latitude or longitude formatted as requested
     * by the user.
     * 
     * This method is similar to {@ref dataValueStringForPosition(Float, PositionComponent, List<UnitPrecisionRange>)} 
     * but applies DEFAULT_POSITION_PRECISION.
     * 
     * @param position Float value that represents the input position data, with positive values
     *                 for north and east, and negative values for south and west
     * @param component Enum indicator as to whether latitude or longitude is being formatted
     * @return String representing data value for a position formatted as requested by the user
     */
    public String dataValueStringForPosition(Float position, PositionComponent component)
    {
        return dataValueStringForPosition(position, component, Arrays.asList(DEFAULT_POSITION_PRECISION));
    }

    
    /**
     * Returns the unit supported for this unit type
     * 
     * @return List of supported unit values 
     */
    public List<DCIUnitPosition> supportedUnitsForPosition() 
    {
        // These are the position units this formatter lays out.
        return Arrays.asList(DCIUnitPosition.DEGREE,
        		 DCIUnitPosition.DECIMAL_MINUTES,
     	         DCIUnitPosition.DECIMAL_MINUTES_SECONDS);
    }
    
    /**
     * Composes a data value for a position consisting of latitude degrees and longitude degrees.
     * No attempt is made to distinguish user input in locales where decimal separators are
     * written as commas rather than periods
     *
     * @param latDegrees String representation of latitude in degrees possibly including
     *                   N/S and fractional degrees
     * @param lonDegrees String representation of longitude in degrees possibly including
     *                   E/W and fractional degrees
     *
     * @return Float point representation of position in degrees if the passed in strings are
     *         convertible to float values and fall within the legal ranges of latitude and longitude;
     *         null otherwise
     */
	public PointF dataValueForPositionDegreesLat(String latDegrees, String lonDegrees) 
	{
		// Null minutes and seconds are counted as zero.
		return dataValueForPositionDegreesLat(latDegrees, null, lonDegrees,
				null);
	}
	
	/**
	 * Composes a data value for a position consisting of latitude degrees and minutes and
	 * longitude degrees and minutes.  No attempt is made to distinguish user input in
	 * locales where decimal separators are written as commas rather than periods
	 *
	 * @param latDegrees    String representation of latitude in whole degrees possibly
	 *                      including N/S
	 * @param latMinutes    String representation of latitude in minutes possibly
	 *                      including fractional minutes
	 * @param lonDegrees    String representation of longitude in whole degrees possibly
	 *                      including E/W
	 * @param lonMinutes    String representation of longitude in minutes possibly
	 *                      including fractional minutes
	 *
	 * @return Float point representation of position if both strings are convertible to float
	 *         values and fall within the legal ranges of latitude and longitude; null otherwise
	 */
	public PointF dataValueForPositionDegreesLat(String latDegrees,
												 String latMinutes, String lonDegrees, String lonMinutes) 
	{
		return dataValueForPositionDegreesLat(latDegrees, latMinutes, null,
				lonDegrees, lonMinutes, null);
	}
	
	/**
	 * Composes a data value for a position consisting of latitude degrees, minutes, and
	 * seconds, and longitude degrees, minutes, and seconds.  No attempt is made to distinguish
	 * user input in locales where decimal separators are written as commas rather than periods
	 *
	 * @param latDegrees   String representation of latitude in whole degrees possibly
	 *                     including N/S
	 * @param latMinutes   String representation of latitude in minutes possibly
	 *                     including fractional minutes
	 * @param latSeconds   String representation of latitude in seconds possibly including
	 *                     fractional seconds
	 * @param lonDegrees   String representation of longitude in degrees possibly including
	 *                     E/W
	 * @param lonMinutes   String representation of longitude in minutes possibly
	 *                     including fractional minutes
	 * @param lonSeconds   String representation of longitude in seconds possibly including
	 *                     fractional seconds
	 *
	 * @return Float point representation of position if both strings are convertible to float
	 *         values and fall within the legal ranges of latitude and longitude; null otherwise
	 */
	public PointF dataValueForPositionDegreesLat(String latDegrees,
												 String latMinutes, String latSeconds, String lonDegrees,
												 String lonMinutes, String lonSeconds) 
	{
		// Parses entered parts into a point with latitude in x and longitude in y. latDegrees must
		// not be null, and lonDegrees is read only once latitude parses. Example: "S33", "30",
		// "45" with "151" gives -(33 + 30/60 + 45/3600) = -33.5125 and 151.
		double latitude = 0.0;
		double longitude = 0.0;
		boolean existsLatitude = false;
		boolean existsLongitude = false;

		float latSign = 1.0f;
		// Upper-casing lets a lower-case s count as south.
		latDegrees = latDegrees.toUpperCase();
		// Only the degrees text sets the sign. A leading S, a leading minus or a trailing S makes
		// the value negative; anything else, including N, leaves it positive.
		if (latDegrees.startsWith("S") || latDegrees.startsWith("-")
				|| latDegrees.endsWith("S")) {
			latSign = -1.0f;
		}
		// Every N, S and minus is removed wherever it sits, so "S33", "33S" and "-33" all parse as
		// 33. Minutes and seconds are not stripped and are added as parsed before the sign is
		// applied.
		latDegrees = latDegrees.replaceAll("[NS-]", "");

		try 
		{
			// Double.parseDouble trims surrounding whitespace and rejects an empty string. A
			// NumberFormatException from the degrees, minutes or seconds leaves the latitude
			// missing.
			double degrees = Double.parseDouble(latDegrees);
			double minutes = (latMinutes != null) ? Double
					.parseDouble(latMinutes) : 0.0;
			double seconds = (latSeconds != null) ? Double
					.parseDouble(latSeconds) : 0.0;
			latitude = latSign * (degrees + (minutes / 60) + (seconds / 3600));
			existsLatitude = true;
		} catch (NumberFormatException exception) {
			existsLatitude = false;
		}

		// Longitude is parsed only after latitude succeeds, so a failed latitude returns null
		// without touching lonDegrees.
		if (existsLatitude) 
		{
			// Set before parsing and cleared only by a NumberFormatException.
			existsLongitude = true;
			double lonSign = 1.0;
			lonDegrees = lonDegrees.toUpperCase();
			if (lonDegrees.startsWith("W") || lonDegrees.startsWith("-") || lonDegrees.endsWith("W")) 
			{
				lonSign = -1.0;
			}
			// Only E, W and minus are stripped here. An N or S left in the longitude text makes
			// parsing fail and the result null.
			lonDegrees = lonDegrees.replaceAll("[EW-]", "");

			try {
				double degrees = Double.parseDouble(lonDegrees);
				double minutes = (lonMinutes != null) ? Double
						.parseDouble(lonMinutes) : 0.0;
				double seconds = (lonSeconds != null) ? Double
						.parseDouble(lonSeconds) : 0.0;
				longitude = lonSign * (degrees + (minutes / 60) + (seconds / 3600));
			} catch (NumberFormatException exception) {
				existsLongitude = false;
			}
		}

		// The bounds are inclusive, so exactly ±90 and ±180 pass. They are checked on the double
		// values before narrowing to float.
		boolean isLegal = true;
		if (latitude > 90.0 || latitude < -90.0 || longitude > 180.0 || longitude < -180.0) 
		{
			isLegal = false;
		}

		// Null unless both parts parsed and lie in range.
		return (existsLatitude && existsLongitude && isLegal) ? new PointF((float) latitude, (float) longitude)
				: null;
	}
	
	/**
	 * Returns a List of string representations of the component parts of a data value for a position
	 * as formatted according to the given position units.
	 *
	 * @param position  Float value that represents the input position data, with positive values for
	 *                  north and east, and negative values for south and west
	 * @param component Enum indicator as to whether latitude or longitude is being formatted
	 * @param unitPosition position units used to split the value into components
	 * @return List of String representations of the position data value as
	 *         component parts of a position in the order: degrees [, decimalMinutes, decimalSeconds]
	 */
	public List<String> dataValueStringComponentsForPosition(Float position, PositionComponent component,
													   DCIUnitPosition unitPosition)
	{
		// Splits the value into separate strings. Unlike dataValueStringForPosition, no degree,
		// minute or second marks are added, and only the degrees string carries the hemisphere
		// letter.
		double absPosition = Math.abs(position);

		// The -1 starting values are overwritten before use for DEGREE, DECIMAL_MINUTES and
		// DECIMAL_MINUTES_SECONDS.
		double degrees = -1.0;
		double decimalMinutes = -1.0;
		double decimalSeconds = -1.0;
		if (unitPosition == DCIUnitPosition.DECIMAL_MINUTES || unitPosition == DCIUnitPosition.DECIMAL_MINUTES_SECONDS)
		{
			degrees = Math.floor(absPosition);
			decimalMinutes = 60 * (absPosition - degrees);

			// For seconds, decimalMinutes is cut to whole minutes after the seconds are taken from
			// its fraction, so 30.75 becomes 30 minutes and 45 seconds.
			if (unitPosition == DCIUnitPosition.DECIMAL_MINUTES_SECONDS)
			{
				Float minutes = (float) Math.floor(decimalMinutes);
				decimalSeconds = 60 * (decimalMinutes - minutes);
				// Seconds that would print as 60.0 at precision 1 carry into the next minute.
				if (decimalSeconds >= 59.95)
				{
					decimalSeconds = 0.0;
					minutes += 1;
					if (minutes >= 60)
					{
						minutes = 0f;
						degrees += 1;
					}
				}
				decimalMinutes = minutes;
			}
		}
		else
		{
			// Decimal degrees keep the whole magnitude, fraction included.
			degrees = absPosition;
		}

		String degreesString = null;
		String decimalMinutesString = null;
		String decimalSecondsString = null;

		String prefix = positionPrefix(position, component);


		if (unitPosition == DCIUnitPosition.DEGREE)
		{
			// DEGREE always uses DEFAULT_POSITION_PRECISION because this method takes no precision
			// argument.
			degreesString = String.format("%s%s", prefix, dataValueStringForValue((float)degrees,
					Arrays.asList(DEFAULT_POSITION_PRECISION)));
		}
		else
		{
			String format = null;
			// Uses the same padding as dataValueStringForPosition: two digits for latitude, three
			// for longitude.
			if (component == PositionComponent.LATITUDE)
			{
				format = "%s%02.0f";
			}
			else
			{
				format = "%s%03.0f";
			}
			degreesString = String.format(format, prefix, degrees);

			if (unitPosition == DCIUnitPosition.DECIMAL_MINUTES)
			{
				decimalMinutesString = dataValueStringForValue((float)decimalMinutes,
						Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 3)));
			}
			else
			{
				// Whole minutes are zero-padded to two digits, so 5 prints as 05.
				decimalMinutesString = String.format("%02.0f", decimalMinutes);
				decimalSecondsString = dataValueStringForValue((float)decimalSeconds,
						Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 1)));
			}
		}

		// The list holds one entry for DEGREE, two for DECIMAL_MINUTES and three for
		// DECIMAL_MINUTES_SECONDS, always in degrees, minutes, seconds order.
		List<String> returnStrings = new ArrayList<>();
		returnStrings.add(degreesString);

		if (decimalMinutesString != null)
		{
			returnStrings.add(decimalMinutesString);
		}

		if (decimalSecondsString != null)
		{
			returnStrings.add(decimalSecondsString);
		}
		return returnStrings;
	}

	
	/**
	 * Returns the unit position preference for the user.
	 * 
	 * @return Enum value of the chosen position unit
	 */
	public DCIUnitPosition unitsForPosition() 
	{
		// An unset preference passes null, and DCIUnitPosition.getTypeFromStoredValue decides what
		// that maps to.
		return DCIUnitPosition.getTypeFromStoredValue(
				prefs.getString("pref_key_unit_lat_lon", null), mContext);
	}
	
     /**
     * Returns an N/S/E/W letter to use as the position prefix, or an empty string for zero.
     * This method assumes negative values for west longitudes and south latitudes.
     * 
     * @param position  Float value that represents the input position data, with positive values for
     *                  north and east, and negative values for south and west
     * @param component Enum indicator as to whether latitude or longitude is being formatted
     * @return String N/S/E/W prefix
     */
	public String positionPrefix(Float position, PositionComponent component) 
	{
		// Both 0.0 and -0.0 equal 0.0 here, so zero prints with no letter on either side. A null
		// position throws NullPointerException on unboxing.
		if (position == 0.0)
		{
			return "";
		}
		
		switch (component)
		{
		case LATITUDE:
			// Positive values are north for latitude and east for longitude.
			return (position < 0) ? "S" : "N";
		case LONGITUDE:
			return (position < 0) ? "W" : "E";
		// Reached only if PositionComponent gains a value.
		default:
			return "";
		}
	}

	/**
	 * Turns a prefixed string such as "S33.5" into "-33.5" and "N33.5" into "33.5". Only a leading
	 * upper-case S or W makes it negative, matching what positionPrefix produces. String.replace
	 * removes every occurrence of the letter, not only the first.
	 */
	public static String signedPosition(String position, PositionComponent component)
	{
		// Null and empty input give an empty string instead of throwing.
		if (position == null || "".equals(position))
		{
			return "";
		}

		switch(component)
		{
			case LATITUDE:
			{
				return position.startsWith("S") ? position.replace("S", "-") : position.replace("N", "");
			}

			case LONGITUDE:
			{
				return position.startsWith("W") ? position.replace("W", "-") : position.replace("E", "");
			}
		}

		// Reached only if PositionComponent gains a value. The switch has no default, so a return
		// is needed after it.
		return "";
	}
}
