package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * One reported weather phenomenon, e.g. "-RA": intensity "-", descriptor, phenomenon "RA".
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class WeatherCondition extends Message {
    public String intensity;
    public String descriptor;
    public String phenomenon;
    private static WeatherCondition _nullObject = new WeatherCondition();
    private static boolean _nullObjectInitialized = false;

    public WeatherCondition() {
        super("WeatherCondition");
        this.intensity = null;
        this.descriptor = null;
        this.phenomenon = null;
    }

    protected WeatherCondition(String sectionName) {
        super(sectionName);
    }

    protected WeatherCondition(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static WeatherCondition _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.intensity = null;
            _nullObject.descriptor = null;
            _nullObject.phenomenon = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("intensity", this.intensity);
        s.element("descriptor", this.descriptor);
        s.element("phenomenon", this.phenomenon);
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
            this.descriptor = bp.expectElement("descriptor", false, this.descriptor);
            this.phenomenon = bp.expectElement("phenomenon", true, this.phenomenon);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
