package com.dalnetec.pilot;

/** An account recovery finished; message tells the outcome. Posted on the event bus by ProvisioningAccountManager. */
public class AccountRecoveredEvent {
    public final String message;

    public AccountRecoveredEvent(String message) {
        this.message = message;
    }
}
