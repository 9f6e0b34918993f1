package com.talnebex.go.util.downloader;

import android.os.AsyncTask;

/**
 * Runs the given Runnables, in order, on the executor it is started on.
 */
public class SimpleAsyncTask extends AsyncTask<Runnable, Void, Void> {

    @Override
    protected Void doInBackground(Runnable... runnables) {
        for (Runnable runnable : runnables) {
            if (isCancelled()) {
                break;
            }
            runnable.run();
        }
        return null;
    }
}
