package com.dalnetec.logging;

import java.text.MessageFormat;

/**
 * Logger of a subsystem: levels in the manner of java.util.logging, messages as
 * {@link MessageFormat} patterns ({0}, {1}, ...) that are only formatted when the level is logged.
 * Lines go to android.util.Log with the tag "subsystem/ClassName".
 */
public class Logger {
    private final String tag;

    public Logger(String subsystem, Class<?> owner) {
        String t = subsystem + "/" + owner.getSimpleName();
        // android log tags were limited to 23 characters
        this.tag = t.length() > 23 ? t.substring(0, 23) : t;
    }

    public void fine(String pattern, Object... args) {
        log(android.util.Log.DEBUG, pattern, args);
    }

    public void info(String pattern, Object... args) {
        log(android.util.Log.INFO, pattern, args);
    }

    public void warning(String pattern, Object... args) {
        log(android.util.Log.WARN, pattern, args);
    }

    public void severe(String pattern, Object... args) {
        log(android.util.Log.ERROR, pattern, args);
    }

    private void log(int priority, String pattern, Object... args) {
        if (!android.util.Log.isLoggable(tag, priority)) {
            return;
        }
        String message = args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
        android.util.Log.println(priority, tag, message);
    }
}
