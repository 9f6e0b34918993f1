/*
 * Joins and leaves the XM hub's Wi-Fi network through WifiManager. Connecting finds a saved
 * configuration whose SSID contains the given name, or adds a new one. It then enables that
 * network with all others disabled, so the device switches to it. Disconnecting runs on a
 * background task: it disables and drops the current network, re-enables the others and asks the
 * system to reconnect. Init must supply a Context before any other call.
 */
package com.dalnetec.pilot.xm;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalnetec.util.Log;
import com.dalnetec.util.workunit.handy.DciAsyncTask;

import java.util.List;

public class XmDataHubWifiConnection {
    private static final String TAG = XmDataHubWifiConnection.class.getSimpleName();
    private static final String DEFAULT_XM_LINK_SSID = "MobileLink";

    private static Context sAppContext = null;

    public static void Init(Context context) {
        sAppContext = context;
    }

    private static WifiConfiguration GetXmHubWifiConfiguration() {
        return GetXmHubWifiConfiguration(DEFAULT_XM_LINK_SSID);
    }

    private static WifiConfiguration GetXmHubWifiConfiguration(String ssid) {
        WifiManager wifiManager =
                (WifiManager) sAppContext.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration xmHubConfiguration = null;

        // The list is null while Wi-Fi is off; a new configuration is then added below.
        List<WifiConfiguration> netConfigs = wifiManager.getConfiguredNetworks();
        if (netConfigs != null) for (WifiConfiguration config : netConfigs) {
            if (config.SSID != null) {
                // contains rather than equals lets a saved SSID wrapped in quotes match the bare
                // name; the first match is used.
                if (config.SSID.contains(ssid)) {
                    xmHubConfiguration = config;
                    Log.d(TAG, "Located existing WiFi-Configuration for SSID=" + config.SSID);
                    break;
                }
            }
        }

        if (xmHubConfiguration == null) {
            xmHubConfiguration = new WifiConfiguration();
            // A new configuration needs the SSID in double quotes; no key is set, and the id
            // returned by addNetwork (-1 on failure) is stored for EnableNetwork.
            xmHubConfiguration.SSID = "\"" + ssid + "\"";
            xmHubConfiguration.status = WifiConfiguration.Status.ENABLED;
            xmHubConfiguration.networkId
                    = wifiManager.addNetwork(xmHubConfiguration);
        }

        return xmHubConfiguration;
    }

    private static boolean EnableNetwork(WifiConfiguration config) {
        WifiManager wifiManager =
                (WifiManager) sAppContext.getSystemService(Context.WIFI_SERVICE);

        // Passing true disables every other configured network, which is why
        // DisconnectFromXmDataHub re-enables them afterwards.
        return wifiManager.enableNetwork(config.networkId, true);
    }

    public static boolean ConnectToXmDataHub() {
        return ConnectToXmDataHub(DEFAULT_XM_LINK_SSID);
    }

    public static boolean ConnectToXmDataHub(String ssid) {
        return EnableNetwork(GetXmHubWifiConfiguration(ssid));
    }

    public static void DisconnectFromXmDataHub() {
        Log.d(TAG, "disconnectFromXmDataHub");
        (new DciAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                WifiManager wifiManager =
                        (WifiManager) sAppContext.getSystemService(Context.WIFI_SERVICE);

                WifiInfo aInfo = wifiManager.getConnectionInfo();
                // Kept so the loop below re-enables every network except the one being left.
                int aId = aInfo.getNetworkId();
                aInfo.getSSID();
                wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
                wifiManager.disconnect();

                // re-enable every other network without forcing a connection (none while Wi-Fi
                // is off, when the list is null)
                List<WifiConfiguration> netConfigs = wifiManager.getConfiguredNetworks();
                if (netConfigs != null) for (WifiConfiguration config : netConfigs) {
                    if (config.networkId != aId) {
                        wifiManager.enableNetwork(config.networkId, false);
                    }
                }

                // Lets the system choose among the re-enabled networks.
                wifiManager.reconnect();

                return null;
            }
        }).execute();
    }
}
