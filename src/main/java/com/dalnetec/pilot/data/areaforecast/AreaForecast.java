/*
 * Carries one region's forecast between objects and a scope stream: serialize writes a ShapeList
 * of RegionShapeSpec items and then eight scalar elements, and deserialize reads the same names
 * back in the same order. Each shape item is handled by RegionShapeSpec's own serialize and
 * deserialize, so the nesting of sections in the stream follows the object tree. The object
 * returned by _Null is one instance shared by every caller, so a change made to it is seen
 * everywhere.
 */
package com.dalnetec.pilot.data.areaforecast;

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
 * An area forecast for one region.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AreaForecast extends Message {
    /**
     * Built empty by the public constructor; deserialize only appends to it and never clears it.
     */
    public List<RegionShapeSpec> shapeList;
    public String region;
    public String section;
    public String rawText;
    public Date issueTime;
    public Date validFrom;
    public Date validTo;
    public Date receiveTime;
    public Date expireTime;
    /**
     * Made with the public constructor, so its shape list starts empty, and _Null never touches
     * that list.
     */
    private static AreaForecast _nullObject = new AreaForecast();
    private static boolean _nullObjectInitialized = false;

    public AreaForecast() {
        super("AreaForecast");
        this.shapeList = new LinkedList<RegionShapeSpec>();
        this.region = null;
        this.section = null;
        this.rawText = null;
        this.issueTime = null;
        this.validFrom = null;
        this.validTo = null;
        this.receiveTime = null;
        this.expireTime = null;
    }

    /**
     * Unlike the public constructor, the protected constructors leave shapeList null, so a
     * subclass using them must assign it before serialize or deserialize calls size or add on it.
     */
    protected AreaForecast(String sectionName) {
        super(sectionName);
    }

    protected AreaForecast(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AreaForecast _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.region = null;
            _nullObject.section = null;
            _nullObject.rawText = null;
            _nullObject.issueTime = null;
            _nullObject.validFrom = null;
            _nullObject.validTo = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // The items are written by this loop only when listStart returns false, and the count
        // passed is the list size at this moment.
        if (!s.listStart("ShapeList", "Shape", shapeList, shapeList.size(), -1)) {
            for (RegionShapeSpec item : shapeList) item.serialize(s, "Shape");
        }
        s.listEnd("ShapeList");
        s.element("region", this.region);
        s.element("section", this.section);
        s.element("rawText", this.rawText);
        s.element("issueTime", this.issueTime);
        s.element("validFrom", this.validFrom);
        s.element("validTo", this.validTo);
        s.element("receiveTime", this.receiveTime);
        s.element("expireTime", this.expireTime);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("ShapeList", "Shape", -1);
            while (!bp.isListComplete()) {
                // A new RegionShapeSpec is made for each entry and appended whatever its
                // deserialize returns, so reading into an object that already holds two shapes,
                // with three in the stream, leaves five.
                RegionShapeSpec item = new RegionShapeSpec();
                item.deserialize(bp, "Shape");
                shapeList.add(item);
            }
            bp.expectListEnd("ShapeList");
            // Each read passes the field's current value to expectElement, and only expireTime,
            // the last element, passes true; a field added after it has to take over that flag.
            this.region = bp.expectElement("region", false, this.region);
            this.section = bp.expectElement("section", false, this.section);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.issueTime = bp.expectElement("issueTime", false, this.issueTime);
            this.validFrom = bp.expectElement("validFrom", false, this.validFrom);
            this.validTo = bp.expectElement("validTo", false, this.validTo);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
