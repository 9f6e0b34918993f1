/*
 * Tracks whether the app can fetch its Android config file from the CDN host, updating on Wi-Fi
 * state broadcasts. A Wi-Fi connect schedules checkReachability one second later. That method
 * downloads the file on a background task and stores the result in bCanReachDci when the task
 * completes. Wi-Fi loss sets the value to false at once. Changes are announced by posting a
 * ReachabilityChangedMessage on the default EventBus, and canReachDci reads the stored value.
 */
package com.dalnetec.pilot.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.dalnetec.eventbus.ReachabilityChangedMessage;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.util.Log;
import com.dalnetec.util.workunit.handy.DciAsyncTask;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DciReachability extends BroadcastReceiver {
    private static final String TAG = DciReachability.class.getSimpleName();
    private OkHttpClient client = PilotApplication.getOkHttpClient();
    /**
     * Three states: null until the first check or disconnect, then true or false. canReachDci maps
     * null to false.
     */
    private Boolean bCanReachDci = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("android.net.wifi.STATE_CHANGE")) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                // The no-argument Handler binds to the looper of the thread running onReceive, so
                // the check is started from that thread after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkReachability();
                    }
                }, 1000);
                // Runs before the delayed check, so it logs the previous result, not the new one.
                Log.i(TAG, "connected to wifi! canReachDci = " + bCanReachDci );
            }  else if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED ||
                    info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED || info.getDetailedState() == NetworkInfo.DetailedState.FAILED ||
                    info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING)) {
                Log.i(TAG, "NOT connected to wifi!");
                // Set and announced unconditionally, so a repeated disconnect broadcast posts
                // another message even when the value was already false.
                bCanReachDci = false;
                EventBus.getDefault().post(new ReachabilityChangedMessage());
            }
        }
    }


    /**
     * Result of the last check against the android config file on the CDN.
     * @return false while no check has finished yet
     */
    public boolean canReachDci() {

        if ( bCanReachDci == null )
        {
            Log.w(TAG, "canReachDCI returns false but it really doesn't know yet :( .");
            return false;
        }
        else
        {
            return bCanReachDci.booleanValue();
        }
    }

    private void checkReachability() {
        new DciAsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(TAG, "calling canReachDci()");
                HttpUrl urlBuilder = new HttpUrl.Builder()
                        .scheme("https")
                        .host(GarminCDNServer.getInstance().getHost())
                        .addPathSegments("apps/pilot/android/config/config-android.json")
                        .build();
                String url = urlBuilder.toString();
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    String resultStr = response.body().string();

                    // The body is already read above, so a 403 returns false after consuming it.
                    // Any other status falls through to the content test.
                    if (response.code() == 403) {
                        Log.i(TAG, "403");
                        return false;
                    } else {
                        Log.i(TAG, "parse response!");
                        try {
                            // Only a body containing the text configs counts as reachable. A reply
                            // without it drops to the final return false.
                            boolean bLooksGood = resultStr.contains("configs");
                            if (bLooksGood) {
                                Log.i(TAG, "response looks good");
                                return true;
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reached when the marker is missing or when the call or body read throws an
                // IOException.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean canReachDci) {
                // Compared before the overwrite, so with null stored (no check finished yet) any
                // result counts as a change, and the first completed check always posts a message.
                boolean bStateChanged = (canReachDci != bCanReachDci);
                bCanReachDci = canReachDci;
                if (bStateChanged) {
                    EventBus.getDefault().post(new ReachabilityChangedMessage());
                }
            }
        }.execute();
    }

}
