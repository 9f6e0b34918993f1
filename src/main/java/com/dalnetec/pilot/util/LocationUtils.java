/*
 * Declares a utility class with no members.
 */
package com.dalnetec.pilot.util;

public class LocationUtils {
}
