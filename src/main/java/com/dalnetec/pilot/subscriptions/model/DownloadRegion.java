package com.dalnetec.pilot.subscriptions.model;

/** A region subscriptions are sold for. */
public class DownloadRegion {
    public String identifier;
    public String name;
}
