/*
 * Holds one eagerly created server object on port 443 with its own preference key. init sets its
 * preferences and default host. Its getHost result is the host DciReachability builds its
 * config-file URL from.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class GarminCDNServer extends AbstractServer {
    public static final GarminCDNServer INSTANCE = new GarminCDNServer();

    public static GarminCDNServer getInstance() {
        return INSTANCE;
    }

    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "static.avionicscdn.example";
    }

    private GarminCDNServer() {
        super(443, "pref_garmin_cdn_host");
    }

}
