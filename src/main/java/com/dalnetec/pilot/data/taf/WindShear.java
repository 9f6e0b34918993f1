package com.dalnetec.pilot.data.taf;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * Low-level wind shear: height in feet, wind direction and speed.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class WindShear extends Message {
    public Integer height;
    public Integer windDir;
    public Integer windSpeed;
    private static WindShear _nullObject = new WindShear();
    private static boolean _nullObjectInitialized = false;

    public WindShear() {
        super("WindShear");
        this.height = null;
        this.windDir = null;
        this.windSpeed = null;
    }

    protected WindShear(String sectionName) {
        super(sectionName);
    }

    protected WindShear(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static WindShear _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.height = null;
            _nullObject.windDir = null;
            _nullObject.windSpeed = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("height", this.height);
        s.element("windDir", this.windDir);
        s.element("windSpeed", this.windSpeed);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.height = bp.expectElement("height", false, this.height);
            this.windDir = bp.expectElement("windDir", false, this.windDir);
            this.windSpeed = bp.expectElement("windSpeed", true, this.windSpeed);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
