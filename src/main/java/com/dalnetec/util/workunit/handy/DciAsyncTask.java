/*
 * execute runs onPreExecute on the caller's thread, then doInBackground on a thread of the shared
 * cached pool. It then posts the result to the main looper, where onCancelled or onPostExecute
 * runs depending on the cancel flag at that moment. Each task runs once. cancel only sets the
 * flag, which is checked before the background work and again on the main thread.
 */
package com.dalnetec.util.workunit.handy;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task in the manner of android.os.AsyncTask: {@link #doInBackground} runs on a shared
 * pool thread, {@link #onPostExecute} (or {@link #onCancelled}) then on the main thread.
 */
public abstract class DciAsyncTask<Params, Progress, Result> {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    /**
     * The cached pool makes threads as needed and reuses idle ones, so tasks run in parallel
     * rather than in turn; daemon threads do not keep the process alive.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DciAsyncTask #" + THREAD_COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread first
     * loads the class.
     */
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    @SafeVarargs
    public final DciAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // compareAndSet lets only the first execute through; a second call from any thread throws.
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // A task cancelled before its pool thread starts skips doInBackground and gets
                // onCancelled(null).
                if (!isCancelled()) {
                    result = doInBackground(params);
                }
                final Result finalResult = result;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            onCancelled(finalResult);
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Only sets the flag: mayInterruptIfRunning is not used, and doInBackground that has begun
        // runs to its end; returns false when the task was already cancelled.
        return cancelled.compareAndSet(false, true);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }
}
