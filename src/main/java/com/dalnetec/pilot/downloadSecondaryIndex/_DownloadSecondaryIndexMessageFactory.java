/*
 * Maps each message name of the secondary download index to its class in one shared registry,
 * built when the class is first loaded and reached through Instance().
 */
package com.dalnetec.pilot.downloadSecondaryIndex;

import com.dalnetec.scope.model.MessageFactory;

/** Singleton registry of the message names of the secondary download index. */
public class _DownloadSecondaryIndexMessageFactory extends MessageFactory {
    public static _DownloadSecondaryIndexMessageFactory Instance() { return sInstance; }
    static final _DownloadSecondaryIndexMessageFactory sInstance = new _DownloadSecondaryIndexMessageFactory();
    /**
     * The constructor is private, so sInstance is the only instance; eight names are registered,
     * one per class.
     */
    private _DownloadSecondaryIndexMessageFactory() {
        registerMessage("SecondaryIndex", SecondaryIndex.class);
        registerMessage("Download", Download.class);
        registerMessage("DownloadIndex", DownloadIndex.class);
        registerMessage("DownloadRelease", DownloadRelease.class);
        registerMessage("DownloadMapArea", DownloadMapArea.class);
        registerMessage("FeatureGrant", FeatureGrant.class);
        registerMessage("FeatureRegion", FeatureRegion.class);
        registerMessage("DownloadBoundaryPoint", DownloadBoundaryPoint.class);
    }
}
