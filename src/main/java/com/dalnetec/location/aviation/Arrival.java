package com.dalnetec.location.aviation;

/**
 * A standard terminal arrival (STAR).
 */
public interface Arrival extends StarSid {
}
