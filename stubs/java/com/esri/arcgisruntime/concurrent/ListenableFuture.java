// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.concurrent.ListenableFuture
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    /** Runs the listener once the future is done (at once when it is done already). */
    void addDoneListener(Runnable listener);

    boolean removeDoneListener(Runnable listener);
}
