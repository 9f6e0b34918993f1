/*
 * Writes crash-report lines to the Android log under one tag: exceptions at error level, messages
 * at info level, and a one-line summary of the shown screens on request. Until init has run,
 * logState adds "not initialised" to its line.
 */
package com.talnebex.go.util;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.talnebex.go.Root;
import com.talnebex.go.Static;

/**
 * Crash reporting helper: records exceptions, messages and the app's state in the log.
 */
public class CrashlyticsUtil {

    private static final String TAG = "CrashReport";
    private static Static application;

    public static void init(Static app) {
        application = app;
        logMessage("started " + app.getPackageName());
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "non-fatal", t);
    }

    public static void logMessage(String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.i(TAG, String.valueOf(message));
    }

    /** Writes the screen that was shown when something went wrong. */
    public static void logState() {
        // With two shown fragments, one of them null, this yields for example "state: WBItemMenu
        // null, activity up".
        StringBuilder state = new StringBuilder("state:");
        Fragment[] shown = Root.currentfragment;
        if (shown != null) {
            for (Fragment f : shown) {
                state.append(' ').append(f == null ? "null" : f.getClass().getSimpleName());
            }
        } else {
            state.append(" no screen");
        }
        state.append(Static.root == null ? ", no activity" : ", activity up");
        if (application == null) {
            state.append(", not initialised");
        }
        logMessage(state.toString());
    }
}
