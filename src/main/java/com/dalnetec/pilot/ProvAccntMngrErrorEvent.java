package com.dalnetec.pilot;

/** A provisioning request failed; posted on the event bus by ProvisioningAccountManager. */
public class ProvAccntMngrErrorEvent {
    public final String error;
    public final Integer errorCode;

    public ProvAccntMngrErrorEvent(String error, Integer errorCode) {
        this.error = error;
        this.errorCode = errorCode;
    }
}
