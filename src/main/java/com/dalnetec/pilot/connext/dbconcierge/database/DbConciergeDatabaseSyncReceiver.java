package com.dalnetec.pilot.connext.dbconcierge.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the repeating alarm of DbConciergeDatabaseSyncService: asks for a database update.
 */
public class DbConciergeDatabaseSyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DbConciergeDatabaseSyncService.requestUpdate(context, false, false, false);
    }
}
