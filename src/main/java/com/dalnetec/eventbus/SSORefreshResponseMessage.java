package com.dalnetec.eventbus;

/** The result of a single-sign-on token refresh. */
public class SSORefreshResponseMessage {
    private final boolean success;

    public SSORefreshResponseMessage(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
