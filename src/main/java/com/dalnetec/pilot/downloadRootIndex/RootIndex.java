/*
 * Top message of the root download index, made up of four lists (child indexes, feature groups,
 * feature regions and feature types) and no scalar elements. serialize writes the lists in that
 * fixed order and deserialize reads them in the same order, handing each item to its class's own
 * deserialize under its singular section name. IntlOkRequestFactory.createChildIndexRequest later
 * turns each child index into a request and fills in its urlBase when the index gave none. The
 * message name passed to super matches the registration in _DownloadRootIndexMessageFactory.
 */
package com.dalnetec.pilot.downloadRootIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The root download index: child indexes and the feature structures (groups, regions, types).
 * Message of the root download index; field order in serialize and deserialize must match.
 */
public class RootIndex extends Message {
    /**
     * createChildIndexRequest fetches each entry as its identifier plus .xml under its urlBase;
     * for example, identifier "x" with base "a/b" resolves to "a/b/x.xml".
     */
    public List<DownloadChildIndex> downloadChildIndices;
    public List<FeatureGroup> featureGroups;
    public List<FeatureRegion> featureRegions;
    public List<FeatureType> featureTypes;

    /**
     * All four lists start empty, so a null section or an empty list leaves them empty rather than
     * null.
     */
    public RootIndex() {
        super("RootIndex");
        this.downloadChildIndices = new ArrayList<DownloadChildIndex>();
        this.featureGroups = new ArrayList<FeatureGroup>();
        this.featureRegions = new ArrayList<FeatureRegion>();
        this.featureTypes = new ArrayList<FeatureType>();
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // Items are written only when listStart returns false; each listEnd follows regardless, so
        // every listStart is paired with a listEnd.
        if (!s.listStart("DownloadChildIndices", "DownloadChildIndex", downloadChildIndices, downloadChildIndices.size(), -1))
            for (DownloadChildIndex obj : downloadChildIndices) obj.serialize(s, "DownloadChildIndex");
        s.listEnd("DownloadChildIndices");
        if (!s.listStart("FeatureGroups", "FeatureGroup", featureGroups, featureGroups.size(), -1))
            for (FeatureGroup obj : featureGroups) obj.serialize(s, "FeatureGroup");
        s.listEnd("FeatureGroups");
        if (!s.listStart("FeatureRegions", "FeatureRegion", featureRegions, featureRegions.size(), -1))
            for (FeatureRegion obj : featureRegions) obj.serialize(s, "FeatureRegion");
        s.listEnd("FeatureRegions");
        if (!s.listStart("FeatureTypes", "FeatureType", featureTypes, featureTypes.size(), -1))
            for (FeatureType obj : featureTypes) obj.serialize(s, "FeatureType");
        s.listEnd("FeatureTypes");
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        // The lists are read in the order serialize writes them; swapping two blocks here without
        // swapping them in serialize would mismatch the list names the tokenizer expects.
        if (cnt != null) {
            bp.expectListStart("DownloadChildIndices", "DownloadChildIndex", -1);
            while (!bp.isListComplete()) {
                // A fresh item is created on each pass; its deserialize result is not checked, so
                // an item with a null section is still added.
                DownloadChildIndex item = new DownloadChildIndex();
                item.deserialize(bp, "DownloadChildIndex");
                downloadChildIndices.add(item);
            }
            bp.expectListEnd("DownloadChildIndices");
            bp.expectListStart("FeatureGroups", "FeatureGroup", -1);
            while (!bp.isListComplete()) {
                FeatureGroup item = new FeatureGroup();
                item.deserialize(bp, "FeatureGroup");
                featureGroups.add(item);
            }
            bp.expectListEnd("FeatureGroups");
            bp.expectListStart("FeatureRegions", "FeatureRegion", -1);
            while (!bp.isListComplete()) {
                FeatureRegion item = new FeatureRegion();
                item.deserialize(bp, "FeatureRegion");
                featureRegions.add(item);
            }
            bp.expectListEnd("FeatureRegions");
            // Feature types come last. Calling deserialize twice on the same RootIndex appends to
            // all four lists instead of replacing them.
            bp.expectListStart("FeatureTypes", "FeatureType", -1);
            while (!bp.isListComplete()) {
                FeatureType item = new FeatureType();
                item.deserialize(bp, "FeatureType");
                featureTypes.add(item);
            }
            bp.expectListEnd("FeatureTypes");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
