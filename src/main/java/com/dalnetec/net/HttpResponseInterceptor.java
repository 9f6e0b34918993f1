package com.dalnetec.net;

/** Turns a finished request's raw result into the result handed out. */
public interface HttpResponseInterceptor<T> {
    T process(T result);
}
