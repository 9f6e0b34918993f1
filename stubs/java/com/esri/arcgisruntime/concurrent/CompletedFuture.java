// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): helper of the stand-in, a ListenableFuture that holds its result from the start
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A future completed on creation, with a value or a failure. Done listeners run at once on the
 * main thread, or are posted to it from another thread.
 */
public final class CompletedFuture<V> implements ListenableFuture<V> {
    private final V value;
    private final Throwable failure;

    private CompletedFuture(V value, Throwable failure) {
        this.value = value;
        this.failure = failure;
    }

    public static <V> CompletedFuture<V> of(V value) {
        return new CompletedFuture<>(value, null);
    }

    public static <V> CompletedFuture<V> failed(Throwable failure) {
        return new CompletedFuture<>(null, failure);
    }

    @Override
    public void addDoneListener(Runnable listener) {
        Looper main = Looper.getMainLooper();
        if (main == null || main.getThread() == Thread.currentThread()) {
            listener.run();
        } else {
            new Handler(main).post(listener);
        }
    }

    @Override
    public boolean removeDoneListener(Runnable listener) {
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws ExecutionException {
        if (failure != null) throw new ExecutionException(failure);
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
