package com.dalnetec.location.aviation;

/**
 * A standard instrument departure (SID).
 */
public interface Departure extends StarSid {
}
