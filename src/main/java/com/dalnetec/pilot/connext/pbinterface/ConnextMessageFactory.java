package com.dalnetec.pilot.connext.pbinterface;

import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.types.CxpIdType;

/**
 * Builds the message object that takes an incoming Connext message of a type; null for a type it
 * does not know.
 */
public interface ConnextMessageFactory {
    ConnextMessage newConnextMessage(CxpIdType messageType);
}
