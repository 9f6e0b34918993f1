/*
 * Models one terminal aerodrome forecast and moves it through a Serializer and back from a
 * Tokenizer. serialize writes the ForecastList of TafForecastData items first, then the nested
 * DecodedReport section, then nine scalars from station to lon; deserialize reads them in that
 * same order, creating one TafForecastData per list element. A null decodedReport goes out as a
 * null section built from DecodedTafReport._Null, and a null-size DecodedReport section read back
 * sets the field to null again.
 */
package com.dalnetec.pilot.data.taf;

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
 * A terminal aerodrome forecast.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TafForecast extends Message {
    /**
     * Only appended to by deserialize, never cleared, and must be non-null: serialize calls size()
     * and deserialize calls add().
     */
    public List<TafForecastData> forecastList;
    /**
     * Null after a read whose DecodedReport section had a null size; serialize then writes a null
     * section in its place.
     */
    public DecodedTafReport decodedReport;
    public String station;
    public String rawText;
    public Date issueTime;
    public Date receiveTime;
    public Date validFrom;
    public Date validTo;
    public Date expireTime;
    public Float lat;
    public Float lon;
    /**
     * Made by the public constructor, so its forecastList is empty and its decodedReport set;
     * _Null clears only the nine scalar fields.
     */
    private static TafForecast _nullObject = new TafForecast();
    private static boolean _nullObjectInitialized = false;

    public TafForecast() {
        super("TafForecast");
        this.forecastList = new LinkedList<TafForecastData>();
        this.decodedReport = new DecodedTafReport();
        this.station = null;
        this.rawText = null;
        this.issueTime = null;
        this.receiveTime = null;
        this.validFrom = null;
        this.validTo = null;
        this.expireTime = null;
        this.lat = null;
        this.lon = null;
    }

    /**
     * Leaves forecastList and decodedReport null; forecastList must be set before serialize or
     * deserialize, which dereference it.
     */
    protected TafForecast(String sectionName) {
        super(sectionName);
    }

    protected TafForecast(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TafForecast _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.station = null;
            _nullObject.rawText = null;
            _nullObject.issueTime = null;
            _nullObject.receiveTime = null;
            _nullObject.validFrom = null;
            _nullObject.validTo = null;
            _nullObject.expireTime = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // Here the list comes before the nested section, the reverse of Pirep; deserialize has to
        // keep this same order.
        if (!s.listStart("ForecastList", "Forecast", forecastList, forecastList.size(), -1)) {
            for (TafForecastData item : forecastList) item.serialize(s, "Forecast");
        }
        s.listEnd("ForecastList");
        if (this.decodedReport != null) {
            this.decodedReport.serialize(s, "DecodedReport");
        } else {
            s.nullSection("DecodedReport", DecodedTafReport._Null());
        }
        s.element("station", this.station);
        s.element("rawText", this.rawText);
        s.element("issueTime", this.issueTime);
        s.element("receiveTime", this.receiveTime);
        s.element("validFrom", this.validFrom);
        s.element("validTo", this.validTo);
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
            bp.expectListStart("ForecastList", "Forecast", -1);
            // Each Forecast element is added whatever its deserialize returns; reading a stream
            // with three forecasts twice into one TafForecast leaves six.
            while (!bp.isListComplete()) {
                TafForecastData item = new TafForecastData();
                item.deserialize(bp, "Forecast");
                forecastList.add(item);
            }
            bp.expectListEnd("ForecastList");
            // A decodedReport nulled by an earlier read is recreated so the nested section has an
            // object to read into.
            if (this.decodedReport == null) {
                this.decodedReport = new DecodedTafReport();
            }
            // False means the DecodedReport section had a null size, so the field returns to null
            // to match serialize's null-section case.
            if (!this.decodedReport.deserialize(bp, "DecodedReport")) {
                this.decodedReport = null;
            }
            this.station = bp.expectElement("station", false, this.station);
            this.rawText = bp.expectElement("rawText", false, this.rawText);
            this.issueTime = bp.expectElement("issueTime", false, this.issueTime);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            this.validFrom = bp.expectElement("validFrom", false, this.validFrom);
            this.validTo = bp.expectElement("validTo", false, this.validTo);
            this.expireTime = bp.expectElement("expireTime", false, this.expireTime);
            this.lat = bp.expectElement("lat", false, this.lat);
            // lon is the last element of the section and the only one read with true.
            this.lon = bp.expectElement("lon", true, this.lon);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
