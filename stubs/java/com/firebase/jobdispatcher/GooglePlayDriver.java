// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry), scheduling through Android's JobScheduler: com.firebase.jobdispatcher.GooglePlayDriver
package com.firebase.jobdispatcher;

import android.content.Context;

/** The driver that carries jobs to the platform; here Android's JobScheduler. */
public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
