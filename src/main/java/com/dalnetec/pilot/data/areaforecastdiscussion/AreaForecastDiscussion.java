/*
 * Moves one forecast office's discussion text, its issue, receive and expiry times and a position
 * between objects and a scope stream. serialize writes seven named elements inside one section,
 * and deserialize reads the same seven back in the same order, so the two lists must stay in step.
 * _Null hands out one shared instance whose fields are all null.
 */
package com.dalnetec.pilot.data.areaforecastdiscussion;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * An area forecast discussion issued by one forecast office.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AreaForecastDiscussion extends Message {
    public String officeId;
    public String rawText;
    public Date issueTime;
    public Date receiveTime;
    public Date expireTime;
    /**
     * lat and lon are Float objects, so a missing position stays null rather than becoming zero.
     */
    public Float lat;
    public Float lon;
    /**
     * Built by the public constructor, which already nulls every field, so the clearing in _Null
     * repeats that once.
     */
    private static AreaForecastDiscussion _nullObject = new AreaForecastDiscussion();
    private static boolean _nullObjectInitialized = false;

    public AreaForecastDiscussion() {
        super("AreaForecastDiscussion");
        this.officeId = null;
        this.rawText = null;
        this.issueTime = null;
        this.receiveTime = null;
        this.expireTime = null;
        this.lat = null;
        this.lon = null;
    }

    protected AreaForecastDiscussion(String sectionName) {
        super(sectionName);
    }

    protected AreaForecastDiscussion(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AreaForecastDiscussion _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.officeId = null;
            _nullObject.rawText = null;
            _nullObject.issueTime = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        // There are no nested sections here: every field is passed to element, null or not,
        // because no field is checked before it is written.
        s.sectionStart(sectionName);
        s.element("officeId", this.officeId);
        s.element("rawText", this.rawText);
        s.element("issueTime", this.issueTime);
        s.element("receiveTime", this.receiveTime);
        s.element("expireTime", this.expireTime);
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
            this.officeId = bp.expectElement("officeId", false, this.officeId);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.issueTime = bp.expectElement("issueTime", false, this.issueTime);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.lat = bp.expectElement("lat", false, this.lat);
            // Only lon, the final element, passes true to expectElement. A field added after it
            // would take that flag, and lon would then pass false like the others.
            this.lon = bp.expectElement("lon", true, this.lon);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
