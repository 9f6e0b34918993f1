package com.dalnetec.gdl39;

import android.os.Handler;
import android.os.Message;

/**
 * Routes packets read from the GDL 39 (a Message whose obj is the Packet) to the handler set for
 * their type.
 */
public interface PacketDispatcher {
    void setHandler(PacketType packetType, Handler handler);

    Handler removeHandler(PacketType packetType);

    void dispatch(Message msg);
}
