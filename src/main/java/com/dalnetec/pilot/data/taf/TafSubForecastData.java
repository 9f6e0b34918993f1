/*
 * Holds one change group nested inside a TAF period, carried as the SubForecast entries of
 * TafForecastData. It has the same sky condition, weather, wind shear and scalar fields as the
 * enclosing period, written and read in the same sequence, but no sub-forecast list of its own, so
 * nesting stops at one level. serialize and deserialize walk the fields in matching order through
 * the scope Serializer and Tokenizer, delegating list items to CloudLayer and WeatherCondition and
 * the shear to WindShear. _Null hands out one shared placeholder instance.
 */
package com.dalnetec.pilot.data.taf;

import com.dalnetec.pilot.data.common.WeatherCondition;
import com.dalnetec.pilot.data.metar.CloudLayer;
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
 * A temporary or probable change inside a TAF period.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TafSubForecastData extends Message {
    /**
     * Written as the list SkyConditionList with SkyCondition items; reading appends after anything
     * already held.
     */
    public List<CloudLayer> skyConditionList;
    public List<WeatherCondition> weatherList;
    public WindShear windShear;
    public String changeIndicator;
    public Integer probability;
    public Date startTime;
    public Date endTime;
    public Integer windDir;
    public Integer windSpeed;
    public Integer windGust;
    public Float visibility;
    public Integer verticalVisibility;
    public String flightCategory;
    /**
     * Created through the public constructor at class initialisation, so the placeholder has empty
     * lists and a new WindShear.
     */
    private static TafSubForecastData _nullObject = new TafSubForecastData();
    private static boolean _nullObjectInitialized = false;

    /**
     * windShear is created up front, so a fresh sub-forecast writes a WindShear section through
     * WindShear.serialize rather than nullSection.
     */
    public TafSubForecastData() {
        super("TafSubForecastData");
        this.skyConditionList = new LinkedList<CloudLayer>();
        this.weatherList = new LinkedList<WeatherCondition>();
        this.windShear = new WindShear();
        this.changeIndicator = null;
        this.probability = null;
        this.startTime = null;
        this.endTime = null;
        this.windDir = null;
        this.windSpeed = null;
        this.windGust = null;
        this.visibility = null;
        this.verticalVisibility = null;
        this.flightCategory = null;
    }

    /**
     * Leaves the lists and windShear null, unlike the public constructor.
     */
    protected TafSubForecastData(String sectionName) {
        super(sectionName);
    }

    protected TafSubForecastData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TafSubForecastData _Null() {
        // Runs once per class load; later calls return the placeholder with whatever values it
        // holds by then.
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.changeIndicator = null;
            _nullObject.probability = null;
            _nullObject.startTime = null;
            _nullObject.endTime = null;
            _nullObject.windDir = null;
            _nullObject.windSpeed = null;
            _nullObject.windGust = null;
            _nullObject.visibility = null;
            _nullObject.verticalVisibility = null;
            _nullObject.flightCategory = null;
        }
        return _nullObject;
    }

    /**
     * Written in the same order as TafForecastData minus its sub-forecast list; deserialize below
     * must read in exactly this order.
     */
    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // A true result from listStart means the loop writes no items; listEnd still closes the
        // list.
        if (!s.listStart("SkyConditionList", "SkyCondition", skyConditionList, skyConditionList.size(), -1)) {
            for (CloudLayer item : skyConditionList) item.serialize(s, "SkyCondition");
        }
        s.listEnd("SkyConditionList");
        if (!s.listStart("WeatherList", "Weather", weatherList, weatherList.size(), -1)) {
            for (WeatherCondition item : weatherList) item.serialize(s, "Weather");
        }
        s.listEnd("WeatherList");
        // A null windShear goes to nullSection with the shared WindShear placeholder.
        if (this.windShear != null) {
            this.windShear.serialize(s, "WindShear");
        } else {
            s.nullSection("WindShear", WindShear._Null());
        }
        // All ten scalars are written after the nested sections, each even when null.
        s.element("changeIndicator", this.changeIndicator);
        s.element("probability", this.probability);
        s.element("startTime", this.startTime);
        s.element("endTime", this.endTime);
        s.element("windDir", this.windDir);
        s.element("windSpeed", this.windSpeed);
        s.element("windGust", this.windGust);
        s.element("visibility", this.visibility);
        s.element("verticalVisibility", this.verticalVisibility);
        s.element("flightCategory", this.flightCategory);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        // A null size means the section's fields are not read and the method returns false.
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            // Items are read until isListComplete is true; each gets a fresh CloudLayer whose own
            // result is not checked.
            bp.expectListStart("SkyConditionList", "SkyCondition", -1);
            while (!bp.isListComplete()) {
                CloudLayer item = new CloudLayer();
                item.deserialize(bp, "SkyCondition");
                skyConditionList.add(item);
            }
            bp.expectListEnd("SkyConditionList");
            bp.expectListStart("WeatherList", "Weather", -1);
            while (!bp.isListComplete()) {
                WeatherCondition item = new WeatherCondition();
                item.deserialize(bp, "Weather");
                weatherList.add(item);
            }
            bp.expectListEnd("WeatherList");
            // Recreates windShear if an earlier read left it null, so it can receive the nested
            // section.
            if (this.windShear == null) {
                this.windShear = new WindShear();
            }
            // A false result, from a null-size WindShear section, drops windShear to null.
            if (!this.windShear.deserialize(bp, "WindShear")) {
                this.windShear = null;
            }
            // The current value goes in and the returned value is stored; only the last element,
            // flightCategory, is read with true.
            this.changeIndicator = bp.expectElement("changeIndicator", false, this.changeIndicator);
            this.probability = bp.expectElement("probability", false, this.probability);
            this.startTime = bp.expectElement("startTime", false, this.startTime);
            this.endTime = bp.expectElement("endTime", false, this.endTime);
            this.windDir = bp.expectElement("windDir", false, this.windDir);
            this.windSpeed = bp.expectElement("windSpeed", false, this.windSpeed);
            this.windGust = bp.expectElement("windGust", false, this.windGust);
            this.visibility = bp.expectElement("visibility", false, this.visibility);
            this.verticalVisibility = bp.expectElement("verticalVisibility", false, this.verticalVisibility);
            this.flightCategory = bp.expectElement("flightCategory", true, this.flightCategory);
        } else {
            res = false;
        }
        // Reached on both branches, so the section end is consumed whether or not the fields were
        // read.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
