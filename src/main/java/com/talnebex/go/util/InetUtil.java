/*
 * Answers network questions: whether an active network is connected, whether the current Wi-Fi
 * name is acceptable, and whether an HTTP probe gets a 204 reply. checkConnectivity combines the
 * first and third checks on a pool thread. It reports through a callback that runs on that thread
 * or is posted to the UI thread, depending on the callback's interface type. Two helpers map the
 * active network type to int codes.
 */
package com.talnebex.go.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.talnebex.go.Static;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InetUtil {
    /**
     * These are the codes getConnectivityStatusString returns; getConnectivityStatus reuses 1 and
     * 0 but gives 0 another meaning.
     */
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0, NETWORK_STATUS_WIFI = 1, NETWORK_STATUS_MOBILE = 2;

    // Check if connected to network
    public static boolean isConnected(Context context){

        // Any exception, such as a null service or a missing permission, is reported as not
        // connected.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isConnectionValid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        String SSID = wifiInfo != null ? wifiInfo.getSSID() : "";
        // Keeps contains() from throwing; a missing manager or info gives "" instead, and both
        // cases end up returning true.
        if (SSID == null) SSID = "null";
        // Case-sensitive substring matches: an SSID containing any listed name anywhere is treated
        // as invalid.
        if (SSID.contains("Dynon")) return false;
        if (SSID.contains("Avidyne")) return false;
        if (SSID.contains("FreeFlight")) return false;
        if (SSID.contains("Pathfinder")) return false;
        if (SSID.contains("iLevil")) return false;
        if (SSID.contains("L-3 Lynx")) return false;
        if (SSID.contains("SkyGuard")) return false;
        if (SSID.contains("Stratux")) return false;
        if (SSID.contains("Ping Buddy")) return false;
        return true;
    }

    // Check internet access via Google's generate_204 endpoint
    private static boolean hasInternetAccess() {
        HttpURLConnection urlc = null;
        try {
            // Network I/O that must stay off the main thread; it is called only from
            // checkConnectivity's background task.
            urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
            urlc.setRequestProperty("User-Agent", "Android");
            urlc.setRequestProperty("Connection", "close");
            // Bounds only the connect phase; no read timeout is set for fetching the response
            // code.
            urlc.setConnectTimeout(1500);
            urlc.connect();
            // Any other code, such as a redirect or a 200 page from a network that intercepts
            // traffic, counts as no access.
            return (urlc.getResponseCode() == 204);
        } catch (IOException e) {
            e.printStackTrace(); return false;
        } finally {
            // Runs on every path, including the return inside try.
            if (urlc != null) urlc.disconnect();
        }
    }

    public static void checkConnectivity(final Context context, final ConnectivityNotification notifier) {
        // The thread pool executor lets this run alongside other tasks instead of queuing behind
        // them on the default serial executor.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... param) {
                // Short-circuit skips the HTTP probe when no network is active.
                final boolean connected = isConnected(context)&&hasInternetAccess();
                // The background subtype acts as a marker, so its callbacks run on the pool
                // thread. Other callbacks are posted through Static.root, which must be set by
                // then.
                if (notifier instanceof ConnectivityNotificationBackGround) {
                    if (connected) notifier.hasConnectivity(); else notifier.noConnectivity();
                } else {
                    Static.root.runOnUiThread(new Runnable() { @Override public void run() {
                        if (connected) notifier.hasConnectivity(); else notifier.noConnectivity();
                    }});
                }
                return null; }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Check for network connectivity
    // Returns: 1 (WIFI), 0 (MOBILE), or -1 (no active network / other type)
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return NETWORK_STATUS_WIFI;
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return NETWORK_STATUS_NOT_CONNECTED; }
        // Any type other than Wi-Fi or mobile, or no active network, falls through to -1.
        return -1;
    }

    // Get Connectivity Status
    // Returns: 0 (NOT CONNECTED), 1 (WIFI), 2 (MOBILE)
    public static int getConnectivityStatusString(Context context) {
        // Trace: Wi-Fi 1 stays 1, mobile 0 becomes 2, and -1 becomes 0.
        int conn = getConnectivityStatus(context);
        switch (conn) {
            case 1: return NETWORK_STATUS_WIFI;
            case 0: return NETWORK_STATUS_MOBILE;
            default: return 0; }
    }

    // Passes connectivity info to methods
    // Allows for Sync methods to execute in MainUiThread
    // And for Async methods to execute in the background thread
    public interface ConnectivityNotification {
        void hasConnectivity();
        void noConnectivity(); }

    /**
     * Redeclares the same methods; only its type matters, to checkConnectivity.
     */
    public interface ConnectivityNotificationBackGround extends ConnectivityNotification {
        @Override
        void hasConnectivity();
        @Override
        void noConnectivity(); }

}
