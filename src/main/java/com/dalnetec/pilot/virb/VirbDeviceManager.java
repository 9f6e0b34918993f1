/*
 * Keeps the Context it was built with; getCameraConnection returns null on every call, so callers
 * must handle a null NetworkInfo.
 */
package com.dalnetec.pilot.virb;

import android.content.Context;
import android.net.NetworkInfo;

public class VirbDeviceManager {

    private Context mContext;

    public VirbDeviceManager(Context context) {
        mContext = context;
    }

    public NetworkInfo getCameraConnection() {
        return null;
    }

}
