// Stand-in for Crashlytics (com.crashlytics.android, not served by any registry): com.crashlytics.android.Crashlytics
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Crash reporting kept on the device: messages, keys and exceptions go to the Android log. */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile boolean started;

    @Override
    protected void onStart(Context context) {
        started = true;
    }

    public static void log(String message) {
        if (started) Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        if (started) Log.e(TAG, "Non-fatal", throwable);
    }

    public static void setString(String key, String value) {
        if (started) Log.i(TAG, key + "=" + value);
    }
}
