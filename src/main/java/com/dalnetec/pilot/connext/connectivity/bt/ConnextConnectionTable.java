package com.dalnetec.pilot.connext.connectivity.bt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Remembers the devices that have connected: link address to Connext product id, kept in shared
 * preferences.
 */
public class ConnextConnectionTable {
    private static final String PREFS = "ConnextConnectionTable";

    private final SharedPreferences prefs;

    public ConnextConnectionTable(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void add(String address, int productId) {
        if (address != null) {
            prefs.edit().putInt(address, productId).apply();
        }
    }

    /** The product id last seen at the address; null for an unknown address. */
    public Integer findId(String address) {
        return address != null && prefs.contains(address) ? prefs.getInt(address, 0) : null;
    }

    public Set<String> getAddresses() {
        return prefs.getAll().keySet();
    }
}
