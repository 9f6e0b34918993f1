package com.dalnetec.pilot.data.winds;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * Wind and temperature at one altitude (feet MSL).
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class WindDataElement extends Message {
    public Integer altitude;
    public Integer windDir;
    public Integer windSpeed;
    public Integer temperature;
    private static WindDataElement _nullObject = new WindDataElement();
    private static boolean _nullObjectInitialized = false;

    public WindDataElement() {
        super("WindDataElement");
        this.altitude = null;
        this.windDir = null;
        this.windSpeed = null;
        this.temperature = null;
    }

    protected WindDataElement(String sectionName) {
        super(sectionName);
    }

    protected WindDataElement(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static WindDataElement _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.altitude = null;
            _nullObject.windDir = null;
            _nullObject.windSpeed = null;
            _nullObject.temperature = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("altitude", this.altitude);
        s.element("windDir", this.windDir);
        s.element("windSpeed", this.windSpeed);
        s.element("temperature", this.temperature);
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
            this.windDir = bp.expectElement("windDir", false, this.windDir);
            this.windSpeed = bp.expectElement("windSpeed", false, this.windSpeed);
            this.temperature = bp.expectElement("temperature", true, this.temperature);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
