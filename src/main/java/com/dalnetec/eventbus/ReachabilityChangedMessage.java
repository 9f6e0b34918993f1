package com.dalnetec.eventbus;

/** Posted when the reachability of the content servers changed. */
public class ReachabilityChangedMessage {
}
