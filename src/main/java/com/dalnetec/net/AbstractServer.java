package com.dalnetec.net;

import android.content.SharedPreferences;

/**
 * A server whose host comes from the preference {@code prefKey} (set by {@link #setHostOverride}),
 * else the default host the subclass's init sets.
 */
public abstract class AbstractServer implements Server {

    protected SharedPreferences prefs;
    protected String defaultHost;

    private final int port;
    private final String prefKey;

    protected AbstractServer(String prefKey) {
        this(443, prefKey);
    }

    protected AbstractServer(int port, String prefKey) {
        this.port = port;
        this.prefKey = prefKey;
    }

    @Override
    public String getDefaultHost() {
        return defaultHost;
    }

    @Override
    public String getHost() {
        if (prefs != null) {
            String override = prefs.getString(prefKey, null);
            if (override != null && !override.isEmpty()) {
                return override;
            }
        }
        return defaultHost;
    }

    @Override
    public int getPort() {
        return port;
    }

    /** Stores a host that replaces the default one; null or empty goes back to the default. */
    public void setHostOverride(String host) {
        if (prefs == null) {
            return;
        }
        if (host == null || host.isEmpty()) {
            prefs.edit().remove(prefKey).apply();
        } else {
            prefs.edit().putString(prefKey, host).apply();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getHost() + ":" + getPort() + "]";
    }
}
