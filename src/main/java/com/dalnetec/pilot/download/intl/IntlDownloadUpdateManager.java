package com.dalnetec.pilot.download.intl;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.eventbus.IntlDownloadSnapshotCompleteMessage;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Refreshes the download catalog from the download indexes (IntlDownloadSnapshot), at most once
 * a day unless forced, one refresh at a time. A successful refresh stores its time and posts
 * IntlDownloadSnapshotCompleteMessage (sticky).
 */
public class IntlDownloadUpdateManager {
    private static final String TAG = IntlDownloadUpdateManager.class.getSimpleName();
    static final String PREF_LAST_UPDATE = "avdl_last_update_2018_03_23";
    static final long UPDATE_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private final AtomicBoolean mRunning = new AtomicBoolean(false);

    public void triggerUpdate(Context context, boolean synchronous) {
        triggerUpdate(context, synchronous, false);
    }

    /**
     * @param synchronous run on the calling thread instead of the work thread
     * @param force       refresh even when the last refresh is less than a day old
     */
    public void triggerUpdate(Context context, boolean synchronous, boolean force) {
        SharedPreferences prefs = PilotApplication.getSharedPreferences();
        long last = prefs.getLong(PREF_LAST_UPDATE, 0L);
        long now = System.currentTimeMillis();
        if (!force && last > 0 && now - last < UPDATE_INTERVAL_MS && now >= last) {
            EventBus.getDefault().postSticky(new IntlDownloadSnapshotCompleteMessage());
            return;
        }
        if (!mRunning.compareAndSet(false, true)) {
            return;
        }
        Runnable work = () -> {
            try {
                IntlDownloadSnapshot snapshot = IntlDownloadSnapshot.create(force);
                if (snapshot != null) {
                    prefs.edit().putLong(PREF_LAST_UPDATE, System.currentTimeMillis()).apply();
                    EventBus.getDefault().postSticky(new IntlDownloadSnapshotCompleteMessage());
                } else {
                    Log.w(TAG, "Download index refresh failed.");
                }
            } finally {
                mRunning.set(false);
            }
        };
        if (synchronous) {
            work.run();
        } else {
            PilotApplication.postWork(work);
        }
    }
}
