package com.dalnetec.pilot.data.pirep;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * A reported cloud layer, base and top in feet MSL.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class SkyCondition extends Message {
    public String cover;
    public Integer base;
    public Integer top;
    private static SkyCondition _nullObject = new SkyCondition();
    private static boolean _nullObjectInitialized = false;

    public SkyCondition() {
        super("SkyCondition");
        this.cover = null;
        this.base = null;
        this.top = null;
    }

    protected SkyCondition(String sectionName) {
        super(sectionName);
    }

    protected SkyCondition(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static SkyCondition _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.cover = null;
            _nullObject.base = null;
            _nullObject.top = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("cover", this.cover);
        s.element("base", this.base);
        s.element("top", this.top);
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
            this.base = bp.expectElement("base", false, this.base);
            this.top = bp.expectElement("top", true, this.top);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
