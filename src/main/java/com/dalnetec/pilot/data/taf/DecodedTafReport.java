package com.dalnetec.pilot.data.taf;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * A TAF written out in plain language.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class DecodedTafReport extends Message {
    public String text;
    private static DecodedTafReport _nullObject = new DecodedTafReport();
    private static boolean _nullObjectInitialized = false;

    public DecodedTafReport() {
        super("DecodedTafReport");
        this.text = null;
    }

    protected DecodedTafReport(String sectionName) {
        super(sectionName);
    }

    protected DecodedTafReport(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static DecodedTafReport _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.text = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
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
            this.text = bp.expectElement("text", true, this.text);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
