package com.dalnetec.eventbus;

/** Posted when the VIRB camera disconnected. */
public class VirbStatusDisconnectedMessage {
}
