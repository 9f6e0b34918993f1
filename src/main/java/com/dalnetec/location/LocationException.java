package com.dalnetec.location;

/**
 * A location could not be worked out.
 */
public class LocationException extends Exception {
	public LocationException(String message) {
		super(message);
	}

	public LocationException(String message, Throwable cause) {
		super(message, cause);
	}
}
