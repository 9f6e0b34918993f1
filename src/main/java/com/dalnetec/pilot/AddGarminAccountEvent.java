package com.dalnetec.pilot;

/** The signed-in user must add an account for this device. Posted on the event bus by ProvisioningAccountManager. */
public class AddGarminAccountEvent {
    public final String username;

    public AddGarminAccountEvent(String username) {
        this.username = username;
    }
}
