/*
 * Holds one station's model output forecast: a list of per-hour AviationMosForecastData entries
 * plus the station id, position, model run time, and receive and expiry times. serialize writes
 * the Forecasts list first and then six scalar elements, and deserialize reads them in that same
 * order. Each list entry is handed to AviationMosForecastData. The _Null placeholder is a single
 * instance shared by all callers.
 */
package com.dalnetec.pilot.data.aviationMos;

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
 * A model output statistics forecast (LAMP or MAV) for one station.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationMosForecast extends Message {
    /**
     * deserialize only appends to this list and never clears it, and the entries keep the order in
     * which they were read.
     */
    public List<AviationMosForecastData> forecasts;
    public String stationId;
    public Float lat;
    public Float lon;
    public Date modelRunTime;
    public Date receiveTime;
    public Date expireTime;
    private static AviationMosForecast _nullObject = new AviationMosForecast();
    private static boolean _nullObjectInitialized = false;

    public AviationMosForecast() {
        super("AviationMosForecast");
        this.forecasts = new LinkedList<AviationMosForecastData>();
        this.stationId = null;
        this.lat = null;
        this.lon = null;
        this.modelRunTime = null;
        this.receiveTime = null;
        this.expireTime = null;
    }

    /**
     * Unlike the public constructor, these leave forecasts null, so it must be set before
     * serialize or deserialize reaches forecasts.size() or forecasts.add.
     */
    protected AviationMosForecast(String sectionName) {
        super(sectionName);
    }

    protected AviationMosForecast(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationMosForecast _Null() {
        // The forecasts list is not reset here; only the six scalar fields are nulled.
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.stationId = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.modelRunTime = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // The per-hour loop runs only when listStart returns false, and its size argument is read
        // from forecasts at this moment.
        if (!s.listStart("Forecasts", "Forecast", forecasts, forecasts.size(), -1)) {
            for (AviationMosForecastData item : forecasts) item.serialize(s, "Forecast");
        }
        s.listEnd("Forecasts");
        s.element("stationId", this.stationId);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("modelRunTime", this.modelRunTime);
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
            bp.expectListStart("Forecasts", "Forecast", -1);
            while (!bp.isListComplete()) {
                // Each entry is read into a new object and appended even when its deserialize
                // returns false, so with three entries in the stream and two already held, the
                // list ends with five.
                AviationMosForecastData item = new AviationMosForecastData();
                item.deserialize(bp, "Forecast");
                forecasts.add(item);
            }
            bp.expectListEnd("Forecasts");
            this.stationId = bp.expectElement("stationId", false, this.stationId);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.modelRunTime = bp.expectElement("modelRunTime", false, this.modelRunTime);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            // expireTime is the last element and the only one read with true.
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
