package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * A point in degrees.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class GeoPoint extends Message {
    public Float lat;
    public Float lon;
    private static GeoPoint _nullObject = new GeoPoint();
    private static boolean _nullObjectInitialized = false;

    public GeoPoint() {
        super("GeoPoint");
        this.lat = null;
        this.lon = null;
    }

    protected GeoPoint(String sectionName) {
        super(sectionName);
    }

    protected GeoPoint(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static GeoPoint _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.lat = null;
            _nullObject.lon = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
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
            this.lon = bp.expectElement("lon", true, this.lon);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
