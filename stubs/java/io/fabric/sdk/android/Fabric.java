// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry): io.fabric.sdk.android.Fabric
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts the given kits once for the process; no data leaves the device. */
public final class Fabric {
    private static Fabric instance;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            List<Kit> list = new ArrayList<>();
            for (Kit k : kits) {
                k.onStart(context);
                list.add(k);
            }
            instance = new Fabric(list);
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
