/*
 * Holds one forecast hour: its time, airfield rating, wind, visibility, ceiling, cloud and
 * obstruction codes, two precipitation probabilities, precipitation type, temperature and
 * dewpoint. serialize writes fourteen elements in declaration order inside one section, and
 * deserialize reads the same fourteen back in that order, with no nested sections or lists.
 * AviationMosForecast creates one of these for each entry of its Forecasts list.
 */
package com.dalnetec.pilot.data.aviationMos;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * One forecast hour of a model output statistics forecast.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationMosForecastData extends Message {
    /**
     * Every field is a boxed type, so each can hold null when an hour lacks that value, and the
     * constructor starts them all at null.
     */
    public Date forecastTime;
    public String airfieldRating;
    public Integer windDir;
    public Integer windSpeed;
    public Integer windGust;
    /**
     * visibility is the only Float among these values, while the wind, ceiling, probability and
     * temperature fields are Integer, so a fractional reading can be kept only here.
     */
    public Float visibility;
    public Integer ceilingHeight;
    public String cloudCoverage;
    public String obstructionToVision;
    public Integer precipProb01;
    public Integer precipProb06;
    public String precipType;
    public Integer temperature;
    public Integer dewpoint;
    /**
     * Shared by every _Null caller, so a value one caller assigns to it is seen by all of them.
     */
    private static AviationMosForecastData _nullObject = new AviationMosForecastData();
    private static boolean _nullObjectInitialized = false;

    public AviationMosForecastData() {
        super("AviationMosForecastData");
        this.forecastTime = null;
        this.airfieldRating = null;
        this.windDir = null;
        this.windSpeed = null;
        this.windGust = null;
        this.visibility = null;
        this.ceilingHeight = null;
        this.cloudCoverage = null;
        this.obstructionToVision = null;
        this.precipProb01 = null;
        this.precipProb06 = null;
        this.precipType = null;
        this.temperature = null;
        this.dewpoint = null;
    }

    /**
     * These constructors skip the null assignments, but for these reference fields Java's defaults
     * give the same nulls.
     */
    protected AviationMosForecastData(String sectionName) {
        super(sectionName);
    }

    protected AviationMosForecastData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationMosForecastData _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.forecastTime = null;
            _nullObject.airfieldRating = null;
            _nullObject.windDir = null;
            _nullObject.windSpeed = null;
            _nullObject.windGust = null;
            _nullObject.visibility = null;
            _nullObject.ceilingHeight = null;
            _nullObject.cloudCoverage = null;
            _nullObject.obstructionToVision = null;
            _nullObject.precipProb01 = null;
            _nullObject.precipProb06 = null;
            _nullObject.precipType = null;
            _nullObject.temperature = null;
            _nullObject.dewpoint = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // The element names are string literals, separate from the field names, so renaming a
        // field leaves the stream unchanged, but the literals here and in deserialize must still
        // match.
        s.element("forecastTime", this.forecastTime);
        s.element("airfieldRating", this.airfieldRating);
        s.element("windDir", this.windDir);
        s.element("windSpeed", this.windSpeed);
        s.element("windGust", this.windGust);
        s.element("visibility", this.visibility);
        s.element("ceilingHeight", this.ceilingHeight);
        s.element("cloudCoverage", this.cloudCoverage);
        s.element("obstructionToVision", this.obstructionToVision);
        s.element("precipProb01", this.precipProb01);
        s.element("precipProb06", this.precipProb06);
        s.element("precipType", this.precipType);
        s.element("temperature", this.temperature);
        s.element("dewpoint", this.dewpoint);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            // Each expectElement call is given the field's current value, so reading into a reused
            // object passes in the previous hour's values.
            this.forecastTime = bp.expectElement("forecastTime", false, this.forecastTime);
            this.airfieldRating = bp.expectElement("airfieldRating", false, this.airfieldRating);
            this.windDir = bp.expectElement("windDir", false, this.windDir);
            this.windSpeed = bp.expectElement("windSpeed", false, this.windSpeed);
            this.windGust = bp.expectElement("windGust", false, this.windGust);
            this.visibility = bp.expectElement("visibility", false, this.visibility);
            this.ceilingHeight = bp.expectElement("ceilingHeight", false, this.ceilingHeight);
            this.cloudCoverage = bp.expectElement("cloudCoverage", false, this.cloudCoverage);
            this.obstructionToVision = bp.expectElement("obstructionToVision", false, this.obstructionToVision);
            this.precipProb01 = bp.expectElement("precipProb01", false, this.precipProb01);
            this.precipProb06 = bp.expectElement("precipProb06", false, this.precipProb06);
            this.precipType = bp.expectElement("precipType", false, this.precipType);
            this.temperature = bp.expectElement("temperature", false, this.temperature);
            // dewpoint closes the section and is the only element read with true, so it must stay
            // last or the flag must move to the new last element.
            this.dewpoint = bp.expectElement("dewpoint", true, this.dewpoint);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
