/*
 * Provides one eagerly created server object built with port 443 and a preference key. Until init
 * runs, the instance's prefs and defaultHost hold only what AbstractServer's constructor set. init
 * assigns the app's default preferences and a fixed host.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class EdgeServer extends AbstractServer {
    public static final EdgeServer INSTANCE = new EdgeServer();
    
    public static EdgeServer getInstance() {
        return INSTANCE;
    }
    
    public static final void init(Context context) {  
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "pilot.wxvendor.example";
    }
    
    private EdgeServer() {
        super(443, "pref_lightning_host");
    }

}
