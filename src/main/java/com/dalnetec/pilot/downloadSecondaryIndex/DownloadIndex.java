/*
 * Message for a secondary-index data set whose releases may point to further index files: four
 * scalar elements followed by lists of releases, feature grants and feature regions. It has
 * Download's shape without detail text, map fields, order, priority or boundary points, and its
 * serialize and deserialize walk the same field sequence.
 * IntlOkRequestFactory.createSecondaryIndexRequest resolves a release's location against a
 * caller-supplied url base to build the request for a nested index.
 */
package com.dalnetec.pilot.downloadSecondaryIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A data set whose releases are files or further secondary indexes (location ending in .xml).
 * Message of the secondary download index; field order in serialize and deserialize must match.
 */
public class DownloadIndex extends Message {
    public String identifier;
    public String name;
    public String featureType;
    public String subType;
    /**
     * Each release's location is resolved against the base after a slash is added to it; for
     * example, base "avdl" with location "sub/index.xml" gives "avdl/sub/index.xml" rather than
     * replacing "avdl".
     */
    public List<DownloadRelease> downloadReleases;
    public List<FeatureGrant> featureGrants;
    public List<FeatureRegion> featureRegions;

    /**
     * The lists start empty and deserialize appends to them, so a reused instance accumulates
     * items.
     */
    public DownloadIndex() {
        super("DownloadIndex");
        this.identifier = null;
        this.name = null;
        this.featureType = null;
        this.subType = null;
        this.downloadReleases = new ArrayList<DownloadRelease>();
        this.featureGrants = new ArrayList<FeatureGrant>();
        this.featureRegions = new ArrayList<FeatureRegion>();
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("identifier", this.identifier);
        s.element("name", this.name);
        s.element("featureType", this.featureType);
        s.element("subType", this.subType);
        // Releases are written only when listStart returns false, while listEnd is always called;
        // grants and regions below follow the same pairing.
        if (!s.listStart("DownloadReleases", "DownloadRelease", downloadReleases, downloadReleases.size(), -1))
            for (DownloadRelease obj : downloadReleases) obj.serialize(s, "DownloadRelease");
        s.listEnd("DownloadReleases");
        if (!s.listStart("FeatureGrants", "FeatureGrant", featureGrants, featureGrants.size(), -1))
            for (FeatureGrant obj : featureGrants) obj.serialize(s, "FeatureGrant");
        s.listEnd("FeatureGrants");
        if (!s.listStart("FeatureRegions", "FeatureRegion", featureRegions, featureRegions.size(), -1))
            for (FeatureRegion obj : featureRegions) obj.serialize(s, "FeatureRegion");
        s.listEnd("FeatureRegions");
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.identifier = bp.expectElement("identifier", false, this.identifier);
            this.name = bp.expectElement("name", false, this.name);
            this.featureType = bp.expectElement("featureType", false, this.featureType);
            // subType is the last scalar and is read with false because the lists follow it,
            // matching the write order in serialize.
            this.subType = bp.expectElement("subType", false, this.subType);
            bp.expectListStart("DownloadReleases", "DownloadRelease", -1);
            while (!bp.isListComplete()) {
                DownloadRelease item = new DownloadRelease();
                // The release's return value is not checked, so a release with a null section is
                // still added with empty fields.
                item.deserialize(bp, "DownloadRelease");
                downloadReleases.add(item);
            }
            bp.expectListEnd("DownloadReleases");
            bp.expectListStart("FeatureGrants", "FeatureGrant", -1);
            while (!bp.isListComplete()) {
                FeatureGrant item = new FeatureGrant();
                item.deserialize(bp, "FeatureGrant");
                featureGrants.add(item);
            }
            bp.expectListEnd("FeatureGrants");
            // Feature regions are read last, as in serialize; each item is appended to any already
            // in the list.
            bp.expectListStart("FeatureRegions", "FeatureRegion", -1);
            while (!bp.isListComplete()) {
                FeatureRegion item = new FeatureRegion();
                item.deserialize(bp, "FeatureRegion");
                featureRegions.add(item);
            }
            bp.expectListEnd("FeatureRegions");
        } else {
            res = false;
        }
        // This runs after both branches, so the section start read above is always paired with its
        // end.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
