package com.dalnetec.pilot.subscriptions.storage;

/** Stores subscription data (a SubscriptionsCatalog; other data is ignored). */
public interface SubscriptionsDataSinkDelegate {
    void persistAsyncSubscriptionData(Object data, SubscriptionsCatalogSinkCallback cb);

    void persistSyncSubscriptionData(Object data);
}
