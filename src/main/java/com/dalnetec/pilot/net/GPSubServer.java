/*
 * Supplies one eagerly created server object on port 443 under its own preference key. init fills
 * in the default shared preferences and a fixed default host on that instance.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class GPSubServer extends AbstractServer {
    public static final GPSubServer INSTANCE = new GPSubServer();

    public static GPSubServer getInstance() {
        return INSTANCE;
    }

    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "gpsubserv.avionics.example";
    }

    private GPSubServer() {
        super(443, "pref_gpsubserv_host");
    }
}
