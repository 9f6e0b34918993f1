/*
 * Downloads the server's messages JSON for this app and keeps two values in the shared
 * preferences: the announced latest version and the number of messages listed. Both accepted
 * actions are handled alike here.
 */
package com.dalnetec.pilot.authorization;

import android.app.IntentService;
import android.content.Intent;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.net.WwwServer;
import com.dalnetec.util.Log;

import org.json.JSONObject;

/**
 * Fetches the messages of the server for this app (actions ..._FETCH_UNREAD_MESSAGES and
 * ..._PROMPT) and keeps the latest version it announces and the count of unread messages.
 */
public class VersionCheckService extends IntentService {
    public static final String ACTION_FETCH_UNREAD_MESSAGES = "com.dalnetec.pilot.ACTION_FETCH_UNREAD_MESSAGES";
    public static final String ACTION_FETCH_UNREAD_MESSAGES_PROMPT = "com.dalnetec.pilot.ACTION_FETCH_UNREAD_MESSAGES_PROMPT";
    static final String MESSAGES_PATH = "apps/pilot/android/messages.json";
    static final String PREF_LATEST_VERSION = "pref_key_latest_version";
    static final String PREF_UNREAD_MESSAGES = "pref_key_unread_message_count";

    public VersionCheckService() {
        super("VersionCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !(ACTION_FETCH_UNREAD_MESSAGES.equals(intent.getAction())
                || ACTION_FETCH_UNREAD_MESSAGES_PROMPT.equals(intent.getAction()))) {
            return;
        }
        try {
            JSONObject json = ServerJson.get(WwwServer.getInstance(), MESSAGES_PATH);
            // A missing latestVersion gives null, and putting a null string removes the key. The
            // count is the length of the messages array (three entries give 3), or 0 when the
            // array is missing or not an array.
            PilotApplication.getSharedPreferences().edit()
                    .putString(PREF_LATEST_VERSION, json.optString("latestVersion", null))
                    .putInt(PREF_UNREAD_MESSAGES, json.optJSONArray("messages") == null ? 0 : json.optJSONArray("messages").length())
                    .apply();
        } catch (Exception e) {
            // On failure nothing is written, so the earlier values stay.
            Log.w("VersionCheckService", "Messages not fetched.", e);
        }
    }
}
