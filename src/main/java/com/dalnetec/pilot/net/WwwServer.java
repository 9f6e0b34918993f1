/*
 * Holds one eagerly created server object constructed from a preference key alone. init attaches
 * the app's default shared preferences and a fixed default host to that single instance.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class WwwServer extends AbstractServer {
    public static final WwwServer INSTANCE = new WwwServer();
    
    public static WwwServer getInstance() {
        return INSTANCE;
    }
    
    public static final void init(Context context) {  
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "www.wxvendor.example";
    }
    
    private WwwServer() {
        super("pref_www_host");
    }

}
