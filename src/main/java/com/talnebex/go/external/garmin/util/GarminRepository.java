/*
 * Holds one lazily created device manager in static state, wired with the app's message factory
 * and a message folder under the app's data path on external storage, plus two fixed message-type
 * sets. fakeData replays a UTF-16LE text file of hex-encoded frames into an ADS-B parser, taking
 * one "prefix:hex" line at a time.
 */
package com.talnebex.go.external.garmin.util;

import android.content.Context;
import android.os.Environment;

import com.dalnetec.pilot.connext.ConnextDeviceManager;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.talnebex.go.adsb.parse.ADSBParser;
import com.talnebex.go.external.garmin.messages.AviationConnextMessageFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;

public class GarminRepository {

    public static final Set<CxpIdType> msgFilterSet = EnumSet.of(
            CxpIdType.CXP_ID_FLIGHT_PLAN_SUPPORTED_ELEMENTS,
            CxpIdType.CXP_ID_FLIGHT_PLAN_DOWNLOAD_FROM_AVIONICS,
            CxpIdType.CXP_ID_FLIGHT_PLAN_DIRECT_TO_DOWNLOAD);

    public static final Set<CxpIdType> msgSupportSet = EnumSet.of(
            CxpIdType.CXP_ID_FLIGHT_PLAN_SUPPORTED_ELEMENTS,
            CxpIdType.CXP_ID_FLIGHT_PLAN_UPLOAD_TO_AVIONICS,
            CxpIdType.CXP_ID_FPL_MINIMAL_TRANSFER_TO_SIMPLE_AVIONICS,
            CxpIdType.CXP_ID_FPL_USER_WAYPOINT_LIST,
            CxpIdType.CXP_ID_FPL_DIRECT_TO_TRANSFER_TO_SIMPLE_AVIONICS,
            CxpIdType.CXP_ID_NOTIFICATION);

    /**
     * Stays null until getConnextDeviceManager runs, so getConnextDataManager returns null before
     * then.
     */
    private static ConnextDeviceManager sCxpDataMgr;

    public static ConnextDeviceManager getConnextDataManager() {
        return sCxpDataMgr;
    }

    public static ConnextDeviceManager getConnextDeviceManager(Context ctx) {
        // Built once with the application context, so later calls return the same manager whatever
        // context they pass.
        if (sCxpDataMgr == null) {
            AviationConnextMessageFactory aviationMessageFactory = new AviationConnextMessageFactory();

            File cxpDataFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "Android/data" + File.separatorChar + ctx.getApplicationContext().getPackageName() + File.separatorChar + "cxpmsgs");

            sCxpDataMgr = new ConnextDeviceManager(ctx.getApplicationContext(), null, aviationMessageFactory, cxpDataFolder);
        }

        return sCxpDataMgr;
    }


    private byte[] hexStringToByteArray(String s) {
        int len = s.length();

        // Two hex digits make one byte, and an odd trailing digit is dropped because len/2 rounds
        // down, so "0A1" gives one byte, 0x0A.
        byte[] data = new byte[len/2];

        for(int i=0;i<len-1;i+=2)
        {
            data[i/2] = (byte) ((Character.digit(s.charAt(i),16) << 4) + Character.digit(s.charAt(i+1),16));
        }

        return data;
    }


    public void fakeData(ADSBParser parser) {
        try {
            System.out.println("start fake");

            File file = new File("/sdcard/garmin.dat");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_16LE))) {

            String line;
            while ((line = reader.readLine()) != null) {
                // skip single-character lines
                if (line.length() == 1) {
                    continue;
                }

                String[] l = line.split(":");

                // Lines with no colon are skipped, and only the text between the first and second
                // colon is decoded, so "12:0A0B" yields the bytes 0x0A and 0x0B.
                if (l.length == 1) {
                    continue;
                }

                byte[] data = hexStringToByteArray(l[1]);
                parser.parseUplink(data);
            }
            }

            System.out.println("done fake");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
