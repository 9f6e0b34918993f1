package com.dalnetec.pilot.authorization;

import android.app.IntentService;
import android.content.Intent;

import com.dalnetec.pilot.PilotApplication;

/**
 * Periodic subscription check: asks the subscription server again, and the answer (a refusal
 * drops the grants) goes to the SubscriptionsManager.
 */
public class DCISubscriptionCheckService extends IntentService {
    public DCISubscriptionCheckService() {
        super("DCISubscriptionCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PilotApplication.getSubscriptionsManager().refresh(false);
    }
}
