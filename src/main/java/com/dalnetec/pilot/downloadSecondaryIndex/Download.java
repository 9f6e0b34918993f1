/*
 * Message for one data set in a secondary download index: nine scalar elements followed by four
 * lists of releases, feature grants, feature regions and boundary points. serialize writes the
 * fields in declaration order and deserialize reads them back in exactly that order, building each
 * list item through the item class's own deserialize under its singular section name.
 * FeatureRegion here resolves to the class in this package, not the root index's FeatureRegion,
 * because no import names that one.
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
 * One data set of a secondary index with its releases.
 * Message of the secondary download index; field order in serialize and deserialize must match.
 */
public class Download extends Message {
    public String identifier;
    public String name;
    public String detailText;
    /**
     * featureType, subType and mapArea are plain strings, not references to feature type or map
     * area objects.
     */
    public String featureType;
    public String subType;
    public String mapArea;
    /**
     * The numeric fields are Integer rather than int, so the constructor's null stays until
     * deserialize assigns a value.
     */
    public Integer mapOrder;
    public Integer order;
    public Integer priority;
    public List<DownloadRelease> downloadReleases;
    public List<FeatureGrant> featureGrants;
    public List<FeatureRegion> featureRegions;
    /**
     * Each point carries its latitude and longitude as Double values.
     */
    public List<DownloadBoundaryPoint> downloadBoundaryPoints;

    /**
     * The constructor creates all four lists and this class never replaces them, so they are
     * non-null unless a caller assigns the public fields.
     */
    public Download() {
        super("Download");
        this.identifier = null;
        this.name = null;
        this.detailText = null;
        this.featureType = null;
        this.subType = null;
        this.mapArea = null;
        this.mapOrder = null;
        this.order = null;
        this.priority = null;
        this.downloadReleases = new ArrayList<DownloadRelease>();
        this.featureGrants = new ArrayList<FeatureGrant>();
        this.featureRegions = new ArrayList<FeatureRegion>();
        this.downloadBoundaryPoints = new ArrayList<DownloadBoundaryPoint>();
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("identifier", this.identifier);
        s.element("name", this.name);
        s.element("detailText", this.detailText);
        s.element("featureType", this.featureType);
        s.element("subType", this.subType);
        s.element("mapArea", this.mapArea);
        s.element("mapOrder", this.mapOrder);
        s.element("order", this.order);
        s.element("priority", this.priority);
        // Each list is written item by item only when listStart returns false, and its listEnd is
        // always called, so each list stays paired in the output order.
        if (!s.listStart("DownloadReleases", "DownloadRelease", downloadReleases, downloadReleases.size(), -1))
            for (DownloadRelease obj : downloadReleases) obj.serialize(s, "DownloadRelease");
        s.listEnd("DownloadReleases");
        if (!s.listStart("FeatureGrants", "FeatureGrant", featureGrants, featureGrants.size(), -1))
            for (FeatureGrant obj : featureGrants) obj.serialize(s, "FeatureGrant");
        s.listEnd("FeatureGrants");
        if (!s.listStart("FeatureRegions", "FeatureRegion", featureRegions, featureRegions.size(), -1))
            for (FeatureRegion obj : featureRegions) obj.serialize(s, "FeatureRegion");
        s.listEnd("FeatureRegions");
        if (!s.listStart("DownloadBoundaryPoints", "DownloadBoundaryPoint", downloadBoundaryPoints, downloadBoundaryPoints.size(), -1))
            for (DownloadBoundaryPoint obj : downloadBoundaryPoints) obj.serialize(s, "DownloadBoundaryPoint");
        s.listEnd("DownloadBoundaryPoints");
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        // All nine scalars are read with false because lists follow them; their order here must
        // match the element writes in serialize.
        if (cnt != null) {
            this.identifier = bp.expectElement("identifier", false, this.identifier);
            this.name = bp.expectElement("name", false, this.name);
            this.detailText = bp.expectElement("detailText", false, this.detailText);
            this.featureType = bp.expectElement("featureType", false, this.featureType);
            this.subType = bp.expectElement("subType", false, this.subType);
            this.mapArea = bp.expectElement("mapArea", false, this.mapArea);
            this.mapOrder = bp.expectElement("mapOrder", false, this.mapOrder);
            this.order = bp.expectElement("order", false, this.order);
            // priority is the last scalar; after it come the four lists in the same order
            // serialize uses.
            this.priority = bp.expectElement("priority", false, this.priority);
            bp.expectListStart("DownloadReleases", "DownloadRelease", -1);
            while (!bp.isListComplete()) {
                DownloadRelease item = new DownloadRelease();
                // The release's deserialize result is ignored, so a release whose section is null
                // is still added.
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
            bp.expectListStart("FeatureRegions", "FeatureRegion", -1);
            while (!bp.isListComplete()) {
                FeatureRegion item = new FeatureRegion();
                item.deserialize(bp, "FeatureRegion");
                featureRegions.add(item);
            }
            bp.expectListEnd("FeatureRegions");
            // Boundary points are read last; if the list is empty, downloadBoundaryPoints stays
            // empty.
            bp.expectListStart("DownloadBoundaryPoints", "DownloadBoundaryPoint", -1);
            while (!bp.isListComplete()) {
                DownloadBoundaryPoint item = new DownloadBoundaryPoint();
                item.deserialize(bp, "DownloadBoundaryPoint");
                downloadBoundaryPoints.add(item);
            }
            bp.expectListEnd("DownloadBoundaryPoints");
        } else {
            res = false;
        }
        // This runs in both branches, so the section start read above is always paired with its
        // end.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
