/*
 * Groups the feature subtypes of the root index by the identifier of their feature type, so that
 * all subtypes of one type come from a single map lookup. The grouping is built once in the
 * constructor, and each list keeps the order in which the subtypes were passed.
 */
package com.dalnetec.pilot.download;

import com.dalnetec.pilot.download.intl.IntlDownloadLocale;
import com.dalnetec.pilot.download.intl.IntlFeatureGroup;
import com.dalnetec.pilot.download.intl.IntlFeatureRegion;
import com.dalnetec.pilot.download.intl.IntlFeatureSubType;
import com.dalnetec.pilot.download.intl.IntlFeatureType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Snapshot of the feature structures of the root index (groups, regions, locales, types, subtypes). */
public class IntlDbo {
    private final HashMap<String, List<IntlFeatureSubType>> mSubTypeMap = new HashMap<>();

    public IntlDbo(List<IntlFeatureGroup> featureGroups, List<IntlFeatureRegion> featureRegions,
                   List<IntlDownloadLocale> downloadLocales, List<IntlFeatureType> featureTypes,
                   List<IntlFeatureSubType> featureSubTypes) {
        for (IntlFeatureSubType subType : featureSubTypes) {
            // A list is created the first time a type id appears; a null type id becomes HashMap's
            // null key.
            List<IntlFeatureSubType> list = mSubTypeMap.get(subType.getFeatureTypeId());
            if (list == null) {
                list = new ArrayList<>();
                mSubTypeMap.put(subType.getFeatureTypeId(), list);
            }
            list.add(subType);
        }
    }

    /** Subtypes by the identifier of their feature type. */
    public HashMap<String, List<IntlFeatureSubType>> getSubTypeMap() {
        // Returns the map itself, so changes a caller makes show up in this object.
        return mSubTypeMap;
    }
}
