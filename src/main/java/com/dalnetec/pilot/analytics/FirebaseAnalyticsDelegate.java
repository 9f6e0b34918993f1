package com.dalnetec.pilot.analytics;

import android.os.Bundle;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.util.Log;

/** Usage events of the app, logged with their parameters. */
public class FirebaseAnalyticsDelegate {
    private static final String TAG = "Analytics";
    static final String EVENT_DOWNLOAD_SUCCESS_DBC = "download_success_dbc";

    private final PilotApplication mApp;

    public FirebaseAnalyticsDelegate(PilotApplication app) {
        mApp = app;
    }

    /** A Database Concierge download finished (name and region may be unknown: null). */
    public void downloadSuccessDBC(String name, String region, String issueId, boolean jeppesen) {
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("region", region);
        params.putString("issue_id", issueId);
        params.putBoolean("jeppesen", jeppesen);
        logEvent(EVENT_DOWNLOAD_SUCCESS_DBC, params);
    }

    private void logEvent(String event, Bundle params) {
        Log.i(TAG, event + " " + params + " (" + mApp.getPackageName() + ")");
    }
}
