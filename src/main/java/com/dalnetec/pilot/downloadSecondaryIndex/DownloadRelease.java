/*
 * Holds one release entry of the download index as public fields and moves it through the scope
 * serializer and tokenizer. serialize writes the eight fields inside one named section, and
 * deserialize reads them back in the same order, so a release written by one can be read by the
 * other.
 */
package com.dalnetec.pilot.downloadSecondaryIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

/**
 * One release of a data set: cycle, version, validity (ISO times) and file location.
 * Message of the secondary download index; field order in serialize and deserialize must match.
 */
public class DownloadRelease extends Message {
    public String cycle;
    public String version;
    public String dataType;
    public String effective;
    public String expiration;
    public String location;
    public String fileName;
    public Long size;

    /**
     * Every field starts null, so a release serialized before it is filled passes null for each
     * element.
     */
    public DownloadRelease() {
        super("DownloadRelease");
        this.cycle = null;
        this.version = null;
        this.dataType = null;
        this.effective = null;
        this.expiration = null;
        this.location = null;
        this.fileName = null;
        this.size = null;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // These element names are the same strings deserialize expects, so renaming one on just
        // one side breaks reading of data already written.
        s.element("cycle", this.cycle);
        s.element("version", this.version);
        s.element("dataType", this.dataType);
        s.element("effective", this.effective);
        s.element("expiration", this.expiration);
        s.element("location", this.location);
        s.element("fileName", this.fileName);
        s.element("size", this.size);
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.cycle = bp.expectElement("cycle", false, this.cycle);
            this.version = bp.expectElement("version", false, this.version);
            this.dataType = bp.expectElement("dataType", false, this.dataType);
            this.effective = bp.expectElement("effective", false, this.effective);
            this.expiration = bp.expectElement("expiration", false, this.expiration);
            this.location = bp.expectElement("location", false, this.location);
            this.fileName = bp.expectElement("fileName", false, this.fileName);
            // size is the only Long field; the others are all strings.
            this.size = bp.expectElement("size", true, this.size);
        } else {
            res = false;
        }
        // This runs in both branches, so the end of the section is consumed even when its fields
        // were not read.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
