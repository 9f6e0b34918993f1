package com.dalnetec.eventbus;

/** Startup progress; the text to show is the "display" extra. */
public class StartupStatusMessage extends IntentMessage {
}
