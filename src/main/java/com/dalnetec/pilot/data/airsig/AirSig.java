/*
 * Holds one advisory's text fields, validity times, altitude limits and affected regions, and
 * writes or reads them as a named section through the scope Serializer and Tokenizer. serialize
 * writes the shape list first and then each scalar element; deserialize expects the same names,
 * appending each parsed RegionShapeSpec to shapeList. _Null supplies one shared empty instance.
 */
package com.dalnetec.pilot.data.airsig;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * An AIRMET, SIGMET or convective SIGMET.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AirSig extends Message {
    /**
     * Starts as an empty LinkedList in the public constructor. deserialize appends to it rather
     * than replacing it, so reading into a used instance adds to the regions it already holds.
     */
    public List<RegionShapeSpec> shapeList;
    public String airSigId;
    public String productType;
    public String hazard;
    public String severity;
    public String rawText;
    public Date issueTime;
    public Date validFrom;
    public Date validTo;
    public Date receiveTime;
    public Date expireTime;
    /**
     * Boxed types, so an altitude can be null; the public constructor leaves both null.
     */
    public Integer minAltitude;
    public Integer maxAltitude;
    /**
     * Built with the public constructor when the class loads, so its shapeList starts empty.
     */
    private static AirSig _nullObject = new AirSig();
    /**
     * Records that the one-time clearing in _Null has already run.
     */
    private static boolean _nullObjectInitialized = false;

    public AirSig() {
        super("AirSig");
        this.shapeList = new LinkedList<RegionShapeSpec>();
        this.airSigId = null;
        this.productType = null;
        this.hazard = null;
        this.severity = null;
        this.rawText = null;
        this.issueTime = null;
        this.validFrom = null;
        this.validTo = null;
        this.receiveTime = null;
        this.expireTime = null;
        this.minAltitude = null;
        this.maxAltitude = null;
    }

    /**
     * This constructor leaves every field unset, including shapeList. A subclass using it must
     * create shapeList before serialize or deserialize call size() or add() on it.
     */
    protected AirSig(String sectionName) {
        super(sectionName);
    }

    protected AirSig(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AirSig _Null() {
        // Only the scalar fields are cleared. shapeList is left alone, so any regions added to the
        // shared object stay.
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.airSigId = null;
            _nullObject.productType = null;
            _nullObject.hazard = null;
            _nullObject.severity = null;
            _nullObject.rawText = null;
            _nullObject.issueTime = null;
            _nullObject.validFrom = null;
            _nullObject.validTo = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
            _nullObject.minAltitude = null;
            _nullObject.maxAltitude = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // The per-item loop runs only when listStart returns false. listEnd is written either way,
        // so the list is always closed.
        if (!s.listStart("ShapeList", "Shape", shapeList, shapeList.size(), -1)) {
            for (RegionShapeSpec item : shapeList) item.serialize(s, "Shape");
        }
        s.listEnd("ShapeList");
        s.element("airSigId", this.airSigId);
        s.element("productType", this.productType);
        s.element("hazard", this.hazard);
        s.element("severity", this.severity);
        s.element("rawText", this.rawText);
        s.element("issueTime", this.issueTime);
        s.element("validFrom", this.validFrom);
        s.element("validTo", this.validTo);
        s.element("receiveTime", this.receiveTime);
        s.element("expireTime", this.expireTime);
        s.element("minAltitude", this.minAltitude);
        s.element("maxAltitude", this.maxAltitude);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            // A fresh RegionShapeSpec is built for each item, so parsed items never share state.
            bp.expectListStart("ShapeList", "Shape", -1);
            while (!bp.isListComplete()) {
                RegionShapeSpec item = new RegionShapeSpec();
                item.deserialize(bp, "Shape");
                shapeList.add(item);
            }
            bp.expectListEnd("ShapeList");
            // The second argument is false for every element here except maxAltitude, the last one
            // in the section, which passes true.
            this.airSigId = bp.expectElement("airSigId", false, this.airSigId);
            this.productType = bp.expectElement("productType", false, this.productType);
            this.hazard = bp.expectElement("hazard", false, this.hazard);
            this.severity = bp.expectElement("severity", false, this.severity);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.issueTime = bp.expectElement("issueTime", false, this.issueTime);
            this.validFrom = bp.expectElement("validFrom", false, this.validFrom);
            this.validTo = bp.expectElement("validTo", false, this.validTo);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.minAltitude = bp.expectElement("minAltitude", false, this.minAltitude);
            this.maxAltitude = bp.expectElement("maxAltitude", true, this.maxAltitude);
        } else {
            res = false;
        }
        // The section end is read on both paths, so the tokenizer moves past this section even
        // when it was empty.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
