package com.dalnetec.util.workunit.handy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task without parameters or result that starts itself when made: once the main thread is
 * free (so the subclass is fully built), {@link #doInBackground()} runs on a pool thread, then
 * {@link #onPostExecute()} on the main thread (also after a cancel; it
 * can ask {@link #isCancelled()}).
 */
public abstract class DciSimpleAsyncTask {

    private final AtomicBoolean cancelled = new AtomicBoolean();

    protected DciSimpleAsyncTask() {
        DciAsyncTask.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                DciAsyncTask.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled()) {
                            doInBackground();
                        }
                        DciAsyncTask.MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute();
                            }
                        });
                    }
                });
            }
        });
    }

    protected abstract void doInBackground();

    protected void onPostExecute() {
    }

    public boolean cancel() {
        return cancelled.compareAndSet(false, true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }
}
