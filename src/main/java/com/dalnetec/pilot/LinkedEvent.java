package com.dalnetec.pilot;

/** This device was linked to the signed-in account. Posted on the event bus by ProvisioningAccountManager. */
public class LinkedEvent {
}
