package com.dalnetec.location;

import java.sql.SQLException;

/**
 * A location store failed to answer a lookup.
 */
public class LocationLookupException extends LocationException {
	public LocationLookupException(String message) {
		super(message);
	}

	public LocationLookupException(String message, SQLException cause) {
		super(message, cause);
	}
}
