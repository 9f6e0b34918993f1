package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * A point with a radius around it, in nautical miles.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class FatPoint extends Message {
    public Float lat;
    public Float lon;
    public Float radius;
    private static FatPoint _nullObject = new FatPoint();
    private static boolean _nullObjectInitialized = false;

    public FatPoint() {
        super("FatPoint");
        this.lat = null;
        this.lon = null;
        this.radius = null;
    }

    protected FatPoint(String sectionName) {
        super(sectionName);
    }

    protected FatPoint(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static FatPoint _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.radius = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("radius", this.radius);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.radius = bp.expectElement("radius", true, this.radius);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
