package com.dalnetec.eventbus;

/** Posted (sticky) when the international download snapshot has been read. */
public class IntlDownloadSnapshotCompleteMessage {
}
