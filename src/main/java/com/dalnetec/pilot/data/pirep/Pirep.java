/*
 * Models one pilot report and moves it through a Serializer and back from a Tokenizer. serialize
 * writes a nested Location section, then four lists whose items serialize themselves
 * (SkyCondition, Turbulence, IcingCondition, WeatherCondition), then the scalar fields.
 * deserialize follows that same sequence, making one new item per list element and handing the
 * stream to that item's deserialize. A null location goes out as a null section built from
 * PirepLocation._Null, and a null-size Location section read back sets location to null again, so
 * the two methods round-trip a missing location.
 */
package com.dalnetec.pilot.data.pirep;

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
 * A pilot report.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class Pirep extends Message {
    /**
     * Filled from the nested Location section on read, and set to null when that section comes
     * back with a null size; serialize then writes a null section in its place.
     */
    public PirepLocation location;
    /**
     * Each of the four lists is only appended to by deserialize, never replaced or cleared, and
     * must be non-null: serialize calls size() on it and deserialize calls add().
     */
    public List<SkyCondition> skyConditionList;
    public List<Turbulence> turbulenceList;
    public List<IcingCondition> icingList;
    public List<WeatherCondition> weatherList;
    public String pirepId;
    public String reportType;
    public String aircraftType;
    public String rawText;
    public Date observationTime;
    public Date receiveTime;
    public Date expireTime;
    public Float lat;
    public Float lon;
    public Integer altitude;
    public Integer temperature;
    public Float visibility;
    /**
     * Made by the public constructor, so its location is a PirepLocation and its lists start
     * empty; _Null resets only the twelve scalar fields, not these.
     */
    private static Pirep _nullObject = new Pirep();
    private static boolean _nullObjectInitialized = false;

    public Pirep() {
        super("Pirep");
        this.location = new PirepLocation();
        this.skyConditionList = new LinkedList<SkyCondition>();
        this.turbulenceList = new LinkedList<Turbulence>();
        this.icingList = new LinkedList<IcingCondition>();
        this.weatherList = new LinkedList<WeatherCondition>();
        this.pirepId = null;
        this.reportType = null;
        this.aircraftType = null;
        this.rawText = null;
        this.observationTime = null;
        this.receiveTime = null;
        this.expireTime = null;
        this.lat = null;
        this.lon = null;
        this.altitude = null;
        this.temperature = null;
        this.visibility = null;
    }

    /**
     * Leaves every field, lists and location included, at Java's default null; a subclass using
     * this must set the four lists before serialize or deserialize, which dereference them.
     */
    protected Pirep(String sectionName) {
        super(sectionName);
    }

    protected Pirep(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static Pirep _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.pirepId = null;
            _nullObject.reportType = null;
            _nullObject.aircraftType = null;
            _nullObject.rawText = null;
            _nullObject.observationTime = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.altitude = null;
            _nullObject.temperature = null;
            _nullObject.visibility = null;
        }
        return _nullObject;
    }

    /**
     * Order on the wire is Location, then sky, turbulence, icing and weather lists, then the
     * twelve scalars ending with visibility; deserialize reads in exactly this order.
     */
    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.location != null) {
            this.location.serialize(s, "Location");
        } else {
            s.nullSection("Location", PirepLocation._Null());
        }
        // Items are written one by one only when listStart returns false; when it returns true the
        // loop is skipped, but listEnd is still written either way.
        if (!s.listStart("SkyConditionList", "SkyCondition", skyConditionList, skyConditionList.size(), -1)) {
            for (SkyCondition item : skyConditionList) item.serialize(s, "SkyCondition");
        }
        s.listEnd("SkyConditionList");
        if (!s.listStart("TurbulenceList", "Turbulence", turbulenceList, turbulenceList.size(), -1)) {
            for (Turbulence item : turbulenceList) item.serialize(s, "Turbulence");
        }
        s.listEnd("TurbulenceList");
        if (!s.listStart("IcingList", "Icing", icingList, icingList.size(), -1)) {
            for (IcingCondition item : icingList) item.serialize(s, "Icing");
        }
        s.listEnd("IcingList");
        if (!s.listStart("WeatherList", "Weather", weatherList, weatherList.size(), -1)) {
            for (WeatherCondition item : weatherList) item.serialize(s, "Weather");
        }
        s.listEnd("WeatherList");
        s.element("pirepId", this.pirepId);
        s.element("reportType", this.reportType);
        s.element("aircraftType", this.aircraftType);
        s.element("rawText", this.rawText);
        s.element("observationTime", this.observationTime);
        s.element("receiveTime", this.receiveTime);
        s.element("expireTime", this.expireTime);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("altitude", this.altitude);
        s.element("temperature", this.temperature);
        s.element("visibility", this.visibility);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            // A location nulled by an earlier read is recreated here so the nested section has an
            // object to read into.
            if (this.location == null) {
                this.location = new PirepLocation();
            }
            // A false result means the Location section had a null size, so the field goes back to
            // null to mirror serialize's null-section case.
            if (!this.location.deserialize(bp, "Location")) {
                this.location = null;
            }
            bp.expectListStart("SkyConditionList", "SkyCondition", -1);
            // Each element gets a fresh SkyCondition that is added whatever its deserialize
            // returns; items join what the list already holds, so reading a stream with two layers
            // into a Pirep that already has two leaves four.
            while (!bp.isListComplete()) {
                SkyCondition item = new SkyCondition();
                item.deserialize(bp, "SkyCondition");
                skyConditionList.add(item);
            }
            bp.expectListEnd("SkyConditionList");
            bp.expectListStart("TurbulenceList", "Turbulence", -1);
            while (!bp.isListComplete()) {
                Turbulence item = new Turbulence();
                item.deserialize(bp, "Turbulence");
                turbulenceList.add(item);
            }
            bp.expectListEnd("TurbulenceList");
            bp.expectListStart("IcingList", "Icing", -1);
            while (!bp.isListComplete()) {
                IcingCondition item = new IcingCondition();
                item.deserialize(bp, "Icing");
                icingList.add(item);
            }
            bp.expectListEnd("IcingList");
            bp.expectListStart("WeatherList", "Weather", -1);
            while (!bp.isListComplete()) {
                WeatherCondition item = new WeatherCondition();
                item.deserialize(bp, "Weather");
                weatherList.add(item);
            }
            bp.expectListEnd("WeatherList");
            this.pirepId = bp.expectElement("pirepId", false, this.pirepId);
            this.reportType = bp.expectElement("reportType", false, this.reportType);
            this.aircraftType = bp.expectElement("aircraftType", false, this.aircraftType);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.observationTime = bp.expectElement("observationTime", false, this.observationTime);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.altitude = bp.expectElement("altitude", false, this.altitude);
            this.temperature = bp.expectElement("temperature", false, this.temperature);
            // visibility is the last element of the section and the only one read with true.
            this.visibility = bp.expectElement("visibility", true, this.visibility);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
