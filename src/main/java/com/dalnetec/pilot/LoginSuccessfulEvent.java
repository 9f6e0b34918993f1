package com.dalnetec.pilot;

/** The user signed in and the device is linked. Posted on the event bus by ProvisioningAccountManager. */
public class LoginSuccessfulEvent {
    public final String username;

    public LoginSuccessfulEvent(String username) {
        this.username = username;
    }
}
