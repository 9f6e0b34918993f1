package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * A TFR record as delivered, with its receive and expiry times.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationTfr extends Message {
    public Tfr tfr;
    public Date receiveTime;
    public Date expireTime;
    private static AviationTfr _nullObject = new AviationTfr();
    private static boolean _nullObjectInitialized = false;

    public AviationTfr() {
        super("AviationTfr");
        this.tfr = new Tfr();
        this.receiveTime = null;
        this.expireTime = null;
    }

    protected AviationTfr(String sectionName) {
        super(sectionName);
    }

    protected AviationTfr(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationTfr _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.tfr != null) {
            this.tfr.serialize(s, "Tfr");
        } else {
            s.nullSection("Tfr", Tfr._Null());
        }
        s.element("receiveTime", this.receiveTime);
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
            if (this.tfr == null) {
                this.tfr = new Tfr();
            }
            if (!this.tfr.deserialize(bp, "Tfr")) {
                this.tfr = null;
            }
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
