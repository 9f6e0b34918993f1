package com.dalnetec.pilot.authorization;

import com.dalnetec.pilot.PilotApplication;

import org.json.JSONObject;

/** The app configuration the server last sent (JSON, kept in the preferences). */
public class AppConfig {
    static final String PREF_APP_CONFIG = "pref_key_app_config";
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    void store(JSONObject config) {
        PilotApplication.getSharedPreferences().edit().putString(PREF_APP_CONFIG, config.toString()).apply();
    }

    /** Forgets the configuration, so it is fetched again (e.g. from another host). */
    @Deprecated
    public void reset() {
        PilotApplication.getSharedPreferences().edit().remove(PREF_APP_CONFIG).apply();
    }
}
