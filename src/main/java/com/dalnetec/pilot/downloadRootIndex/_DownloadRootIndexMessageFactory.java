/*
 * Eagerly created singleton that maps each root-index message name to its class. Each registered
 * name equals the string that class passes to the Message constructor, so adding a message class
 * needs both to agree.
 */
package com.dalnetec.pilot.downloadRootIndex;

import com.dalnetec.scope.model.MessageFactory;

/** Singleton registry of the message names of the root download index. */
public class _DownloadRootIndexMessageFactory extends MessageFactory {
    public static _DownloadRootIndexMessageFactory Instance() { return sInstance; }
    /**
     * The instance is built during class initialization, so all seven registrations are in place
     * before Instance() can return it.
     */
    static final _DownloadRootIndexMessageFactory sInstance = new _DownloadRootIndexMessageFactory();
    private _DownloadRootIndexMessageFactory() {
        registerMessage("RootIndex", RootIndex.class);
        registerMessage("DownloadChildIndex", DownloadChildIndex.class);
        registerMessage("FeatureGroup", FeatureGroup.class);
        registerMessage("FeatureRegion", FeatureRegion.class);
        registerMessage("DownloadLocale", DownloadLocale.class);
        registerMessage("FeatureType", FeatureType.class);
        registerMessage("FeatureSubType", FeatureSubType.class);
    }
}
