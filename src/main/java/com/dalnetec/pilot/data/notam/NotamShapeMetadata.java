/*
 * NotamShapeMetadata describes one NOTAM shape by type number, name, centroid and radius, and
 * converts itself to and from the scope format. serialize writes notamShapeType, shapeName, the
 * Centroid section and radius in that order, and deserialize reads them back in the same order. A
 * null centroid is written as a null section built from ScopeLatLon's prototype. A centroid
 * section that fails to read leaves the field null.
 */
package com.dalnetec.pilot.data.notam;

import com.dalnetec.pilot.data.common.ScopeLatLon;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;

public class NotamShapeMetadata extends Message {
    protected NotamShapeMetadata(String sectionName) {
        super(sectionName);
    }

    protected NotamShapeMetadata(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    public Integer notamShapeType;
    public String shapeName;
    public ScopeLatLon centroid;
    public Float radius;
    private static NotamShapeMetadata _nullObject = new NotamShapeMetadata();
    private static boolean _nullObjectInitialized=false;

    public NotamShapeMetadata () {
    	super("NotamShapeMetadata");
        this.notamShapeType = null;
        this.shapeName = null;
        this.centroid = new ScopeLatLon();
        this.radius = null;
    }

    /**
     * Clears the three scalar fields of the shared instance on the first call only. The centroid
     * keeps the empty ScopeLatLon the constructor gave it.
     */
    public static NotamShapeMetadata _Null(){
        if(_nullObjectInitialized == false){
            _nullObjectInitialized = true;
            _nullObject.notamShapeType = null;
            _nullObject.shapeName = null;
            _nullObject.radius = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws java.io.IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("notamShapeType", this.notamShapeType);
        s.element("shapeName", this.shapeName);
        if (this.centroid != null) {
            this.centroid.serialize(s, "Centroid");
        } else {
            s.nullSection("Centroid", ScopeLatLon._Null());
        }
        s.element("radius", this.radius);
        s.sectionEnd(sectionName);
    }

    /**
     * Returns false without reading any field when the section start reports no size, but it still
     * consumes the section end. The centroid must be non-null on entry, as the constructor leaves
     * it.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws java.io.IOException, TokenizerException {
        Integer cnt;
        boolean res = true;
        cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.notamShapeType = bp.expectElement("notamShapeType", false, this.notamShapeType);
            this.shapeName = bp.expectElement("shapeName", false, this.shapeName);
            if (!this.centroid.deserialize(bp, "Centroid")) {
                this.centroid = null;
            }
            // radius is the final element of the section and the only one read with the flag set
            // to true.
            this.radius = bp.expectElement("radius", true, this.radius);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
