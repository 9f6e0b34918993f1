/*
 * Fetches the app configuration JSON from the WWW server and hands it to AppConfig, which stores
 * it in the shared preferences. The work runs on the IntentService worker thread, one intent at a
 * time.
 */
package com.dalnetec.pilot.authorization;

import android.app.IntentService;
import android.content.Intent;

import com.dalnetec.pilot.net.WwwServer;
import com.dalnetec.util.Log;

/** Fetches the app configuration (action com.dalnetec.pilot.ACTION_FETCH) into AppConfig. */
public class AppConfigCheckService extends IntentService {
    public static final String ACTION_FETCH = "com.dalnetec.pilot.ACTION_FETCH";
    static final String CONFIG_PATH = "apps/pilot/android/config.json";

    public AppConfigCheckService() {
        super("AppConfigCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_FETCH.equals(intent.getAction())) {
            return;
        }
        try {
            AppConfig.getInstance().store(ServerJson.get(WwwServer.getInstance(), CONFIG_PATH));
        } catch (Exception e) {
            // Any failure, whether network, HTTP or JSON, is only logged, and the configuration
            // stored earlier stays.
            Log.w("AppConfigCheckService", "App configuration not fetched.", e);
        }
    }
}
