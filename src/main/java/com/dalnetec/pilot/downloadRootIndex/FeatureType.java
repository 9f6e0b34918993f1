/*
 * Message for a feature type in the root download index: identifier, name, order and group,
 * followed by a list of FeatureSubType messages. serialize writes this sequence and deserialize
 * reads it back in the same order, handing each subtype to its own deserialize inside the list.
 * RootIndex builds these while reading its FeatureTypes list.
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
 * A feature type, its group and subtypes.
 * Message of the root download index; field order in serialize and deserialize must match.
 */
public class FeatureType extends Message {
    public String identifier;
    public String name;
    public Integer order;
    /**
     * The group is held as a plain string, not as a FeatureGroup object.
     */
    public String group;
    public List<FeatureSubType> featureSubTypes;

    public FeatureType() {
        super("FeatureType");
        this.identifier = null;
        this.name = null;
        this.order = null;
        this.group = null;
        this.featureSubTypes = new ArrayList<FeatureSubType>();
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("identifier", this.identifier);
        s.element("name", this.name);
        s.element("order", this.order);
        s.element("group", this.group);
        // Subtypes are written one by one only when listStart returns false; listEnd still
        // follows, so the list is always closed.
        if (!s.listStart("FeatureSubTypes", "FeatureSubType", featureSubTypes, featureSubTypes.size(), -1))
            for (FeatureSubType obj : featureSubTypes) obj.serialize(s, "FeatureSubType");
        s.listEnd("FeatureSubTypes");
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.identifier = bp.expectElement("identifier", false, this.identifier);
            this.name = bp.expectElement("name", false, this.name);
            this.order = bp.expectElement("order", false, this.order);
            // group is read with false because the subtype list follows it; moving group after the
            // list would also require changing serialize to match.
            this.group = bp.expectElement("group", false, this.group);
            bp.expectListStart("FeatureSubTypes", "FeatureSubType", -1);
            // The loop stops when the tokenizer reports the list complete, so an empty
            // FeatureSubTypes list adds nothing.
            while (!bp.isListComplete()) {
                FeatureSubType item = new FeatureSubType();
                // The subtype's return value is ignored, so an item whose section is null is added
                // with its constructor's null fields.
                item.deserialize(bp, "FeatureSubType");
                featureSubTypes.add(item);
            }
            bp.expectListEnd("FeatureSubTypes");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
