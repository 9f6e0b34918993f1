package com.dalnetec.pilot.connext;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;

/**
 * The credentials this app presents when a Connext link authenticates: a user id and two byte
 * blocks (T and E), provisioned into the shared preferences PREFS (keys id, t, e; the blocks in
 * Base64) by the app before it connects (the Garmin manager writes its credential assets there).
 * Missing credentials give id 0 and empty blocks, which fail authentication.
 */
public class ConnextA {
    public static final String PREFS = "ConnextAuth";

    private final long id;
    private final ByteBuffer t;
    private final ByteBuffer e;

    public ConnextA(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getLong("id", 0L);
        t = direct(prefs.getString("t", ""));
        e = direct(prefs.getString("e", ""));
    }

    private static ByteBuffer direct(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    public long getId() {
        return id;
    }

    public ByteBuffer getT() {
        return t;
    }

    public ByteBuffer getE() {
        return e;
    }
}
