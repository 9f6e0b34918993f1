package com.dalnetec.util;

import timber.log.Timber;

/** Logging set-up helpers. */
public final class LogUtil {
    private LogUtil() {
    }

    /**
     * Release-build tree: drops verbose and debug lines and hands warnings and errors to the
     * system log, where crash reporting picks them up.
     */
    public static class CrashReportingTree extends Timber.Tree {
        @Override
        protected boolean isLoggable(String tag, int priority) {
            return priority >= android.util.Log.INFO;
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (!isLoggable(tag, priority)) {
                return;
            }
            String safeTag = tag != null ? tag : "App";
            if (t != null && priority >= android.util.Log.WARN) {
                android.util.Log.println(priority, safeTag, message + '\n' + android.util.Log.getStackTraceString(t));
            } else {
                android.util.Log.println(priority, safeTag, message);
            }
        }
    }
}
