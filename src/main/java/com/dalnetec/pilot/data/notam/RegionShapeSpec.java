package com.dalnetec.pilot.data.notam;

import com.dalnetec.pilot.data.common.LatLonShape;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * One area: a region name and either an outline or a centre with a radius in nautical miles.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class RegionShapeSpec extends Message {
    public LatLonShape shape;
    public String region;
    public Integer shapeType;
    public Float centerLat;
    public Float centerLon;
    public Float radius;
    private static RegionShapeSpec _nullObject = new RegionShapeSpec();
    private static boolean _nullObjectInitialized = false;

    public RegionShapeSpec() {
        super("RegionShapeSpec");
        this.shape = new LatLonShape();
        this.region = null;
        this.shapeType = null;
        this.centerLat = null;
        this.centerLon = null;
        this.radius = null;
    }

    protected RegionShapeSpec(String sectionName) {
        super(sectionName);
    }

    protected RegionShapeSpec(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static RegionShapeSpec _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.region = null;
            _nullObject.shapeType = null;
            _nullObject.centerLat = null;
            _nullObject.centerLon = null;
            _nullObject.radius = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.shape != null) {
            this.shape.serialize(s, "Shape");
        } else {
            s.nullSection("Shape", LatLonShape._Null());
        }
        s.element("region", this.region);
        s.element("shapeType", this.shapeType);
        s.element("centerLat", this.centerLat);
        s.element("centerLon", this.centerLon);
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
            if (this.shape == null) {
                this.shape = new LatLonShape();
            }
            if (!this.shape.deserialize(bp, "Shape")) {
                this.shape = null;
            }
            this.region = bp.expectElement("region", false, this.region);
            this.shapeType = bp.expectElement("shapeType", false, this.shapeType);
            this.centerLat = bp.expectElement("centerLat", false, this.centerLat);
            this.centerLon = bp.expectElement("centerLon", false, this.centerLon);
            this.radius = bp.expectElement("radius", true, this.radius);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
