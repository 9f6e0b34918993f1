/*
 * Carries one turbulence entry of a pilot report: three strings (intensity, type, frequency) and
 * two integers (base, top). serialize writes them as one section of five elements, and deserialize
 * reads them back in that same order, intensity first and top last. Pirep writes and reads each
 * item of its turbulence list through these two methods under the section name Turbulence.
 */
package com.dalnetec.pilot.data.pirep;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * Reported turbulence.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class Turbulence extends Message {
    public String intensity;
    public String turbulenceType;
    public String frequency;
    public Integer base;
    public Integer top;
    private static Turbulence _nullObject = new Turbulence();
    private static boolean _nullObjectInitialized = false;

    public Turbulence() {
        super("Turbulence");
        this.intensity = null;
        this.turbulenceType = null;
        this.frequency = null;
        this.base = null;
        this.top = null;
    }

    /**
     * Leaves all five fields at Java's default null, as the public constructor also does, but with
     * a caller-chosen section name.
     */
    protected Turbulence(String sectionName) {
        super(sectionName);
    }

    protected Turbulence(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static Turbulence _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.intensity = null;
            _nullObject.turbulenceType = null;
            _nullObject.frequency = null;
            _nullObject.base = null;
            _nullObject.top = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("intensity", this.intensity);
        s.element("turbulenceType", this.turbulenceType);
        s.element("frequency", this.frequency);
        s.element("base", this.base);
        s.element("top", this.top);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        // Any non-null size, zero included, reads all five elements; only a null size skips them.
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.intensity = bp.expectElement("intensity", false, this.intensity);
            this.turbulenceType = bp.expectElement("turbulenceType", false, this.turbulenceType);
            this.frequency = bp.expectElement("frequency", false, this.frequency);
            this.base = bp.expectElement("base", false, this.base);
            // top is the last element of the section and the only one read with true.
            this.top = bp.expectElement("top", true, this.top);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
