package com.dalnetec.pilot.connext;

import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.types.CxpIdType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages one protocol state has ready to send, one per type: the protocol reads a type's
 * message from here when the other side asks for it.
 */
public class ConnextMessageFileCabinet {
    private final ConcurrentHashMap<CxpIdType, ConnextMessage> messages = new ConcurrentHashMap<CxpIdType, ConnextMessage>();

    public ConnextMessage get(CxpIdType type) {
        return messages.get(type);
    }

    /** Files the message under its type, replacing the one filed before. */
    public void put(ConnextMessage message) {
        messages.put(message.getType(), message);
    }

    public ConnextMessage remove(CxpIdType type) {
        return messages.remove(type);
    }
}
