package com.dalnetec.pilot.data.metar;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * One cloud layer: cover (FEW, SCT, BKN, OVC, ...) and base in feet above ground.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class CloudLayer extends Message {
    public String cover;
    public String cloudType;
    public Integer base;
    private static CloudLayer _nullObject = new CloudLayer();
    private static boolean _nullObjectInitialized = false;

    public CloudLayer() {
        super("CloudLayer");
        this.cover = null;
        this.cloudType = null;
        this.base = null;
    }

    protected CloudLayer(String sectionName) {
        super(sectionName);
    }

    protected CloudLayer(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static CloudLayer _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.cover = null;
            _nullObject.cloudType = null;
            _nullObject.base = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("cover", this.cover);
        s.element("cloudType", this.cloudType);
        s.element("base", this.base);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.cover = bp.expectElement("cover", false, this.cover);
            this.cloudType = bp.expectElement("cloudType", false, this.cloudType);
            this.base = bp.expectElement("base", true, this.base);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
