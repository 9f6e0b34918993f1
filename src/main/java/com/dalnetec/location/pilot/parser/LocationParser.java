package com.dalnetec.location.pilot.parser;

/**
 * Characters of the location token format: a token starts with the start character and its fields
 * are divided by the separator (the legacy format uses its own pair).
 */
public class LocationParser {
	public static final Character TOKEN_START_CHARACTER = '@';
	public static final Character SEPARATOR_CHARACTER = '|';
	public static final Character LEGACY_TOKEN_START_CHARACTER = '#';
	public static final Character LEGACY_SEPARATOR_CHARACTER = ';';
}
