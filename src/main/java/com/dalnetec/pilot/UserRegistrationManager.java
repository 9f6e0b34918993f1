package com.dalnetec.pilot;

import android.content.SharedPreferences;

import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestHelper;
import com.dalnetec.pilot.net.EdgeServer;
import com.dalnetec.util.Log;

/**
 * Registration of this installation (its code and msid) with the edge server. Registered once
 * the server has accepted it; the result is kept in the preferences.
 */
public class UserRegistrationManager {
    private static final String TAG = UserRegistrationManager.class.getSimpleName();
    static final String PREF_REGISTERED = "pref_key_user_registered";
    static final String REGISTER_PATH = "/registration/android/pilot/register";

    private final PilotApplication mApp;
    private volatile boolean mRegistering = false;

    public UserRegistrationManager(PilotApplication app) {
        mApp = app;
    }

    public boolean isRegistered() {
        return PilotApplication.getSharedPreferences().getBoolean(PREF_REGISTERED, false);
    }

    /** Forgets the registration (e.g. on a change of server). */
    public void clearRegInfo() {
        PilotApplication.getSharedPreferences().edit().remove(PREF_REGISTERED).apply();
    }

    /** Sends the registration unless one is under way; the answer is handled on the work thread. */
    public void register() {
        if (mRegistering) {
            return;
        }
        mRegistering = true;
        HttpRequestHelper.Builder query = new HttpRequestHelper.Builder();
        mApp.setCommonHttpsParameters(query);
        HttpRequest request = PilotApplication.getHttpsRequestFactory()
                .createRequest(EdgeServer.getInstance(), REGISTER_PATH, query.build());
        HttpRequestFuture<byte[]> future = PilotApplication.getHttpRequestManager()
                .submitRequest(request, new BodyAsByteProcessor());
        future.addListener(done -> {
            mRegistering = false;
            boolean ok = done.isSuccessfulResponse();
            Log.d(TAG, "Registration answered " + done.getResponseStatusCode());
            if (ok) {
                SharedPreferences.Editor editor = PilotApplication.getSharedPreferences().edit();
                editor.putBoolean(PREF_REGISTERED, true).apply();
            }
        });
    }
}
