/*
 * Keeps a single eagerly built server object on port 443 with its own preference key. init later
 * attaches the default shared preferences and a fixed default host to that shared instance.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class FPServicesServer extends AbstractServer {
    public static final FPServicesServer INSTANCE = new FPServicesServer();

    public static FPServicesServer getInstance() {
        return INSTANCE;
    }

    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "fpservices.avionics.example";
    }

    private FPServicesServer() {
        super(443, "pref_fpservices_host");
    }

}
