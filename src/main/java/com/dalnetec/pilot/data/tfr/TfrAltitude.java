package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * An altitude limit: feet and its reference (MSL, AGL, SFC, UNL).
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TfrAltitude extends Message {
    public Integer altitude;
    public String reference;
    private static TfrAltitude _nullObject = new TfrAltitude();
    private static boolean _nullObjectInitialized = false;

    public TfrAltitude() {
        super("TfrAltitude");
        this.altitude = null;
        this.reference = null;
    }

    protected TfrAltitude(String sectionName) {
        super(sectionName);
    }

    protected TfrAltitude(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TfrAltitude _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.altitude = null;
            _nullObject.reference = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("altitude", this.altitude);
        s.element("reference", this.reference);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.altitude = bp.expectElement("altitude", false, this.altitude);
            this.reference = bp.expectElement("reference", true, this.reference);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
