package com.dalnetec.location.pilot;

import com.dalnetec.location.LocationType;
import com.dalnetec.location.pilot.parser.LocationParser;

import java.util.TimeZone;

public class LocationTokenBuilder
{
	protected static final String SPACE_REPLACEMENT = "+";
	
	// Timezone IDs can contain "/", which is swapped for "'" in the non-legacy format
	protected static final String TIMEZONE_SEP = "/";
	protected static final String TIMEZONE_SEP_REPLACEMENT = "'";
	
	// Whether tokens are built in the legacy format
	private final boolean mUseLegacy = false;
	
	// String Builder that we'll be constructing to output
	private StringBuilder mBuilder = new StringBuilder();
	
	// The separator character. Will be tailored based on legacy or non-legacy conditions
	private final String mSeparator;
	
	
	public LocationTokenBuilder(LocationType type, int recordId) {
		if (mUseLegacy) {
			mSeparator = LocationParser.LEGACY_SEPARATOR_CHARACTER.toString();
		}
		else {
			mSeparator = LocationParser.SEPARATOR_CHARACTER.toString();
		}
		
		initToken(type, recordId);
	}
	
	/**
	 * Removes every separator character so a value cannot split a field, trims, then turns
	 * newlines into spaces. Trimming first drops edge newlines, so " a", newline, "b ", newline
	 * becomes "a b". Null stays null.
	 */
	public static String SanitizeTokenString(String source) {
		if (source != null) {
			return source.replaceAll("\\" + LocationParser.SEPARATOR_CHARACTER.toString(),"").trim().replaceAll("\n", " ");
		}
		else {
			return null;
		}
	}
	
	public String build() {
		return mBuilder.toString();
	}
	
	/**
	 * Every field is prefixed with the separator, and a null value writes just the separator, so
	 * field positions stay fixed even when values are missing.
	 */
	public LocationTokenBuilder append(String source) {
		if (source == null) {
			return appendEmpty();
		}
		
		String sanitizedString = SanitizeTokenString(source);

		mBuilder.append(mSeparator);

		// If not using legacy, replace all spaces with the space replacement
		if (!mUseLegacy) {
			// Runs after sanitizing, so newlines already turned into spaces also become "+".
			sanitizedString = sanitizedString.replaceAll(" ", SPACE_REPLACEMENT);
		}
		
		mBuilder.append(sanitizedString);
		
		return this;
	}
	
	public LocationTokenBuilder append(Float source) {
		if (source == null) {
			return appendEmpty();
		}
		else {
			mBuilder.append(mSeparator);
			mBuilder.append(source.toString());
		}
		return this;
	}
	
	public LocationTokenBuilder append(Integer source) {
		if (source == null) {
			return appendEmpty();
		}
		else {
			mBuilder.append(mSeparator);
			mBuilder.append(source.toString());
		}
		return this;
	}
	
	public LocationTokenBuilder append(TimeZone source) {
		if (source == null) {
			return appendEmpty();
		}
		else {
			String timezoneID = source.getID();
			
			// If not using legacy, replace TIMEZONE_SEP ('/') with the TIMEZONE_SEP_REPLACEMENT token
			if (!mUseLegacy) { 
				// For example "America/Chicago" becomes "America'Chicago".
				timezoneID = timezoneID.replaceAll(TIMEZONE_SEP, TIMEZONE_SEP_REPLACEMENT);
			}
			
			return append(timezoneID);
		}
	}
	
	public LocationTokenBuilder append(Boolean source) {
		if (source == null) {
			return appendEmpty();
		}
		else {
			String boolStr = source.toString();
			
			// If not using legacy, convert boolean to "1" or "0" convention
			if (!mUseLegacy) { 
				// true becomes "1", false becomes "0".
				boolStr = source ? "1" : "0";
			}
			
			return append(boolStr);
		}
	}

	public LocationTokenBuilder appendEmpty() {
		mBuilder.append(mSeparator);
		return this;
		
	}
	/**
	 * The token starts with the start character, the type's short identifier, "+" and the record
	 * id; for id 42 the header ends with "+42".
	 */
	private void initToken(LocationType type, int id) {
		if (mUseLegacy) {
			mBuilder.append(LocationParser.LEGACY_TOKEN_START_CHARACTER);
			mBuilder.append(type.getIdentifier());
			mBuilder.append(" ");
			mBuilder.append(id);
		}
		else {
			mBuilder.append(LocationParser.TOKEN_START_CHARACTER);
			mBuilder.append(type.getShortIdentifier());
			mBuilder.append(SPACE_REPLACEMENT);
			mBuilder.append(id);
		}
	}
	
	@Override
	public String toString() {
		return build();
	}
}
