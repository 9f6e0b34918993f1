package com.dalnetec.net;

/** Told when a request future is done (finished, failed or cancelled). */
public interface HttpRequestFutureListener<T> {
    void operationComplete(HttpRequestFuture<T> future) throws Exception;
}
