/*
 * Keeps one mutable Location that messages from a connected device update in place. GGA sentences
 * set position, altitude and accuracy, and RMC sentences set position, bearing and speed. GSA
 * sentences add dilution values as extras and then broadcast the Location within the app.
 * updateLocation picks the handler by message type across its 1, 5 and 10 Hz variants, ignores any
 * other type, and holds the instance lock.
 */
package com.talnebex.go.external.garmin.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalnetec.gdl39.gps.GpggaSentence;
import com.dalnetec.gdl39.gps.GpgsaSentence;
import com.dalnetec.gdl39.gps.GprmcSentence;
import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.messages.ConnextMessageGPGGA;
import com.dalnetec.pilot.connext.messages.ConnextMessageGPGSA;
import com.dalnetec.pilot.connext.messages.ConnextMessageGPRMC;
import com.dalnetec.pilot.connext.types.CxpIdType;

public class GarminLocationManager {
    /**
     * Action of the local broadcast; receivers find the Location under the extra key "location".
     */
    public static final String GDL39_LOCATION_UPDATE = "com.dalnetec.pilot.GDL39_LOCATION_UPDATE";
    public static final String EXTRA_HDOP = "horizontalDilutionOfAccuracy";
    public static final String EXTRA_VDOP = "verticalDilutionOfAccuracy";
    /**
     * Shared by all handlers, so each sentence type overwrites only its own fields and keeps the
     * rest from earlier sentences.
     */
    private final Location loc;

    public GarminLocationManager() {
        loc = new Location("CONNEXT_DEVICE");
    }

    public synchronized void updateLocation(Context context, ConnextMessage msg) {
        CxpIdType msgType = msg.getType();
        if (msgType == CxpIdType.CXP_ID_GPGGA_1HZ || msgType == CxpIdType.CXP_ID_GPGGA_5HZ || msgType == CxpIdType.CXP_ID_GPGGA_10HZ) {
            processGPGGAMsg(context, (ConnextMessageGPGGA)msg);
        } else if (msgType == CxpIdType.CXP_ID_GPRMC_1HZ || msgType == CxpIdType.CXP_ID_GPRMC_5HZ || msgType == CxpIdType.CXP_ID_GPRMC_10HZ) {
            processGPRMCMsg(context, (ConnextMessageGPRMC)msg);
        } else if (msgType == CxpIdType.CXP_ID_GPGSA_1HZ || msgType == CxpIdType.CXP_ID_GPGSA_5HZ || msgType == CxpIdType.CXP_ID_GPGSA_10HZ) {
            processGPGSAMsg(context, (ConnextMessageGPGSA)msg);
        }
    }

    /**
     * Updates the shared location from a GPGGA sentence; an invalid fix leaves it unchanged.
     *
     * @return the shared location
     */
    public Location processGPGGAMsg(Context ctx, ConnextMessageGPGGA message) {

        try {
            GpggaSentence sentence = GpggaSentence.parse(message.getNmeaString());
            if (!sentence.fixQuality.equals(GpggaSentence.FixQuality.INVALID)) {
                loc.setLatitude(sentence.lat.floatValue());
                loc.setLongitude(sentence.lon.floatValue());
                loc.setAltitude(sentence.altitudeAboveSeaLevel.floatValue());
                loc.setAccuracy(sentence.horizontalDilutionOfPosition);
                // Time is the phone's clock at processing, not a time carried in the sentence.
                loc.setTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    /**
     * Updates the shared location from a GPRMC sentence; speed is converted from knots to m/s.
     *
     * @return the shared location
     */
    public Location processGPRMCMsg(Context ctx, ConnextMessageGPRMC message) {

        try {
            GprmcSentence sentence = GprmcSentence.parse(message.getNmeaString());
            loc.setLatitude(sentence.lat.floatValue());
            loc.setLongitude(sentence.lon.floatValue());
            loc.setBearing(sentence.tackAngle);
            // 0.5144 converts knots to m/s, so 10 kn becomes 5.144 m/s.
            loc.setSpeed(sentence.speed * 0.5144f);
            loc.setTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    protected void processGPGSAMsg(Context context, ConnextMessageGPGSA message) {
        // There is no catch here, so a parse exception propagates to the caller of updateLocation.
        GpgsaSentence sentence = GpgsaSentence.parse(message.getNmeaString());
        setLocationBundleExtra(EXTRA_HDOP, sentence.horizontalDilutionOfPrecision);
        setLocationBundleExtra(EXTRA_VDOP, sentence.verticalDilutionOfPrecision);
        // Listeners get one update per GSA message, carrying whatever GGA and RMC last wrote.
        sendIntent(context, loc);
    }

    protected void setLocationBundleExtra (String key, Object value) {
        Bundle extras;
        // Starts from the current extras when present, so the other dilution key survives
        // setExtras.
        if (loc.getExtras() != null) {
            extras = loc.getExtras();
        } else {
            extras = new Bundle();
        }

        // Only Integer, Float and String values are stored; any other value, null included, adds
        // no key, though the extras are still set.
        if (value instanceof Integer) {
            extras.putInt(key, (int)value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (float)value);
        } else if (value instanceof String) {
            extras.putString(key, (String)value);
        }

        loc.setExtras(extras);
    }

    protected void sendIntent(Context ctx, Location location) {
        Intent locIntent = new Intent(GDL39_LOCATION_UPDATE);
        locIntent.putExtra("location", location);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(locIntent);
    }

}
