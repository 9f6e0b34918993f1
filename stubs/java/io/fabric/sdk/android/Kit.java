// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry): io.fabric.sdk.android.Kit
package io.fabric.sdk.android;

/** A component started by Fabric.with. */
public abstract class Kit {
    /** Called once when Fabric starts the kit. */
    protected abstract void onStart(android.content.Context context);
}
