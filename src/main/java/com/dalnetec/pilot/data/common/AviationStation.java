/*
 * Describes one reporting station by id, name, country, latitude, longitude and elevation, with no
 * nested sections. serialize writes the six fields as elements in that order inside one section,
 * and deserialize reads them back in the same order, so both lists must change together.
 * AviationMosForecast holds its own station id and position rather than an AviationStation.
 */
package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * A reporting station.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationStation extends Message {
    public String stationId;
    public String name;
    public String country;
    public Float lat;
    public Float lon;
    /**
     * elevation is an Integer while lat and lon are Float, so only the position keeps fractional
     * values.
     */
    public Integer elevation;
    private static AviationStation _nullObject = new AviationStation();
    private static boolean _nullObjectInitialized = false;

    public AviationStation() {
        super("AviationStation");
        this.stationId = null;
        this.name = null;
        this.country = null;
        this.lat = null;
        this.lon = null;
        this.elevation = null;
    }

    /**
     * Every field is a reference type, so these constructors leave the same nulls that the public
     * one assigns.
     */
    protected AviationStation(String sectionName) {
        super(sectionName);
    }

    protected AviationStation(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationStation _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.stationId = null;
            _nullObject.name = null;
            _nullObject.country = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.elevation = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // stationId is written first and read first, and a field inserted anywhere must take the
        // same position in deserialize.
        s.element("stationId", this.stationId);
        s.element("name", this.name);
        s.element("country", this.country);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("elevation", this.elevation);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.stationId = bp.expectElement("stationId", false, this.stationId);
            this.name = bp.expectElement("name", false, this.name);
            this.country = bp.expectElement("country", false, this.country);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            // elevation is the final element and is the only one that passes true, so a new field
            // appended after it must take over that flag.
            this.elevation = bp.expectElement("elevation", true, this.elevation);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
