/*
 * Carries one station's winds-aloft record through the scope Serializer and Tokenizer. serialize
 * writes a DataList of WindsAloftData sections, each named "Data", followed by the station's
 * scalar elements. deserialize reads that same layout back into the object's own fields, appending
 * each list entry it reads. _Null hands out one shared instance whose scalars start out null.
 */
package com.dalnetec.pilot.data.winds;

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
 * A winds and temperatures aloft forecast for one station.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class WindsAloft extends Message {
    /**
     * deserialize appends to this list and never clears it, so reading into an object that already
     * holds entries adds to them.
     */
    public List<WindsAloftData> dataList;
    public String stationId;
    public String rawText;
    public Date issueTime;
    public Date receiveTime;
    public Date expireTime;
    public Float lat;
    public Float lon;
    private static WindsAloft _nullObject = new WindsAloft();
    private static boolean _nullObjectInitialized = false;

    public WindsAloft() {
        super("WindsAloft");
        this.dataList = new LinkedList<WindsAloftData>();
        this.stationId = null;
        this.rawText = null;
        this.issueTime = null;
        this.receiveTime = null;
        this.expireTime = null;
        this.lat = null;
        this.lon = null;
    }

    /**
     * Fields keep Java's null defaults here, so a subclass must set dataList before calling
     * serialize or deserialize, since both call methods on it.
     */
    protected WindsAloft(String sectionName) {
        super(sectionName);
    }

    protected WindsAloft(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static WindsAloft _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.stationId = null;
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
        s.sectionStart(sectionName);
        // listStart receives the list and its size; when it returns true the item loop is skipped,
        // and listEnd below runs in both cases.
        if (!s.listStart("DataList", "Data", dataList, dataList.size(), -1)) {
            for (WindsAloftData item : dataList) item.serialize(s, "Data");
        }
        s.listEnd("DataList");
        s.element("stationId", this.stationId);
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
        // The size is only checked against null; its value is not used otherwise.
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("DataList", "Data", -1);
            // isListComplete decides when the list ends, so the number of entries comes from the
            // stream, not from dataList.
            while (!bp.isListComplete()) {
                WindsAloftData item = new WindsAloftData();
                item.deserialize(bp, "Data");
                // The item's boolean result is ignored, so an entry whose own section size is null
                // is still added with its default fields.
                dataList.add(item);
            }
            bp.expectListEnd("DataList");
            this.stationId = bp.expectElement("stationId", false, this.stationId);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.issueTime = bp.expectElement("issueTime", false, this.issueTime);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.lat = bp.expectElement("lat", false, this.lat);
            // Only this final element passes true, like the last element read in the other
            // sections here.
            this.lon = bp.expectElement("lon", true, this.lon);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
