/*
 * Holds one temporary flight restriction, the record nested under AviationTfr, and moves it
 * through the scope Serializer and Tokenizer. serialize writes the shape set, the list of shape
 * metadata sets and the stadium section, then nine scalar elements; deserialize reads them back in
 * that sequence. It gives the shape set to GeoMultiPolygonSet, each metadata item to a new
 * TfrShapeMetadataSet and the stadium section to TfrStadiumInfo. A nested section that reads back
 * with a null size leaves its field null. _Null returns one shared placeholder instance.
 */
package com.dalnetec.pilot.data.tfr;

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
 * A temporary flight restriction.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class Tfr extends Message {
    /**
     * Geometry nests as GeoMultiPolygonSet, GeoMultiPolygon, GeoPolygon, GeoPointRing and
     * GeoPoint; written as the section ShapeSet.
     */
    public GeoMultiPolygonSet shapeSet;
    /**
     * Each entry is a ShapeMetadataSet section; reading appends new entries after any already
     * held.
     */
    public List<TfrShapeMetadataSet> shapeMetadataSetList;
    /**
     * Written as StadiumInfo; becomes null after a read whose StadiumInfo section size is null.
     */
    public TfrStadiumInfo stadiumInfo;
    public String tfrId;
    public String notamId;
    public String tfrType;
    public String facility;
    public String text;
    public Date effectiveTime;
    public Date expireTime;
    /**
     * A single lat and lon carried as plain elements, apart from the points inside shapeSet.
     */
    public Float lat;
    public Float lon;
    /**
     * Made by the public constructor at class initialisation, so its shapeSet, metadata list and
     * stadiumInfo exist and start empty or new.
     */
    private static Tfr _nullObject = new Tfr();
    private static boolean _nullObjectInitialized = false;

    /**
     * Nested objects are created up front, so serialize on a fresh Tfr calls their serialize
     * rather than nullSection.
     */
    public Tfr() {
        super("Tfr");
        this.shapeSet = new GeoMultiPolygonSet();
        this.shapeMetadataSetList = new LinkedList<TfrShapeMetadataSet>();
        this.stadiumInfo = new TfrStadiumInfo();
        this.tfrId = null;
        this.notamId = null;
        this.tfrType = null;
        this.facility = null;
        this.text = null;
        this.effectiveTime = null;
        this.expireTime = null;
        this.lat = null;
        this.lon = null;
    }

    /**
     * This and the next constructor leave every field null, including the nested objects and the
     * list.
     */
    protected Tfr(String sectionName) {
        super(sectionName);
    }

    protected Tfr(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static Tfr _Null() {
        // Clears only the nine scalars, and only once; the placeholder's nested objects are not
        // touched.
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.tfrId = null;
            _nullObject.notamId = null;
            _nullObject.tfrType = null;
            _nullObject.facility = null;
            _nullObject.text = null;
            _nullObject.effectiveTime = null;
            _nullObject.expireTime = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // A null shapeSet goes to nullSection with GeoMultiPolygonSet's shared placeholder.
        if (this.shapeSet != null) {
            this.shapeSet.serialize(s, "ShapeSet");
        } else {
            s.nullSection("ShapeSet", GeoMultiPolygonSet._Null());
        }
        // When listStart returns true the loop writes no items; listEnd is called either way.
        if (!s.listStart("ShapeMetadataSetList", "ShapeMetadataSet", shapeMetadataSetList, shapeMetadataSetList.size(), -1)) {
            for (TfrShapeMetadataSet item : shapeMetadataSetList) item.serialize(s, "ShapeMetadataSet");
        }
        s.listEnd("ShapeMetadataSetList");
        // A null stadiumInfo goes to nullSection with TfrStadiumInfo's shared placeholder.
        if (this.stadiumInfo != null) {
            this.stadiumInfo.serialize(s, "StadiumInfo");
        } else {
            s.nullSection("StadiumInfo", TfrStadiumInfo._Null());
        }
        // The nine scalars follow the nested sections, in the order deserialize reads them.
        s.element("tfrId", this.tfrId);
        s.element("notamId", this.notamId);
        s.element("tfrType", this.tfrType);
        s.element("facility", this.facility);
        s.element("text", this.text);
        s.element("effectiveTime", this.effectiveTime);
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
        // Only whether the size is null is checked; a null size skips every field and makes the
        // result false.
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            // Recreated if a previous read left it null, so the ShapeSet section has an object to
            // parse into.
            if (this.shapeSet == null) {
                this.shapeSet = new GeoMultiPolygonSet();
            }
            // A false result means the ShapeSet section had a null size, and shapeSet is then set
            // to null.
            if (!this.shapeSet.deserialize(bp, "ShapeSet")) {
                this.shapeSet = null;
            }
            // Items are read until isListComplete is true; each new TfrShapeMetadataSet is
            // appended even if its own read returned false.
            bp.expectListStart("ShapeMetadataSetList", "ShapeMetadataSet", -1);
            while (!bp.isListComplete()) {
                TfrShapeMetadataSet item = new TfrShapeMetadataSet();
                item.deserialize(bp, "ShapeMetadataSet");
                shapeMetadataSetList.add(item);
            }
            bp.expectListEnd("ShapeMetadataSetList");
            // Same pattern as shapeSet: recreate if null, then set to null when the StadiumInfo
            // section has a null size.
            if (this.stadiumInfo == null) {
                this.stadiumInfo = new TfrStadiumInfo();
            }
            if (!this.stadiumInfo.deserialize(bp, "StadiumInfo")) {
                this.stadiumInfo = null;
            }
            // Each call gets the current value and its result is stored; lon, the final element,
            // is the only one read with true.
            this.tfrId = bp.expectElement("tfrId", false, this.tfrId);
            this.notamId = bp.expectElement("notamId", false, this.notamId);
            this.tfrType = bp.expectElement("tfrType", false, this.tfrType);
            this.facility = bp.expectElement("facility", false, this.facility);
            this.text = bp.expectElement("text", false, this.text);
            this.effectiveTime = bp.expectElement("effectiveTime", false, this.effectiveTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", true, this.lon);
        } else {
            res = false;
        }
        // Read on both branches, so a false result still consumes this section's end.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
