/*
 * Holds one eagerly created server object that passes port 443 and a preference key to
 * AbstractServer. Until init runs, the instance's prefs and defaultHost hold only what that
 * constructor gave them.
 */
package com.dalnetec.pilot.net;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalnetec.net.AbstractServer;

public class ContentCache extends AbstractServer {
    public static final ContentCache INSTANCE = new ContentCache();
    
    public static ContentCache getInstance() {
        return INSTANCE;
    }
    
    public static final void init(Context context) {  
        INSTANCE.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        INSTANCE.defaultHost = "cache.wxvendor.example";
    }
    
    private ContentCache() {
        super(443, "pref_content_cache_host");
    }

}
