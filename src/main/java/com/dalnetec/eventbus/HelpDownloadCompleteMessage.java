package com.dalnetec.eventbus;

/** Posted when the help download has been installed. */
public class HelpDownloadCompleteMessage {
}
