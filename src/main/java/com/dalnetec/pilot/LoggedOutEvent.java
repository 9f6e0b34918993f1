package com.dalnetec.pilot;

/** The user signed out and the device was unlinked. Posted on the event bus by ProvisioningAccountManager. */
public class LoggedOutEvent {
}
