/*
 * Holds one eagerly created server object. The private constructor passes only a preference key
 * string and no port. init then assigns the app's default shared preferences and a fixed default
 * host to that single instance.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class CAPSServer extends AbstractServer {
    public static final CAPSServer INSTANCE = new CAPSServer();
    
    public static CAPSServer getInstance() {
        return INSTANCE;
    }
    
    public static final void init(Context context) {  
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "caps.wxvendor.example";
    }
    
    private CAPSServer() {
        super("pref_caps_host");
    }
}
