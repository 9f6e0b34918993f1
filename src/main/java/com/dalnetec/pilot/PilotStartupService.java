/*
 * Declares an IntentService, which handles queued intents one at a time on a worker thread, along
 * with the finish-startup action string and a display status key. The no-argument constructor
 * names that worker thread "PilotStartupService".
 */
package com.dalnetec.pilot;

import android.app.IntentService;
import android.content.Intent;

public class PilotStartupService extends IntentService {

    public static final String ACTION_FINISH_STARTUP = "com.dalnetec.pilot.ACTION_FINISH_STARTUP";
    public static final String STATUS_DISPLAY = "display";

    public PilotStartupService() {
        super("PilotStartupService");
    }

    public PilotStartupService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent arg0) {
    }

}
