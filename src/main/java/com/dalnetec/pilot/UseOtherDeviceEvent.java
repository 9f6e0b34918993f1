package com.dalnetec.pilot;

/** The account is linked to another device. Posted on the event bus by ProvisioningAccountManager. */
public class UseOtherDeviceEvent {
}
