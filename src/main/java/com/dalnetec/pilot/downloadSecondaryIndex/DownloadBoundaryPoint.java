package com.dalnetec.pilot.downloadSecondaryIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/**
 * A point of the boundary of a download.
 * Message of the secondary download index; field order in serialize and deserialize must match.
 */
public class DownloadBoundaryPoint extends Message {
    public Double latitude;
    public Double longitude;

    public DownloadBoundaryPoint() {
        super("DownloadBoundaryPoint");
        this.latitude = null;
        this.longitude = null;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("latitude", this.latitude);
        s.element("longitude", this.longitude);
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.latitude = bp.expectElement("latitude", false, this.latitude);
            this.longitude = bp.expectElement("longitude", true, this.longitude);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
