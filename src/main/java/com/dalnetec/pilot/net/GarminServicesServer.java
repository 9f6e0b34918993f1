/*
 * Holds one eagerly created server object built from a preference key alone, with no port. init
 * assigns preferences and a default host that, unlike the bare host names of the sibling servers,
 * is a full https URL with a trailing slash.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class GarminServicesServer extends AbstractServer {
    public static final GarminServicesServer INSTANCE = new GarminServicesServer();

    public static GarminServicesServer getInstance() {
        return INSTANCE;
    }

    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "https://services.avionics.example/";
    }

    private GarminServicesServer() {
        super("pref_garmin_services_host");
    }

}
