package com.dalnetec.net;

/** A host the app talks to. */
public interface Server {
    /** The host the code names, before any override. */
    String getDefaultHost();

    /** The host to use now. */
    String getHost();

    int getPort();
}
