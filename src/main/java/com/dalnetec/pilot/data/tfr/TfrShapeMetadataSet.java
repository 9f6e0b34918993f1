package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The activation period of one TFR shape and the windows in which it is active.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TfrShapeMetadataSet extends Message {
    public List<TfrShapeMetadata> metadataList;
    public String shapeName;
    public Date effectiveTime;
    public Date expireTime;
    private static TfrShapeMetadataSet _nullObject = new TfrShapeMetadataSet();
    private static boolean _nullObjectInitialized = false;

    public TfrShapeMetadataSet() {
        super("TfrShapeMetadataSet");
        this.metadataList = new LinkedList<TfrShapeMetadata>();
        this.shapeName = null;
        this.effectiveTime = null;
        this.expireTime = null;
    }

    protected TfrShapeMetadataSet(String sectionName) {
        super(sectionName);
    }

    protected TfrShapeMetadataSet(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TfrShapeMetadataSet _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.shapeName = null;
            _nullObject.effectiveTime = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("MetadataList", "Metadata", metadataList, metadataList.size(), -1)) {
            for (TfrShapeMetadata item : metadataList) item.serialize(s, "Metadata");
        }
        s.listEnd("MetadataList");
        s.element("shapeName", this.shapeName);
        s.element("effectiveTime", this.effectiveTime);
        s.element("expireTime", this.expireTime);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("MetadataList", "Metadata", -1);
            while (!bp.isListComplete()) {
                TfrShapeMetadata item = new TfrShapeMetadata();
                item.deserialize(bp, "Metadata");
                metadataList.add(item);
            }
            bp.expectListEnd("MetadataList");
            this.shapeName = bp.expectElement("shapeName", false, this.shapeName);
            this.effectiveTime = bp.expectElement("effectiveTime", false, this.effectiveTime);
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
