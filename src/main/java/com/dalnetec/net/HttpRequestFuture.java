/*
 * The pending result of an HTTP request: callers wait on it, with or without a time limit, or
 * register listeners, then read the processed result, the response status or the failure cause.
 * HttpRequestManager completes it, and aborts the underlying call when it is cancelled.
 */
package com.dalnetec.net;

import java.util.concurrent.TimeUnit;

/** The pending result of an HTTP request. */
public interface HttpRequestFuture<T> {
    void addListener(HttpRequestFutureListener<T> listener);

    void removeListener(HttpRequestFutureListener<T> listener);

    HttpRequestFuture<T> await() throws InterruptedException;

    boolean await(long timeoutMillis) throws InterruptedException;

    boolean await(long timeout, TimeUnit unit) throws InterruptedException;

    HttpRequestFuture<T> awaitUninterruptibly();

    boolean awaitUninterruptibly(long timeoutMillis);

    boolean awaitUninterruptibly(long timeout, TimeUnit unit);

    boolean cancel();

    Throwable getCause();

    /** Milliseconds from creation to completion; -1 while not done. */
    long getExecutionTime();

    long getExistenceTime();

    T getProcessedResult();

    HttpResponse getResponse();

    int getResponseStatusCode();

    String getStatusReason();

    boolean isCancelled();

    boolean isDone();

    boolean isSuccess();

    boolean isSuccessfulResponse();
}
