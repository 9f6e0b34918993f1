package com.dalnetec.pilot;

/** The signed-in account does not own this device's subscriptions. Posted on the event bus by ProvisioningAccountManager. */
public class AccountMismatchEvent {
}
