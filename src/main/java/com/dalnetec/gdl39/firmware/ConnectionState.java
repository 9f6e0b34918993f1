package com.dalnetec.gdl39.firmware;

/**
 * State of the link to a GDL 39, as told to a Gdl39ConnectionListener.
 */
public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
