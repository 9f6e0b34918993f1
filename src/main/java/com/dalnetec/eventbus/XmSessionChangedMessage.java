package com.dalnetec.eventbus;

/** The XM data hub session changed; the action is an extra. */
public class XmSessionChangedMessage extends IntentMessage {
}
