package com.dalnetec.eventbus;

/** Asks the GDL 39 connection to close. */
public class KillGdl39ConnectionMessage {
}
