package com.dalnetec.pilot.subscriptions.storage;

/** Told when a data sink has stored a subscriptions catalog. */
public interface SubscriptionsCatalogSinkCallback {
    void subscriptionsCatalogSinkSuccessful();
}
