package com.dalnetec.pilot.subscriptions.model;

import java.util.ArrayList;
import java.util.List;

/** The subscription state of the device as last confirmed by the subscription server. */
public class SubscriptionsCatalog {
    public List<FeatureGrant> deviceFeatureGrants = new ArrayList<>();
    /** When the server last answered, ms since 1970. */
    public long lastChecked;
}
