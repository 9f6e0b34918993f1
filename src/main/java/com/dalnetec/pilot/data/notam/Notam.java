/*
 * Notam holds one NOTAM record and converts it to and from the scope format. serialize writes
 * twelve scalar elements, then the Shape section, the ShapeList list, the ShapeMetadataSet and
 * ShapeSet sections, and finally effectiveTime. deserialize reads them back in exactly that order,
 * so the two methods must change together. A nested object that is null is written as a null
 * section built from that type's _Null prototype. A nested section that fails to read leaves its
 * field null.
 */
package com.dalnetec.pilot.data.notam;

import com.dalnetec.pilot.data.common.LatLonShape;
import com.dalnetec.pilot.data.tfr.GeoMultiPolygonSet;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Notam extends Message {
    protected Notam(String sectionName) {
        super(sectionName);
    }

    protected Notam(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * Writes shapeList as a list of "Shape" entries. The entries are written only when listStart
     * returns false, and listEnd is called in either case. shapeList must be non-null, because its
     * size is read before anything is written.
     */
    public void serializeListShapeList(Serializer s, String listName) throws java.io.IOException, SerializerException {
        if (!s.listStart(listName, "Shape", shapeList, shapeList.size(), -1))
            for(RegionShapeSpec obj: shapeList) obj.serialize(s, "Shape");
        s.listEnd(listName);
    }

    /**
     * Reads Shape entries until the tokenizer reports the list complete. Each entry is appended to
     * shapeList without clearing the list first, so any entries already present stay ahead of the
     * new ones. Always returns true, since the method has no false path.
     */
    public boolean deserializeListShapeList(Tokenizer deserializer, String sectionName) throws IOException, TokenizerException {
        deserializer.expectListStart(sectionName, "Shape", -1);
        while (!deserializer.isListComplete()) {
            RegionShapeSpec rshapeSpec = new RegionShapeSpec();
            rshapeSpec.deserialize(deserializer, "Shape");
            shapeList.add(rshapeSpec);
        }
        deserializer.expectListEnd(sectionName);
        return true;
    }
    public String notamId;
    public String notamLocation;
    public Date lastModTime;
    public Date expireTime;
    public Integer notamClass;
    public Boolean groundOnly;
    public Boolean fdc;
    public String notamText;
    public Float lat;
    public Float lon;
    public Integer radius;
    public Date receiveTime;
    public LatLonShape shape;
    public List<RegionShapeSpec> shapeList;
    public NotamShapeMetadataSet shapeMetadataSet;
    public GeoMultiPolygonSet shapeSet;
    /**
     * Shared instance returned by _Null. The flag below records whether its scalar fields have
     * already been cleared.
     */
    private static Notam _nullObject = new Notam();
    private static boolean _nullObjectInitialized=false;

    public Date effectiveTime;

    public Notam () {
    	super("Notam");
        this.notamId = null;
        this.notamLocation = null;
        this.lastModTime = null;
        this.expireTime = null;
        this.notamClass = null;
        this.groundOnly = null;
        this.fdc = null;
        this.notamText = null;
        this.lat = null;
        this.lon = null;
        this.radius = null;
        this.receiveTime = null;
        // Nested objects start as empty instances rather than null, because deserialize calls into
        // them directly and only sets them to null when their section fails to read.
        this.shape = new LatLonShape();
        this.shapeList = new LinkedList<RegionShapeSpec>();
        this.shapeMetadataSet = new NotamShapeMetadataSet();
        this.shapeSet = new GeoMultiPolygonSet();
        this.effectiveTime = null;
    }

    /**
     * Sets every scalar field of the shared object to null on the first call only, then returns
     * it. Later calls return the same instance without touching it again. The shape, list and set
     * fields keep what the constructor gave them.
     */
    public static Notam _Null(){
        if(_nullObjectInitialized == false){
            _nullObjectInitialized = true;
            _nullObject.notamId = null;
            _nullObject.notamLocation = null;
            _nullObject.lastModTime = null;
            _nullObject.expireTime = null;
            _nullObject.notamClass = null;
            _nullObject.groundOnly = null;
            _nullObject.fdc = null;
            _nullObject.notamText = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.radius = null;
            _nullObject.receiveTime = null;
            _nullObject.effectiveTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws java.io.IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("notamId", this.notamId);
        s.element("notamLocation", this.notamLocation);
        s.element("lastModTime", this.lastModTime);
        s.element("expireTime", this.expireTime);
        s.element("notamClass", this.notamClass);
        s.element("groundOnly", this.groundOnly);
        s.element("fdc", this.fdc);
        s.element("notamText", this.notamText);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("radius", this.radius);
        s.element("receiveTime", this.receiveTime);
        // A null nested object is still written as a named section using the type's null
        // prototype. The reader therefore meets the same sequence of sections either way.
        if (this.shape != null) {
            this.shape.serialize(s, "Shape");
        } else {
            s.nullSection("Shape", LatLonShape._Null());
        }
        // Unlike the other nested fields, the list has no null branch and is written directly.
        serializeListShapeList(s, "ShapeList");
        if (this.shapeMetadataSet != null) {
            this.shapeMetadataSet.serialize(s, "ShapeMetadataSet");
        } else {
            s.nullSection("ShapeMetadataSet", NotamShapeMetadataSet._Null());
        }
        if (this.shapeSet != null) {
            this.shapeSet.serialize(s, "ShapeSet");
        } else {
            s.nullSection("ShapeSet", GeoMultiPolygonSet._Null());
        }

        s.element("effectiveTime", this.effectiveTime);
        s.sectionEnd(sectionName);
    }

    /**
     * Returns false when the section start reports no size. In that case no field is read and the
     * current values stay. The section end is still consumed, which keeps the tokenizer positioned
     * for the caller's next read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws java.io.IOException, TokenizerException {
        Integer cnt;
        boolean res = true;
        cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.notamId = bp.expectElement("notamId", false, this.notamId);
            this.notamLocation = bp.expectElement("notamLocation", false, this.notamLocation);
            this.lastModTime = bp.expectElement("lastModTime", false, this.lastModTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.notamClass = bp.expectElement("notamClass", false, this.notamClass);
            this.groundOnly = bp.expectElement("groundOnly", false, this.groundOnly);
            this.fdc = bp.expectElement("fdc", false, this.fdc);
            this.notamText = bp.expectElement("notamText", false, this.notamText);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.radius = bp.expectElement("radius", false, this.radius);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            // Each nested object reads its own section in place, so shape, shapeMetadataSet and
            // shapeSet must be non-null on entry, as the constructor leaves them. A false result
            // sets the field to null, matching the nullSection branch in serialize.
            if (!this.shape.deserialize(bp, "Shape")) {
                this.shape = null;
            }
            deserializeListShapeList(bp, "ShapeList");
            if (!this.shapeMetadataSet.deserialize(bp, "ShapeMetadataSet")) {
                this.shapeMetadataSet = null;
            }
            if (!this.shapeSet.deserialize(bp, "ShapeSet")) {
                this.shapeSet = null;
            }
            // effectiveTime is the last element of the section and the only one read with the flag
            // set to true. Every element before it passes false.
            this.effectiveTime = bp.expectElement("effectiveTime", true, this.effectiveTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
