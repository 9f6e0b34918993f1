package com.dalnetec.pilot.data.pirep;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * Where a report was made: a fix, with a bearing and distance from it.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class PirepLocation extends Message {
    public String fix;
    public Integer bearing;
    public Integer distance;
    private static PirepLocation _nullObject = new PirepLocation();
    private static boolean _nullObjectInitialized = false;

    public PirepLocation() {
        super("PirepLocation");
        this.fix = null;
        this.bearing = null;
        this.distance = null;
    }

    protected PirepLocation(String sectionName) {
        super(sectionName);
    }

    protected PirepLocation(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static PirepLocation _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.fix = null;
            _nullObject.bearing = null;
            _nullObject.distance = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("fix", this.fix);
        s.element("bearing", this.bearing);
        s.element("distance", this.distance);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.fix = bp.expectElement("fix", false, this.fix);
            this.bearing = bp.expectElement("bearing", false, this.bearing);
            this.distance = bp.expectElement("distance", true, this.distance);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
