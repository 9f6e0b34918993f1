package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.scope.Message;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.pilot.DecoderFactory;
import com.dalnetec.textdecoder.scope.RuleBasedDecoder;
import com.dalnetec.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One product record of an XM text file: its named values, e.g. station_id, issuetime, lat, lon
 * and code (the product text as broadcast).
 */
public class XmDataFileEntry implements DataSource.Entry {

    private static final String TAG = XmDataFileEntry.class.getSimpleName();
    private static final PilotDecoderLookupHandler LOOKUP = new PilotDecoderLookupHandler();

    private final PilotWeatherDataType mType;
    private final Map<String, String> mValues;
    private Message mData;
    private boolean mDecoded;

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

    /**
     * The product decoded from its text, on first use, by the rules of its type (DecoderFactory
     * names them by message type; TFR text goes through the NOTAM rules), starting from the
     * position the file gives, with day and hour fields fitted to the issue time (or now) and
     * stations looked up by {@link PilotDecoderLookupHandler}. Null when the type has no rules or
     * the text can't be decoded.
     */
    public synchronized Message getData() {
        if (!mDecoded) {
            mDecoded = true;
            final String name;
            switch (mType) {
                case METAR: name = "Metar"; break;
                case TAF: name = "TafForecast"; break;
                case PIREP: name = "Pirep"; break;
                case NOTAM: case TFR: name = "Notam"; break;
                case AIRSIG: name = "AirSig"; break;
                case WINDS: name = "WindsAloft"; break;
                default: return null;
            }
            if (getText() == null) {
                return null;
            }
            final RuleBasedDecoder decoder = DecoderFactory.factory().getDecoder(name);
            final Map<String, String> position = new HashMap<>();
            position.put("lat", mValues.get("lat"));
            position.put("lon", mValues.get("lon"));
            final Date issued = getIssueTime();
            try {
                mData = decoder.decode(getText(), (issued != null ? issued.getTime() : System.currentTimeMillis()) / 1000L,
                        position, LOOKUP);
            } catch (RuleEvaluationException e) {
                Log.w(TAG, "Could not decode XM " + mType.getStringKey() + " " + getKey() + ": " + e.getMessage());
            }
        }
        return mData;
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
