package com.dalnetec.pilot.subscriptions.providers;

/** A source of subscription data D, read synchronously or handed to a callback C. */
public abstract class SubscriptionsDataSourceDelegate<C, D> {
    public abstract void fetchAsyncSubscriptionData(C callback);

    public abstract D fetchSyncSubscriptionData();
}
