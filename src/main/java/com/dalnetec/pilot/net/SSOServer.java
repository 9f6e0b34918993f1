/*
 * One eagerly created server object, built from a preference key with no port. init assigns shared
 * preferences and a default host given as a full https URL ending in a slash.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class SSOServer extends AbstractServer {
    public static final SSOServer INSTANCE = new SSOServer();

    public static SSOServer getInstance() {
        return INSTANCE;
    }

    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "https://sso.avionics.example/";
    }

    private SSOServer() {
        super("pref_sso_host");
    }
}
