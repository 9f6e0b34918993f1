/*
 * Keeps one eagerly built server object, constructed with port 443 and a preference key. The
 * static init call is what gives this shared instance its shared preferences and its fixed default
 * host.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class FlyGarminServicesServer extends AbstractServer {
    public static final FlyGarminServicesServer INSTANCE = new FlyGarminServicesServer();

    public static FlyGarminServicesServer getInstance() {
        return INSTANCE;
    }

    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "fly.avionics.example";
    }

    private FlyGarminServicesServer() {
        super(443, "pref_fly_garmin_services_host");
    }

}
