package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One product record of an XM text file: its named values, e.g. station_id, issuetime, lat, lon
 * and code (the product text as broadcast).
 */
public class XmDataFileEntry implements DataSource.Entry {

    private final PilotWeatherDataType mType;
    private final Map<String, String> mValues;

    public XmDataFileEntry(PilotWeatherDataType type, Map<String, String> values) {
        mType = type;
        mValues = Collections.unmodifiableMap(values);
    }

    public PilotWeatherDataType getType() {
        return mType;
    }

    public String getValue(String name) {
        return mValues.get(name);
    }

    /**
     * Station products are keyed by station_id; the others by id. Null when neither is given.
     */
    public String getKey() {
        final String station = mValues.get("station_id");
        return station != null ? station : mValues.get("id");
    }

    public String getText() {
        return mValues.get("code");
    }

    /**
     * Null when missing or not a number.
     */
    public Float getLat() {
        return parseFloat(mValues.get("lat"));
    }

    public Float getLon() {
        return parseFloat(mValues.get("lon"));
    }

    /**
     * issuetime in UTC, e.g. "2026-12-17T02:51:00Z". Null when missing or malformed.
     */
    public Date getIssueTime() {
        final String time = mValues.get("issuetime");
        if (time == null) {
            return null;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Float parseFloat(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Float.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
