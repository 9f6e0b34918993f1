package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * A plain-text weather product.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class WxInfo extends Message {
    public String productType;
    public Date issueTime;
    public String text;
    private static WxInfo _nullObject = new WxInfo();
    private static boolean _nullObjectInitialized = false;

    public WxInfo() {
        super("WxInfo");
        this.productType = null;
        this.issueTime = null;
        this.text = null;
    }

    protected WxInfo(String sectionName) {
        super(sectionName);
    }

    protected WxInfo(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static WxInfo _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.productType = null;
            _nullObject.issueTime = null;
            _nullObject.text = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("productType", this.productType);
        s.element("issueTime", this.issueTime);
        s.element("text", this.text);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.productType = bp.expectElement("productType", false, this.productType);
            this.issueTime = bp.expectElement("issueTime", false, this.issueTime);
            this.text = bp.expectElement("text", true, this.text);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
