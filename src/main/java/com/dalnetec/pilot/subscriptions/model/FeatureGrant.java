package com.dalnetec.pilot.subscriptions.model;

/** A feature (e.g. a chart set) granted to the device until its expiration (ms since 1970, null: none). */
public class FeatureGrant {
    public String identifier;
    public Long expiration;

    public boolean isExpired(long now) {
        return expiration != null && expiration <= now;
    }
}
