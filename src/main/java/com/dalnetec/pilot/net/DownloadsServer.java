/*
 * Provides one eagerly created server object. The private constructor passes only a preference
 * key, and init supplies the shared preferences and the default host. getPort is overridden to
 * return 80, whatever AbstractServer would otherwise report.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class DownloadsServer extends AbstractServer {

    public static final DownloadsServer INSTANCE = new DownloadsServer();
    
    public static DownloadsServer getInstance() {
        return INSTANCE;
    }
    
    public static final void init(Context context) {
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "downloads.wxvendor.example";
    }
    
    private DownloadsServer() {
        super("pref_download_host");
    }

    @Override
    public int getPort() {
        return 80;
    }
    
}
