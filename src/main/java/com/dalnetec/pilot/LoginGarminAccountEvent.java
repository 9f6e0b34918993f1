package com.dalnetec.pilot;

/** The user must sign in (username: the last known one, or null). Posted on the event bus by ProvisioningAccountManager. */
public class LoginGarminAccountEvent {
    public final String username;

    public LoginGarminAccountEvent(String username) {
        this.username = username;
    }
}
