package com.dalnetec.pilot.downloadRootIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/**
 * A subtype of a feature type.
 * Message of the root download index; field order in serialize and deserialize must match.
 */
public class FeatureSubType extends Message {
    public String identifier;
    public String name;
    public Integer order;

    public FeatureSubType() {
        super("FeatureSubType");
        this.identifier = null;
        this.name = null;
        this.order = null;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("identifier", this.identifier);
        s.element("name", this.name);
        s.element("order", this.order);
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.identifier = bp.expectElement("identifier", false, this.identifier);
            this.name = bp.expectElement("name", false, this.name);
            this.order = bp.expectElement("order", true, this.order);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
