/*
 * Keeps the latest SubscriptionsCatalog in memory as a data sink. Both persist methods ignore
 * anything that is not a catalog. The async one calls back at once, and only when a catalog was
 * stored and the callback is non-null.
 */
package com.dalnetec.pilot.subscriptions.storage;

import com.dalnetec.pilot.subscriptions.model.SubscriptionsCatalog;

public class SubscriptionInMemoryDataSink implements SubscriptionsDataSinkDelegate {
    public static final String TAG = SubscriptionInMemoryDataSink.class.getName();


    /**
     * Each persist call replaces this reference and does not merge into it, and callers can also
     * read and set it directly.
     */
    public SubscriptionsCatalog catalog;

    public void setCatalog(SubscriptionsCatalog catalog) {
        this.catalog = catalog;
    }

    public SubscriptionsCatalog getCatalog() {
        return catalog;
    }

    @Override
    public void persistAsyncSubscriptionData(Object data, SubscriptionsCatalogSinkCallback cb) {
        if (data instanceof SubscriptionsCatalog) {
            catalog = (SubscriptionsCatalog)data;
            if (cb != null) {
                cb.subscriptionsCatalogSinkSuccessful();
            }

        }
    }

    @Override
    public void persistSyncSubscriptionData(Object data) {
        if (data instanceof SubscriptionsCatalog) {
            catalog = (SubscriptionsCatalog) data;
        }
    }
}
