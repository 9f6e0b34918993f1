package com.dalnetec.pilot.net;

/** Edge service requests made for user data synchronization. */
public class SyncEdgeRequestFactory extends EdgeRequestFactory {
}
