package com.dalnetec.pilot.subscriptions.providers;

/** Receives the subscription data a data source fetched, with the status of the fetch. */
public interface BuildSourceDelegateCallback<T> {
    void onFinishFetchingSubscriptionData(String status, Integer statusCode, T data);
}
