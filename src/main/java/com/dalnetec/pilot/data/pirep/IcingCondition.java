package com.dalnetec.pilot.data.pirep;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * Reported icing.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class IcingCondition extends Message {
    public String intensity;
    public String icingType;
    public Integer base;
    public Integer top;
    private static IcingCondition _nullObject = new IcingCondition();
    private static boolean _nullObjectInitialized = false;

    public IcingCondition() {
        super("IcingCondition");
        this.intensity = null;
        this.icingType = null;
        this.base = null;
        this.top = null;
    }

    protected IcingCondition(String sectionName) {
        super(sectionName);
    }

    protected IcingCondition(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static IcingCondition _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.intensity = null;
            _nullObject.icingType = null;
            _nullObject.base = null;
            _nullObject.top = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("intensity", this.intensity);
        s.element("icingType", this.icingType);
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
            this.intensity = bp.expectElement("intensity", false, this.intensity);
            this.icingType = bp.expectElement("icingType", false, this.icingType);
            this.base = bp.expectElement("base", false, this.base);
            this.top = bp.expectElement("top", true, this.top);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
