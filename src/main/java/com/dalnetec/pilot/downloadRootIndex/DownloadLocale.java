package com.dalnetec.pilot.downloadRootIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/**
 * A download locale of a feature region.
 * Message of the root download index; field order in serialize and deserialize must match.
 */
public class DownloadLocale extends Message {
    public String identifier;

    public DownloadLocale() {
        super("DownloadLocale");
        this.identifier = null;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("identifier", this.identifier);
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.identifier = bp.expectElement("identifier", true, this.identifier);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
