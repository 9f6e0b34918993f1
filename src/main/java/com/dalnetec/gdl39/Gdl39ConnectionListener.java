package com.dalnetec.gdl39;

import com.dalnetec.gdl39.firmware.ConnectionState;

/**
 * Told when the link to a GDL 39 comes up or goes down.
 */
public interface Gdl39ConnectionListener {
    void onConnectionStateChanged(ConnectionState state);
}
