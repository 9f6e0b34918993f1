/*
 * Holds one surface observation and moves it through the scope Serializer and Tokenizer as one
 * section: first the list of cloud layers, then the list of weather conditions, then the scalar
 * elements. serialize and deserialize walk the fields in the same order, so a field added to one
 * must be added to the other at the same position. deserialize fills the instance it is called on,
 * and _Null hands out one shared placeholder instance.
 */
package com.dalnetec.pilot.data.metar;

import com.dalnetec.pilot.data.common.WeatherCondition;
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
 * A surface observation (METAR/SPECI).
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class Metar extends Message {
    /**
     * Written as the SkyConditionList list with one SkyCondition section per layer, in list order.
     */
    public List<CloudLayer> skyConditionList;
    /**
     * Written as the WeatherList list with one Weather section per condition.
     */
    public List<WeatherCondition> weatherList;
    public String station;
    public String reportType;
    public String rawText;
    public Date observationTime;
    public Date receiveTime;
    public Date expireTime;
    public Float lat;
    public Float lon;
    public String flightCategory;
    public Float temperature;
    public Float dewpoint;
    public Integer windDir;
    public Integer windSpeed;
    public Integer windGust;
    public Boolean windVariable;
    public Float visibility;
    public Float altimeter;
    public Integer verticalVisibility;
    /**
     * Built with the public constructor, so its lists start empty; _Null never touches the lists
     * again.
     */
    private static Metar _nullObject = new Metar();
    /**
     * Set by the first _Null call, so the scalar reset happens only once.
     */
    private static boolean _nullObjectInitialized = false;

    /**
     * Both lists start empty rather than null because serialize calls size() on them and
     * deserialize appends to them.
     */
    public Metar() {
        super("Metar");
        this.skyConditionList = new LinkedList<CloudLayer>();
        this.weatherList = new LinkedList<WeatherCondition>();
        this.station = null;
        this.reportType = null;
        this.rawText = null;
        this.observationTime = null;
        this.receiveTime = null;
        this.expireTime = null;
        this.lat = null;
        this.lon = null;
        this.flightCategory = null;
        this.temperature = null;
        this.dewpoint = null;
        this.windDir = null;
        this.windSpeed = null;
        this.windGust = null;
        this.windVariable = null;
        this.visibility = null;
        this.altimeter = null;
        this.verticalVisibility = null;
    }

    /**
     * Unlike the public constructor, this one leaves the lists null, so a subclass using it must
     * set both lists before serialize or deserialize runs.
     */
    protected Metar(String sectionName) {
        super(sectionName);
    }

    protected Metar(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static Metar _Null() {
        // Only the scalar fields are reset, and only here. Values a caller stores on the
        // placeholder afterwards stay visible to every later _Null call.
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.station = null;
            _nullObject.reportType = null;
            _nullObject.rawText = null;
            _nullObject.observationTime = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.flightCategory = null;
            _nullObject.temperature = null;
            _nullObject.dewpoint = null;
            _nullObject.windDir = null;
            _nullObject.windSpeed = null;
            _nullObject.windGust = null;
            _nullObject.windVariable = null;
            _nullObject.visibility = null;
            _nullObject.altimeter = null;
            _nullObject.verticalVisibility = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // The items are written one by one only when listStart returns false; listEnd closes the
        // list in both cases.
        if (!s.listStart("SkyConditionList", "SkyCondition", skyConditionList, skyConditionList.size(), -1)) {
            for (CloudLayer item : skyConditionList) item.serialize(s, "SkyCondition");
        }
        s.listEnd("SkyConditionList");
        if (!s.listStart("WeatherList", "Weather", weatherList, weatherList.size(), -1)) {
            for (WeatherCondition item : weatherList) item.serialize(s, "Weather");
        }
        s.listEnd("WeatherList");
        s.element("station", this.station);
        s.element("reportType", this.reportType);
        s.element("rawText", this.rawText);
        s.element("observationTime", this.observationTime);
        s.element("receiveTime", this.receiveTime);
        s.element("expireTime", this.expireTime);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("flightCategory", this.flightCategory);
        s.element("temperature", this.temperature);
        s.element("dewpoint", this.dewpoint);
        s.element("windDir", this.windDir);
        s.element("windSpeed", this.windSpeed);
        s.element("windGust", this.windGust);
        s.element("windVariable", this.windVariable);
        s.element("visibility", this.visibility);
        s.element("altimeter", this.altimeter);
        s.element("verticalVisibility", this.verticalVisibility);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        // res stays true unless the section arrives without a size.
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            // Layers are appended to skyConditionList and existing entries are kept. Deserializing
            // twice into the same instance therefore gives both sets of layers, for example 2
            // layers from the first read and 3 from the second give 5.
            bp.expectListStart("SkyConditionList", "SkyCondition", -1);
            while (!bp.isListComplete()) {
                CloudLayer item = new CloudLayer();
                item.deserialize(bp, "SkyCondition");
                skyConditionList.add(item);
            }
            bp.expectListEnd("SkyConditionList");
            // Same pattern as the cloud layers: each Weather section becomes a new
            // WeatherCondition that is appended until the tokenizer reports the list complete.
            bp.expectListStart("WeatherList", "Weather", -1);
            while (!bp.isListComplete()) {
                WeatherCondition item = new WeatherCondition();
                item.deserialize(bp, "Weather");
                weatherList.add(item);
            }
            bp.expectListEnd("WeatherList");
            // The scalar elements follow the two lists in the same order that serialize writes
            // them, and each read replaces the field's current value.
            this.station = bp.expectElement("station", false, this.station);
            this.reportType = bp.expectElement("reportType", false, this.reportType);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.observationTime = bp.expectElement("observationTime", false, this.observationTime);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.flightCategory = bp.expectElement("flightCategory", false, this.flightCategory);
            this.temperature = bp.expectElement("temperature", false, this.temperature);
            this.dewpoint = bp.expectElement("dewpoint", false, this.dewpoint);
            this.windDir = bp.expectElement("windDir", false, this.windDir);
            this.windSpeed = bp.expectElement("windSpeed", false, this.windSpeed);
            this.windGust = bp.expectElement("windGust", false, this.windGust);
            this.windVariable = bp.expectElement("windVariable", false, this.windVariable);
            this.visibility = bp.expectElement("visibility", false, this.visibility);
            this.altimeter = bp.expectElement("altimeter", false, this.altimeter);
            // Only this last element of the section is read with true as the second argument.
            // CloudLayer does the same for base and CcMessageIndex for expireTime.
            this.verticalVisibility = bp.expectElement("verticalVisibility", true, this.verticalVisibility);
        } else {
            res = false;
        }
        // The section end is consumed in both branches so that the tokenizer stands after this
        // section when the caller reads on.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
