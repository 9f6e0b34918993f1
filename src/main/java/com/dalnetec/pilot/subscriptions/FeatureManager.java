/*
 * Keeps the set of feature types marked as loaded. The one-argument overload marks types loaded,
 * and the two-argument one adds or removes them.
 */
package com.dalnetec.pilot.subscriptions;

import com.dalnetec.pilot.subscriptions.types.FeatureType;
import com.dalnetec.util.Log;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Which feature types have their data (a downloaded, installed bundle) loaded. */
public class FeatureManager {
    private static final String TAG = FeatureManager.class.getSimpleName();

    private final Set<FeatureType> mLoaded = EnumSet.noneOf(FeatureType.class);

    /** A bundle of these types finished installing. */
    public void pilotDataSourceDidChangeLoadedStateForFeatures(List<FeatureType> featureTypes) {
        pilotDataSourceDidChangeLoadedStateForFeatures(featureTypes, true);
    }

    /**
     * Synchronized, since every call changes the shared set. Null entries are skipped, and
     * duplicates change nothing because the set holds each type once. An empty list only logs the
     * unchanged set, while a null list throws.
     */
    public synchronized void pilotDataSourceDidChangeLoadedStateForFeatures(List<FeatureType> featureTypes, boolean loaded) {
        for (FeatureType type : featureTypes) {
            if (type == null) {
                continue;
            }
            if (loaded) {
                mLoaded.add(type);
            } else {
                mLoaded.remove(type);
            }
        }
        Log.d(TAG, "Loaded features: " + mLoaded);
    }
}
