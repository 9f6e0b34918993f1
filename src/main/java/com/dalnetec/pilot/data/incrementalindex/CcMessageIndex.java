package com.dalnetec.pilot.data.incrementalindex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * One index entry of an incremental data file: the record key, its position, the byte range of the record in the content section and where its shape starts.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class CcMessageIndex extends Message {
    public String key;
    public Float lat;
    public Float lon;
    public Integer offset;
    public Integer length;
    public Integer shapeType;
    public Integer shapeOffset;
    public Date expireTime;
    private static CcMessageIndex _nullObject = new CcMessageIndex();
    private static boolean _nullObjectInitialized = false;

    public CcMessageIndex() {
        super("Index");
        this.key = null;
        this.lat = null;
        this.lon = null;
        this.offset = null;
        this.length = null;
        this.shapeType = null;
        this.shapeOffset = null;
        this.expireTime = null;
    }

    protected CcMessageIndex(String sectionName) {
        super(sectionName);
    }

    protected CcMessageIndex(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static CcMessageIndex _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.key = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.offset = null;
            _nullObject.length = null;
            _nullObject.shapeType = null;
            _nullObject.shapeOffset = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("key", this.key);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("offset", this.offset);
        s.element("length", this.length);
        s.element("shapeType", this.shapeType);
        s.element("shapeOffset", this.shapeOffset);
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
            this.key = bp.expectElement("key", false, this.key);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.offset = bp.expectElement("offset", false, this.offset);
            this.length = bp.expectElement("length", false, this.length);
            this.shapeType = bp.expectElement("shapeType", false, this.shapeType);
            this.shapeOffset = bp.expectElement("shapeOffset", false, this.shapeOffset);
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
