/*
 * Lazy creation with a double check. get reads the volatile instance without locking. Only while
 * it is still null does get take the lock, with a timeout, check again and call the creator.
 */
package com.dalnetec.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Creates its instance on first {@link #get(long)}; a caller that finds another thread creating
 * it waits at most the given milliseconds.
 */
public class LazyInit<T> {

    public interface InstanceCreator<T> {
        T create();
    }

    private final InstanceCreator<T> creator;
    private final ReentrantLock lock = new ReentrantLock();
    private volatile T instance;

    public LazyInit(InstanceCreator<T> creator) {
        this.creator = creator;
    }

    public boolean hasAlreadyBeenInitialized() {
        return instance != null;
    }

    public T get(long timeoutMs) {
        T result = instance;
        if (result != null) {
            return result;
        }
        try {
            // Failing to get the lock within timeoutMs throws IllegalStateException instead of
            // returning null.
            if (!lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("Timed out after " + timeoutMs + " ms waiting for lazy initialization");
            }
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag before wrapping the InterruptedException.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for lazy initialization", e);
        }
        try {
            // This second check under the lock catches an instance made by another thread while
            // this one waited; a null from the creator leaves instance unset, so the next get
            // calls the creator again.
            if (instance == null) {
                instance = creator.create();
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }
}
